// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Each file is two entries of the account's folder under the app's files dir: "id" with the
 * content and "id.name" with its name.
 */
public class Drive {
    private final java.io.File folder;

    private Drive(java.io.File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public Files files() {
        return new Files();
    }

    public static class Builder {
        private final GoogleAccountCredential credential;

        public Builder(HttpTransport transport, GsonFactory jsonFactory, GoogleAccountCredential credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String name) {
            return this;
        }

        public Drive build() {
            String account = credential.getSelectedAccount() == null ? "default" : credential.getSelectedAccount().name;
            return new Drive(new java.io.File(credential.getContext().getFilesDir(), "drive-standin/" + account));
        }
    }

    private File describe(String id) throws IOException {
        java.io.File content = new java.io.File(folder, id);
        String name = new String(java.nio.file.Files.readAllBytes(new java.io.File(folder, id + ".name").toPath()), StandardCharsets.UTF_8);
        DateTime time = new DateTime(content.lastModified());
        return new File().setId(id).setName(name).setCreatedTime(time).setModifiedTime(time);
    }

    public class Files {
        public Create create(File metadata) {
            return new Create(metadata);
        }

        public Delete delete(String id) {
            return new Delete(id);
        }

        public List list() {
            return new List();
        }

        public Get get(String id) {
            return new Get(id);
        }

        public Update update(String id, File metadata, AbstractInputStreamContent content) {
            return new Update(id, content);
        }

        public class Create {
            private final File metadata;

            Create(File metadata) {
                this.metadata = metadata;
            }

            public File execute() throws IOException {
                String id = UUID.randomUUID().toString();
                java.nio.file.Files.write(new java.io.File(folder, id + ".name").toPath(), metadata.getName().getBytes(StandardCharsets.UTF_8));
                new java.io.File(folder, id).createNewFile();
                return describe(id);
            }
        }

        public class Delete {
            private final String id;

            Delete(String id) {
                this.id = id;
            }

            public Void execute() throws IOException {
                if (!new java.io.File(folder, id).delete()) {
                    throw new IOException("File not found: " + id);
                }
                new java.io.File(folder, id + ".name").delete();
                return null;
            }
        }

        public class List {
            public List setFields(String fields) {
                return this;
            }

            public List setSpaces(String spaces) {
                return this;
            }

            public FileList execute() throws IOException {
                ArrayList<File> files = new ArrayList<>();
                String[] names = folder.list();
                for (String name : names == null ? new String[0] : names) {
                    if (!name.endsWith(".name")) {
                        files.add(describe(name));
                    }
                }
                return new FileList(files);
            }
        }

        public class Get {
            private final String id;

            Get(String id) {
                this.id = id;
            }

            public InputStream executeMediaAsInputStream() throws IOException {
                return new FileInputStream(new java.io.File(folder, id));
            }
        }

        public class Update {
            private final String id;
            private final AbstractInputStreamContent content;

            Update(String id, AbstractInputStreamContent content) {
                this.id = id;
                this.content = content;
            }

            public File execute() throws IOException {
                java.io.File target = new java.io.File(folder, id);
                if (!target.exists()) {
                    throw new IOException("File not found: " + id);
                }
                try (InputStream in = content.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                return describe(id);
            }
        }
    }
}
