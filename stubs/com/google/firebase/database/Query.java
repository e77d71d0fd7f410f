/*
 * Part of the in-memory Firebase Realtime Database stand-in: reads and listeners at a path.
 * Children are always in key order.
 */
package com.google.firebase.database;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final int limitToLast;

    Query(FirebaseDatabase db, List<String> path, int limitToLast) {
        this.db = db;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return this;
    }

    /**
     * A limit of zero or less keeps every child here, since children() only trims when the limit
     * is positive; the real client throws IllegalArgumentException for such a limit.
     */
    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }

    /** The children at this path after the limit, copied. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children() {
        TreeMap<String, Object> children = new TreeMap<>();
        Object node = Path.get(db.root, path);
        if (node instanceof Map) children.putAll((Map<String, Object>) Path.copy(node));
        while (limitToLast > 0 && children.size() > limitToLast) children.pollFirstEntry();
        return children;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (db) {
            Registration registration = new Registration(this, listener);
            db.registrations.add(registration);
            registration.update();
        }
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (db) {
            Map<String, Object> children = children();
            // A plain value at this path, not a node, gives a null value here, because children()
            // only reads maps; the real client reports that value.
            snapshot = new DataSnapshot(Path.last(path), children.isEmpty() ? null : children);
        }
        db.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (db) {
            for (Iterator<Registration> it = db.registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (registration.listener == listener) {
                    registration.removed = true;
                    it.remove();
                }
            }
        }
    }

    /** A child listener, with the children it was last told of. */
    static final class Registration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean removed;
        private Map<String, Object> known = new TreeMap<>();

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Posts an event for each child added, changed or removed since the last call. */
        void update() {
            Map<String, Object> now = query.children();
            String previous = null;
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                String key = entry.getKey();
                if (!known.containsKey(key)) post(0, key, entry.getValue(), previous);
                else if (!known.get(key).equals(entry.getValue())) post(1, key, entry.getValue(), previous);
                previous = key;
            }
            for (Map.Entry<String, Object> entry : known.entrySet()) {
                if (!now.containsKey(entry.getKey())) post(2, entry.getKey(), entry.getValue(), null);
            }
            known = now;
        }

        private void post(final int kind, String key, Object value, final String previousKey) {
            final DataSnapshot snapshot = new DataSnapshot(key, value);
            query.db.post(new Runnable() {
                @Override
                public void run() {
                    if (removed) return;
                    if (kind == 0) listener.onChildAdded(snapshot, previousKey);
                    else if (kind == 1) listener.onChildChanged(snapshot, previousKey);
                    else listener.onChildRemoved(snapshot);
                }
            });
        }
    }
}
