/*
 * Keeps two shared observer lists, one public and one internal. Each list is ordered by descending
 * priority. Adding, removing and snapshotting happen under the instance lock; the callbacks
 * themselves run outside it.
 */
package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.ActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of observers told of numbered actions: the public one holds the game's observers, the
 * internal one the SDK's own. A higher priority is told first.
 */
public class Observables {
    private static final Observables sPublic = new Observables();
    private static final Observables sInternal = new Observables();

    /**
     * This list runs parallel to mPriorities: the same index holds an observer and its priority.
     */
    private final List<ActionCallback> mObservers = new ArrayList<>();
    private final List<Integer> mPriorities = new ArrayList<>();

    public static Observables getPublic() {
        return sPublic;
    }

    public static Observables getInternal() {
        return sInternal;
    }

    public synchronized void addObserver(ActionCallback observer, int priority) {
        // A null observer is ignored. So is one that is already present, which also means adding
        // it again with a new priority does not move it.
        if (observer == null || mObservers.contains(observer)) {
            return;
        }
        int index = 0;
        // The new observer goes after every entry whose priority is at least its own. With
        // priorities [5, 0], adding 0 lands at index 2 and adding 3 at index 1, so equal
        // priorities keep their registration order.
        while (index < mPriorities.size() && mPriorities.get(index) >= priority) {
            index++;
        }
        mObservers.add(index, observer);
        mPriorities.add(index, priority);
    }

    public void addObserver(ActionCallback observer) {
        addObserver(observer, 0);
    }

    public synchronized void deleteObserver(ActionCallback observer) {
        int index = mObservers.indexOf(observer);
        if (index >= 0) {
            mObservers.remove(index);
            mPriorities.remove(index);
        }
    }

    public void notifyObservers(int action, Object... args) {
        List<ActionCallback> observers;
        synchronized (this) {
            // Observers are notified from a snapshot. A callback may therefore add or delete
            // observers without breaking the loop, and the callbacks run without holding the lock.
            observers = new ArrayList<>(mObservers);
        }
        for (ActionCallback observer : observers) {
            observer.onUpdate(action, args);
        }
    }
}
