/*
 * Stand-in for Firebase Firestore (a cloud database): a transaction of the in-memory store.
 * Reads see the store; writes are kept and made all together only when the function returns.
 */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final Map<DocumentReference, Map<String, Object>> writes = new LinkedHashMap<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference document) throws FirebaseFirestoreException {
        return firestore.read(document);
    }

    public Transaction set(DocumentReference document, Object data) {
        writes.remove(document);
        writes.put(document, Values.toData(data));
        return this;
    }
}
