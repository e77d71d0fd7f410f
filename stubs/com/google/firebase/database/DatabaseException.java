/*
 * Part of the in-memory Firebase Realtime Database stand-in: data that can't be mapped to a class.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
