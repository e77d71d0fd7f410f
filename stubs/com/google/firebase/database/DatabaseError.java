/*
 * Part of the in-memory Firebase Realtime Database stand-in: why a listener was cancelled. The
 * in-memory tree refuses no one, so nothing here cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
