/*
 * Unpacks a zip file entry by entry into a folder, creating folders as needed.
 */
package com.bellelor.mos.atmobile.util;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archives.
 */
public class ArchiveUtil {

	/** Unpacks every entry of the zip under dir, over what is there. */
	public static void unzip(String zip, String dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			// getNextEntry positions the stream at the next entry's data; IOUtils.copy then reads
			// until that entry ends, not to the end of the archive.
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are made even when the archive has no entry for them. An
					// existing file is truncated and overwritten.
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						IOUtils.copy(in, out);
					}
				}
			}
		}
	}
}
