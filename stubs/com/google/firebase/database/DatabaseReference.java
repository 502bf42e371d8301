// Stand-in for Firebase DatabaseReference: a path in the local JSON tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, Integer.MAX_VALUE);
    }

    public DatabaseReference child(String path) {
        // No key check is made here, unlike Firebase, whose child throws DatabaseException for
        // keys holding a dot, #, $, [ or ].
        return new DatabaseReference(this.path + "/" + path);
    }
}
