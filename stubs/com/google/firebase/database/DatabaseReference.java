/*
 * Part of the in-memory Firebase Realtime Database stand-in: a location in the tree that can be
 * written.
 */
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, Path.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    public String getKey() {
        return Path.last(path);
    }

    /** Stores the value (a bean by its properties) and tells the listeners what changed. */
    public void setValue(Object value) {
        Object data = Mapper.toData(value);
        synchronized (db) {
            Path.set(db.root, path, data);
            for (Registration registration : db.registrations) {
                registration.update();
            }
        }
    }
}
