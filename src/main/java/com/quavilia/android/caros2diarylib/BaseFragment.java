/*
 * Empty abstract base on the support Fragment, extended by TextSizeFragment.
 */
package com.quavilia.android.caros2diarylib;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{

}
