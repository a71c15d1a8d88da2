/*
 * Reader that decodes a stream in the named charset and drops a U+FEFF mark at its start.
 */
package com.bellelor.mos.atmobile.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reads a mobilet text file (Info.txt) in its character set, UTF-8 when none is named. A leading
 * byte-order mark is skipped.
 */
public class DecodingReader extends Reader {
	private final PushbackReader in;
	private boolean started = false;

	/**
	 * An unknown charset name makes InputStreamReader throw UnsupportedEncodingException, an
	 * IOException, from this constructor.
	 */
	public DecodingReader(InputStream is, String charset) throws IOException {
		in = new PushbackReader(new InputStreamReader(is, charset != null ? charset : "UTF-8"));
	}

	@Override
	public int read(char[] buf, int off, int len) throws IOException {
		// The check runs only on the first read. Reader's other read methods go through this one,
		// so they skip the mark too.
		if (!started) {
			started = true;
			int c = in.read();
			// PushbackReader holds one character, enough to put back a first character that is not
			// the mark. At end of stream nothing is pushed, and the read below returns -1.
			if (c != -1 && c != '\uFEFF') {
				in.unread(c);
			}
		}
		return in.read(buf, off, len);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
