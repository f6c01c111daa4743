// Stand-in for Google Analytics v3's MapBuilder under its obfuscated name `com.google.b.a.a.au`:
// builds the event's hit map (which the analytics stand-in then drops).
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class au {
	private final Map<String, String> fields = new HashMap<String, String>();

	/** createEvent(category, action, label, value) */
	public static au a(String category, String action, String label, Long value) {
		au builder = new au();
		builder.fields.put("&t", "event");
		builder.fields.put("&ec", category);
		builder.fields.put("&ea", action);
		builder.fields.put("&el", label);
		builder.fields.put("&ev", value == null ? null : value.toString());
		return builder;
	}

	/** build */
	public Map<String, String> a() {
		return new HashMap<String, String>(fields);
	}
}
