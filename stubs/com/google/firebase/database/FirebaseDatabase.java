// Stand-in for Firebase Realtime Database (not served here): a small client of that database's REST form.
// The system property firebase.database.url names the database, e.g. http://127.0.0.1:PORT.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
