/*
 * Stand-in for Firebase Firestore (a cloud database): one document of the in-memory store as it
 * was when read (its fields are a copy; absent documents have no fields).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    final Map<String, Object> data; // null when the document does not exist

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of all fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.toData(data);
    }

    public String getString(String field) {
        Object value = field(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' of " + reference + " is not a String: " + value);
        }
        return (String) value;
    }

    public Long getLong(String field) {
        Number n = number(field);
        return n == null ? null : n.longValue();
    }

    public Double getDouble(String field) {
        Number n = number(field);
        return n == null ? null : n.doubleValue();
    }

    /** The document as an object of the given class, or null when it does not exist. */
    public <T> T toObject(Class<T> type) {
        return data == null ? null : Values.toBean(data, type);
    }

    private Object field(String field) {
        return data == null ? null : data.get(field);
    }

    private Number number(String field) {
        Object value = field(field);
        if (value != null && !(value instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' of " + reference + " is not a number: " + value);
        }
        return (Number) value;
    }
}
