// Stand-in for Firebase Realtime Database (not served here): the JSON value read at a reference.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == JSONObject.NULL ? null : valueType.cast(value);
    }
}
