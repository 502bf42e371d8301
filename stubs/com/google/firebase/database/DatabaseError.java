// Stand-in for Firebase DatabaseError: why the data file could not be read.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;
    private final Throwable cause;

    DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Exception toException() {
        // Gives a plain Exception, unlike Firebase, whose toException returns a DatabaseException.
        return new Exception("Firebase Database error: " + message, cause);
    }
}
