// Stand-in for Firebase Realtime Database (not served here): reads the JSON tree from a local data file.
package com.google.firebase.database;

/**
 * Entry point. The data file is named by system property firebase.data.file (see Query).
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        // No FirebaseApp setup is needed here, unlike Firebase, whose getInstance throws
        // IllegalStateException when the default app is not initialized.
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
