// Stand-in for Firebase Realtime Database (not served here): GETs <firebase.database.url>/<path>.json
// off the main thread and hands the parsed value, or the reason it failed, to the listener on the main thread,
// unless the listener was removed first.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/**
 * Reads the value at the path once over HTTP: unlike Firebase, whose addValueEventListener keeps
 * calling the listener on every later change until it is removed, this stub delivers at most one
 * result and then drops the listener.
 */
public class DatabaseReference {
    private static final Set<ValueEventListener> listening = new HashSet<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listening.add(listener);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataSnapshot snapshot = new DataSnapshot(read());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listening.remove(listener)) {
                                listener.onDataChange(snapshot);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listening.remove(listener)) {
                                listener.onCancelled(new DatabaseError(e));
                            }
                        }
                    });
                }
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }

    private Object read() throws Exception {
        String database = System.getProperty("firebase.database.url");
        if (database == null) {
            throw new IOException("firebase.database.url is not set");
        }
        URL url = new URL(database + new URI(null, null, "/" + path + ".json", null).toASCIIString());
        String text;
        try (Scanner scanner = new Scanner(url.openStream(), "UTF-8")) {
            text = scanner.useDelimiter("\\A").next().trim();
        }
        Object value = new JSONTokener(text).nextValue();
        if (value instanceof String && !text.startsWith("\"")) {
            throw new JSONException("Not a JSON value: " + text);
        }
        return value;
    }
}
