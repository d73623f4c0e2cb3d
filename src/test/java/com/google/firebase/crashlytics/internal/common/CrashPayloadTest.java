/*
 * Checks one crash-report payload case. A temp file with known UTF-8 text goes in, and the test
 * expects a payload that carries the given filename and whose contents inflate through
 * GZIPInputStream back to that text. A path that does not exist must give null.
 */
package com.google.firebase.crashlytics.internal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import org.junit.Test;

/** The crash-report payload: k_2 gzips a file into a FilesPayload.File. */
public class CrashPayloadTest {

    @Test
    public void crashReportPayloadGzipsTheFile() throws Exception {
        File file = File.createTempFile("crash", ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("native crash".getBytes("UTF-8"));
        }
        CrashlyticsReport.FilesPayload.File payload = new k_2("logs", "logs_file", file).c();
        assertEquals("logs", payload.getFilename());
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(payload.getContents()))) {
            assertEquals("native crash", new String(in.readAllBytes(), "UTF-8"));
        }
        // Appending .missing to the temp file's path names no file on disk, so no payload is
        // expected for it.
        assertNull(new k_2("logs", "logs_file", new File(file.getPath() + ".missing")).c());
    }
}
