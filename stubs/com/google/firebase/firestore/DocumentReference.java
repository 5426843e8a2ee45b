/*
 * Stand-in for Firebase Firestore (a cloud database): a document path of the in-memory store
 * ("collection/doc/collection/doc..."), with its reads, writes and listeners.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    String getParentPath() {
        return path.substring(0, path.lastIndexOf('/'));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + FirebaseFirestore.checkPath(collectionPath));
    }

    /** Replaces the document with a Map or an object's properties. */
    public Task<Void> set(Object data) {
        return firestore.write(this, Values.toData(data), false);
    }

    /** Changes the given fields of an existing document; fails when it does not exist. */
    public Task<Void> update(Map<String, Object> fields) {
        return firestore.write(this, Values.toData(fields), true);
    }

    public Task<Void> delete() {
        return firestore.write(this, null, false);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(this));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
