// Stand-in for Firebase Query: key order, limitToLast; reads the data file once per listener.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Query {
    final String path;
    private final int limit;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    Query(String path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        return new Query(path, n);
    }

    /**
     * Children always come in key order, so this only returns the same query.
     */
    public Query orderByKey() {
        return new Query(path, limit);
    }

    /**
     * Reads on a background thread, then calls the listener on the main thread unless it has been
     * removed by then.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // The listener hears only this one read, unlike Firebase, which calls it again on every
        // later change until it is removed.
        listeners.add(listener);
        new Thread(() -> {
            Runnable call;
            try {
                DataSnapshot snapshot = new DataSnapshot(read());
                call = () -> listener.onDataChange(snapshot);
            } catch (IOException | RuntimeException e) {
                DatabaseError error = new DatabaseError("cannot read data file: " + e, e);
                call = () -> listener.onCancelled(error);
            }
            Runnable deliver = call;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.contains(listener)) {
                    deliver.run();
                }
            });
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private JsonElement read() throws IOException {
        String file = System.getProperty("firebase.data.file", "stubs/firebase/data.json");
        JsonElement node;
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            node = DataSnapshot.GSON.fromJson(in, JsonObject.class);
        }
        if (node == null) {
            throw new IOException("empty file " + file);
        }
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
        }
        if (node == null || !node.isJsonObject()) {
            return node;
        }
        List<String> keys = DataSnapshot.keys(node.getAsJsonObject());
        JsonObject last = new JsonObject();
        for (String key : keys.subList(Math.max(0, keys.size() - limit), keys.size())) {
            last.add(key, node.getAsJsonObject().get(key));
        }
        return last;
    }
}
