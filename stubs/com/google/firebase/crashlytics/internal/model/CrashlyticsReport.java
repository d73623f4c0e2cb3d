// Stand-in for the Firebase Crashlytics SDK's report model: only the file payload that k_2 builds.
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
    public abstract static class FilesPayload {
        public abstract static class File {
            private String filename;
            private byte[] contents;

            public static Builder builder() {
                return new Builder() {
                    private final File file = new File() {
                    };

                    @Override
                    public Builder setContents(byte[] contents) {
                        file.contents = contents;
                        return this;
                    }

                    @Override
                    public Builder setFilename(String filename) {
                        file.filename = filename;
                        return this;
                    }

                    @Override
                    public File build() {
                        // Returns the one shared File unchecked, so unset fields stay null; the
                        // Crashlytics builder throws when a required field is missing.
                        return file;
                    }
                };
            }

            public String getFilename() {
                return filename;
            }

            public byte[] getContents() {
                return contents;
            }

            public abstract static class Builder {
                public abstract Builder setContents(byte[] contents);

                public abstract Builder setFilename(String filename);

                public abstract File build();
            }
        }
    }
}
