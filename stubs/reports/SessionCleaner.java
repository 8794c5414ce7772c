// Stand-in for the Firebase Crashlytics SDK's report sender: holds the file store whose session
// files are deleted once a report is done.
package reports;

import app.files.FileStore;

public class SessionCleaner {

    public final FileStore fileStore;

    public SessionCleaner(FileStore fileStore) {
        this.fileStore = fileStore;
    }
}
