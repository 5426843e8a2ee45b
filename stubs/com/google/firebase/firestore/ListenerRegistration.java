/*
 * Stand-in for Firebase Firestore (a cloud database): handle of a snapshot listener of the
 * in-memory store; remove() stops its events.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
