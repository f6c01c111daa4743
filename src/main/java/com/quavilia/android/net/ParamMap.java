package com.quavilia.android.net;

import java.util.LinkedHashMap;

/**
 * Named string values of one request or answer, in the order they were put.
 */
public class ParamMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
