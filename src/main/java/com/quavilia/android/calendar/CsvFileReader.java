package com.quavilia.android.calendar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads comma separated records with a header row. Quoted fields may hold commas, doubled quotes
 * and line breaks; records end with CRLF, LF or CR; a leading UTF-8 byte order mark and empty
 * lines are skipped. Fields are looked up by header name.
 */
public class CsvFileReader {
	private final PushbackReader in;
	private final char delimiter = ',';
	private boolean atStart = true;
	private ArrayList<String> headers = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	private final StringBuilder raw = new StringBuilder();

	public CsvFileReader(InputStream stream, Charset charset) {
		in = new PushbackReader(new BufferedReader(new InputStreamReader(stream, charset)), 1);
	}

	/**
	 * Reads the first record as the header row. False when there is none.
	 */
	public boolean readHeaders() throws IOException {
		ArrayList<String> record = parseRecord();
		if (record == null) {
			return false;
		}
		headers = record;
		return true;
	}

	public String getHeader(int index) {
		return index >= 0 && index < headers.size() ? headers.get(index) : null;
	}

	/**
	 * Reads the next record. False at the end of the input.
	 */
	public boolean readRecord() throws IOException {
		ArrayList<String> record = parseRecord();
		if (record == null) {
			values = new ArrayList<String>();
			return false;
		}
		values = record;
		return true;
	}

	/**
	 * The field under the named header: "" when the record is shorter, null when no such header.
	 */
	public String get(String headerName) {
		int index = headers.indexOf(headerName);
		if (index < 0) {
			return null;
		}
		return index < values.size() ? values.get(index) : "";
	}

	public String getRawRecord() {
		return raw.toString();
	}

	public void close() {
		try {
			in.close();
		} catch (IOException ex) {
			// already unusable
		}
	}

	private int read() throws IOException {
		int c = in.read();
		if (atStart) {
			atStart = false;
			if (c == '\uFEFF') {
				c = in.read();
			}
		}
		return c;
	}

	private int peek() throws IOException {
		int c = in.read();
		if (c != -1) {
			in.unread(c);
		}
		return c;
	}

	private ArrayList<String> parseRecord() throws IOException {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean inQuotes = false;
		boolean quoted = false;
		raw.setLength(0);
		while (true) {
			int c = read();
			if (c == -1) {
				if (fields.isEmpty() && field.length() == 0 && !quoted) {
					return null;
				}
				fields.add(field.toString());
				return fields;
			}
			if (inQuotes) {
				raw.append((char) c);
				if (c == '"') {
					if (peek() == '"') {
						raw.append((char) read());
						field.append('"');
					} else {
						inQuotes = false;
					}
				} else {
					field.append((char) c);
				}
			} else if (c == '\r' || c == '\n') {
				if (c == '\r' && peek() == '\n') {
					read();
				}
				if (fields.isEmpty() && field.length() == 0 && !quoted) {
					// empty line
					continue;
				}
				fields.add(field.toString());
				return fields;
			} else {
				raw.append((char) c);
				if (c == '"' && field.length() == 0 && !quoted) {
					inQuotes = true;
					quoted = true;
				} else if (c == delimiter) {
					fields.add(field.toString());
					field.setLength(0);
					quoted = false;
				} else {
					field.append((char) c);
				}
			}
		}
	}
}
