/*
 * Stand-in for Firebase Firestore (a cloud database): the documents of one collection of the
 * in-memory store, filtered by equal fields and sorted by fields (by id when unsorted).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static final class Filter {
        final String field;
        final Object value;

        Filter(String field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;
    private final List<Order> orders;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<Filter>(), new ArrayList<Order>());
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, List<Order> orders) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(new Filter(field, value));
        return new Query(firestore, path, more, orders);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction == null ? Direction.ASCENDING : direction));
        return new Query(firestore, path, filters, more);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(firestore.read(this));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    /** Whether a document belongs to the result: every filter equal, every sort field present. */
    boolean matches(Map<String, Object> data) {
        for (Filter f : filters) {
            if (!data.containsKey(f.field) || !Values.same(data.get(f.field), f.value)) {
                return false;
            }
        }
        for (Order o : orders) {
            if (!data.containsKey(o.field)) {
                return false;
            }
        }
        return true;
    }

    /** Sorts by the order fields, then by document id. */
    void sort(List<DocumentSnapshot> documents) {
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Order o : orders) {
                    int c = Values.compare(a.data.get(o.field), b.data.get(o.field));
                    if (c != 0) {
                        return o.direction == Direction.ASCENDING ? c : -c;
                    }
                }
                // Ties always fall back to ascending document id here, whereas the real Firestore
                // orders by document id in the direction of the last `orderBy`.
                return a.getId().compareTo(b.getId());
            }
        });
    }
}
