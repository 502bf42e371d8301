// Stand-in for Firebase DataSnapshot: one JSON node; children come in Firebase key order.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Strictness;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    static final Gson GSON = new GsonBuilder().setStrictness(Strictness.STRICT).create();
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            for (String key : keys(node.getAsJsonObject())) {
                children.add(new DataSnapshot(node.getAsJsonObject().get(key)));
            }
        }
        return children;
    }

    /**
     * Maps the node onto the class with Gson (fields named as the JSON keys); null if absent.
     */
    public <T> T getValue(Class<T> type) {
        // Gson fills fields by name whatever their access, unlike Firebase, which maps through
        // public fields and getter and setter pairs of a class with a no-argument constructor.
        return node == null || node.isJsonNull() ? null : GSON.fromJson(node, type);
    }

    /**
     * Keys in Firebase order: 32-bit integer keys numerically, then the rest as strings.
     */
    static List<String> keys(JsonObject o) {
        List<String> keys = new ArrayList<>(o.keySet());
        keys.sort((a, b) -> {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return Integer.compare(x, y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        });
        return keys;
    }

    private static Integer asInt(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long v = Long.parseLong(k);
        return v == (int) v ? (int) v : null;
    }
}
