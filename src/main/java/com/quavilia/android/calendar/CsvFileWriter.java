package com.quavilia.android.calendar;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes delimited records to a file, which is opened on the first write. A field holding the
 * delimiter, a quote, CR or LF is quoted, with its quotes doubled; null is written as an empty
 * field. Records end with CRLF.
 */
public class CsvFileWriter {
	private final String path;
	private final char delimiter;
	private final Charset charset;
	private Writer out = null;
	private boolean firstColumn = true;

	public CsvFileWriter(String path, char delimiter, Charset charset) {
		this.path = path;
		this.delimiter = delimiter;
		this.charset = charset;
	}

	private void open() throws IOException {
		if (out == null) {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), charset));
		}
	}

	public void write(String field) throws IOException {
		open();
		if (!firstColumn) {
			out.write(delimiter);
		}
		firstColumn = false;
		if (field == null) {
			return;
		}
		if (field.indexOf(delimiter) >= 0 || field.indexOf('"') >= 0
				|| field.indexOf('\r') >= 0 || field.indexOf('\n') >= 0) {
			out.write('"');
			out.write(field.replace("\"", "\"\""));
			out.write('"');
		} else {
			out.write(field);
		}
	}

	public void endRecord() throws IOException {
		open();
		out.write("\r\n");
		firstColumn = true;
	}

	public void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException ex) {
				// nothing more can be written
			}
			out = null;
		}
	}
}
