/*
 * Stand-in for Firebase Firestore (a cloud database): the checked error of the in-memory
 * store (for example an update of a document that does not exist).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    /**
     * Takes no Code, unlike Firestore, whose constructor requires one.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
