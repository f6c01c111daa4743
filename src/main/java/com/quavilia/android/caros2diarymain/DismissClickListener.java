/*
 * Closes the given alert dialog with dismiss when the attached view is clicked; it keeps no other
 * state.
 */
package com.quavilia.android.caros2diarymain;

import android.app.AlertDialog;
import android.view.View;

/**
*  대화상자 닫기 버튼을 눌렀을 떄의 처리
*/
final class DismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    DismissClickListener(AlertDialog d) {
        dialog = d;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
