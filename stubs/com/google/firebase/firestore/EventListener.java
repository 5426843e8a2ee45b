/*
 * Stand-in for Firebase Firestore (a cloud database): receives the snapshots of a document
 * or query of the in-memory store, on the main looper.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
