/*
 * Supplies a named file as a gzip-compressed crash report payload entry. b() opens the file, or
 * yields null when it is missing or not a regular file. gzipContents() reads that stream in 8 KB
 * chunks into an in-memory gzip buffer. c() pairs the compressed bytes with the filename. A null
 * stream or an IOException makes c() return null instead of throwing.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/** {@link n_2} which loads from a {@link File} and compresses the bytes it read from it. */
class k_2 implements n_2 {

  private final String filename;
  private final String fieldName;
  private final File file;

  k_2(String filename, String fieldName, File file) {
    this.filename = filename;
    this.fieldName = fieldName;
    this.file = file;
  }

  private byte[] gzipContents() {
    try (final InputStream fileIn = b();
        final ByteArrayOutputStream rawBytesOut = new ByteArrayOutputStream()) {
      final GZIPOutputStream gzipOut = new GZIPOutputStream(rawBytesOut);

      if (fileIn == null) {
        // Closed here because this early return never reaches the inner finally block.
        gzipOut.close();
        return null;
      }

      byte[] buf = new byte[8192];
      try {
        int rd;
        while ((rd = fileIn.read(buf)) > 0) {
          gzipOut.write(buf, 0, rd);
        }
        // finish() writes the gzip trailer before the buffer is read; without it toByteArray()
        // would return an incomplete gzip stream.
        gzipOut.finish();
        return rawBytesOut.toByteArray();
      } finally {
        gzipOut.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public String a() {
    return fieldName;
  }

  @Override
  public InputStream b() {
    // A missing path or a directory gives null instead of an exception, and gzipContents() turns
    // that null into "no payload".
    if (!file.exists() || !file.isFile()) {
      return null;
    }
    try {
      return new FileInputStream(file);
    } catch (FileNotFoundException ignored) {
      return null;
    }
  }

  @Override
  public CrashlyticsReport.FilesPayload.File c() {
    final byte[] contents = gzipContents();
    if (contents != null) {
      return CrashlyticsReport.FilesPayload.File.builder()
          .setContents(contents)
          .setFilename(filename)
          .build();
    }
    return null;
  }
}
