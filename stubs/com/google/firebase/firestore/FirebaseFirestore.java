/*
 * Stand-in for Firebase Firestore (a cloud database): one in-memory store per process.
 * Documents live under collection paths ("transits/TAS P2P/routes/..."); every read and write
 * holds one lock, so AsyncTasks may use it; reads and writes complete their Tasks at once.
 * Snapshot listeners get the current state and then each change of what they watch, posted to
 * the main looper as the real database does.
 *
 * Test support: reset() empties the store and drops its listeners (the store outlives a test,
 * since static state stays in the test class loader). Tests seed data through the public API:
 * FirebaseFirestore.getInstance().collection("transits").document("TAS P2P").set(map).
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Object lock = new Object();
    // collection path -> document id -> fields
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath));
    }

    /**
     * Runs the function with a transaction; its writes are made together when it returns, and
     * none of them when it throws (the Task then fails with that exception).
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function) {
        synchronized (lock) {
            Transaction transaction = new Transaction(this);
            TResult result;
            try {
                result = function.apply(transaction);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            for (Map.Entry<DocumentReference, Map<String, Object>> w : transaction.writes.entrySet()) {
                store(w.getKey(), w.getValue());
            }
            changed();
            return Tasks.forResult(result);
        }
    }

    /** Test support: empties the store and stops every snapshot listener. */
    public static void reset() {
        synchronized (INSTANCE.lock) {
            INSTANCE.collections.clear();
            for (Registration r : INSTANCE.registrations) {
                r.removed = true;
            }
            INSTANCE.registrations.clear();
        }
    }

    static String autoId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARACTERS.charAt(RANDOM.nextInt(ID_CHARACTERS.length())));
        }
        return id.toString();
    }

    static String checkPath(String path) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
        return path;
    }

    DocumentSnapshot read(DocumentReference document) {
        synchronized (lock) {
            TreeMap<String, Map<String, Object>> docs = collections.get(document.getParentPath());
            Map<String, Object> data = docs == null ? null : docs.get(document.getId());
            return new DocumentSnapshot(document, data == null ? null : Values.toData(data));
        }
    }

    QuerySnapshot read(Query query) {
        synchronized (lock) {
            List<DocumentSnapshot> found = new ArrayList<>();
            TreeMap<String, Map<String, Object>> docs = collections.get(query.path);
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
                    if (query.matches(e.getValue())) {
                        DocumentReference ref = new DocumentReference(this, query.path + "/" + e.getKey());
                        found.add(new DocumentSnapshot(ref, Values.toData(e.getValue())));
                    }
                }
            }
            query.sort(found);
            return new QuerySnapshot(found);
        }
    }

    /** Sets (fields), merges (update) or deletes (fields null) one document. */
    Task<Void> write(DocumentReference document, Map<String, Object> fields, boolean update) {
        synchronized (lock) {
            if (update) {
                DocumentSnapshot current = read(document);
                if (!current.exists()) {
                    return Tasks.forException(new FirebaseFirestoreException("No document to update: " + document));
                }
                Map<String, Object> merged = current.data;
                merged.putAll(fields);
                fields = merged;
            }
            store(document, fields);
            changed();
            return Tasks.forResult(null);
        }
    }

    private void store(DocumentReference document, Map<String, Object> fields) {
        String parent = document.getParentPath();
        TreeMap<String, Map<String, Object>> docs = collections.get(parent);
        if (fields == null) {
            if (docs != null) {
                docs.remove(document.getId());
            }
            return;
        }
        if (docs == null) {
            docs = new TreeMap<>();
            collections.put(parent, docs);
        }
        docs.put(document.getId(), fields);
    }

    <T> ListenerRegistration listen(Object source, EventListener<T> listener) {
        synchronized (lock) {
            Registration r = new Registration(source, listener);
            registrations.add(r);
            r.deliverIfChanged(true);
            return r;
        }
    }

    /** After a write: tells each listener whose documents differ from what it last got. */
    private void changed() {
        for (Registration r : new ArrayList<>(registrations)) {
            r.deliverIfChanged(false);
        }
    }

    private final class Registration implements ListenerRegistration {
        private final Object source; // a DocumentReference or a Query
        private final EventListener<Object> listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Object lastContent;
        private volatile boolean removed;

        @SuppressWarnings("unchecked")
        Registration(Object source, EventListener<?> listener) {
            this.source = source;
            this.listener = (EventListener<Object>) listener;
        }

        /** Called with the store lock held. */
        void deliverIfChanged(boolean first) {
            final Object snapshot = source instanceof DocumentReference
                    ? read((DocumentReference) source) : read((Query) source);
            Object content = contentOf(snapshot);
            if (!first && (content == null ? lastContent == null : content.equals(lastContent))) {
                return;
            }
            lastContent = content;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (lock) {
                registrations.remove(this);
            }
        }
    }

    /** What a listener watches: the fields of its document, or the ids and fields of its query. */
    private static Object contentOf(Object snapshot) {
        if (snapshot instanceof DocumentSnapshot) {
            return ((DocumentSnapshot) snapshot).data;
        }
        List<Object> content = new ArrayList<>();
        for (DocumentSnapshot d : ((QuerySnapshot) snapshot).getDocuments()) {
            content.add(d.getId());
            content.add(d.data);
        }
        return content;
    }
}
