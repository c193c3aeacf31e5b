// Replacement for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here: one database per process, held in memory in place of Firebase's servers.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Children in Firebase's key order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = integerKey(a);
            Integer y = integerKey(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    /** The whole tree sits under the key "" of this map, so the root is written like any node. */
    final Map<String, Object> tree = new TreeMap<>(KEY_ORDER);
    /** Each listener with the path it listens at. */
    final Map<Runnable, List<String>> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp or network is needed here, while Firebase's getInstance requires the
        // default FirebaseApp to be initialized.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        List<String> root = new ArrayList<>();
        root.add("");
        return new DatabaseReference(this, root);
    }

    private static Integer integerKey(String key) {
        try {
            Integer value = Integer.valueOf(key);
            return value.toString().equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
