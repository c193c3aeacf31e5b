// Replacement for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here: a path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /**
     * Writes this node, the part the Firebase console plays: a Map of keys to values (nested Maps
     * for nodes, Strings for leaves), or null to remove it. Listeners at or above it are told.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        List<Runnable> told = new ArrayList<>();
        synchronized (database) {
            Map<String, Object> node = database.tree;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map)) {
                    node.put(key, new TreeMap<String, Object>(FirebaseDatabase.KEY_ORDER));
                }
                node = (Map<String, Object>) node.get(key);
            }
            if (value == null) {
                node.remove(path.get(path.size() - 1));
            } else {
                node.put(path.get(path.size() - 1), copy(value));
            }
            for (Map.Entry<Runnable, List<String>> listener : database.listeners.entrySet()) {
                List<String> at = listener.getValue();
                // Only listeners at or above the written path run, while Firebase also notifies
                // listeners below it whose data the write changes.
                if (at.size() <= path.size() && path.subList(0, at.size()).equals(at)) {
                    told.add(listener.getKey());
                }
            }
        }
        // Listeners run at once on the writing thread, after the lock is released, while Firebase
        // delivers events later on the main thread.
        for (Runnable listener : told) {
            listener.run();
        }
    }

    /** This node's value as last written (Maps in key order), or null if there is none. */
    public Object getValue() {
        synchronized (database) {
            Object node = database.tree;
            for (String key : path) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return copy(node);
        }
    }

    /** Runs the listener after each write at or below this path. */
    public void addListener(Runnable listener) {
        synchronized (database) {
            database.listeners.put(listener, path);
        }
    }

    public void removeListener(Runnable listener) {
        synchronized (database) {
            database.listeners.remove(listener);
        }
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }
}
