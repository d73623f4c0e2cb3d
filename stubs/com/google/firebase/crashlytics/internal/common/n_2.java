// Stand-in for the Firebase Crashlytics SDK: the file-source interface that k_2 implements.
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.InputStream;

interface n_2 {
    /** Field name of the file in the report. */
    String a();

    /** The raw bytes, or null when there are none. */
    InputStream b();

    /** The packed payload, or null when there is nothing to send. */
    CrashlyticsReport.FilesPayload.File c();
}
