// Stand-in for Firebase Realtime Database (not served here): why a read failed.
package com.google.firebase.database;

/**
 * This stub offers only toException, while Firebase's DatabaseError also gives getCode and
 * getMessage.
 */
public class DatabaseError {
    private final Exception reason;

    DatabaseError(Exception reason) {
        this.reason = reason;
    }

    public Exception toException() {
        return reason;
    }
}
