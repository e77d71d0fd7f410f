/*
 * Part of the in-memory Firebase Realtime Database stand-in: told of the whole value at a path.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
