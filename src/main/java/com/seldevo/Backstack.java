/*
 * A last-in-first-out stack of BackstackEntry objects held in an ArrayDeque. The head of the deque
 * is the top: push, pop and peek work there, and peekLast returns the bottom. Plain iteration runs
 * from top to bottom, and descendingIterator runs from bottom to top. Only pop notifies the
 * removed entry's controller through onRemoved. Saved state is a list of entry bundles, written
 * top first.
 */
package com.seldevo;

import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

class Backstack implements Iterable<BackstackEntry> {
    private final Deque<BackstackEntry> entries = new ArrayDeque<>();

    boolean isEmpty() {
        return entries.isEmpty();
    }

    int size() {
        return entries.size();
    }

    /**
     * Returns the oldest entry, the first one pushed, or null when the stack is empty.
     */
    BackstackEntry peekLast() {
        return entries.size() > 0 ? entries.getLast() : null;
    }

    public Iterator<BackstackEntry> iterator() {
        return entries.iterator();
    }

    Iterator<BackstackEntry> descendingIterator() {
        return entries.descendingIterator();
    }

    /**
     * ArrayDeque.pop throws NoSuchElementException on an empty stack. The controller is told it
     * was removed only after it has left the deque.
     */
    BackstackEntry pop() {
        BackstackEntry entry = entries.pop();
        entry.controller.onRemoved();
        return entry;
    }

    BackstackEntry peek() {
        return entries.peek();
    }

    void push(BackstackEntry controller) {
        entries.push(controller);
    }

    /**
     * Returns the entries with the former top first, and each one is notified through pop.
     */
    List<BackstackEntry> popAll() {
        List<BackstackEntry> oldEntries = new ArrayList<>();
        while (!isEmpty()) {
            oldEntries.add(pop());
        }
        return oldEntries;
    }

    /**
     * Pushes the list in order, so its last element becomes the top: [A, B, C] leaves C on top.
     * Cleared entries get no onRemoved call.
     */
    void replaceAll(List<BackstackEntry> entries) {
        this.entries.clear();
        for (BackstackEntry entry : entries) {
            this.entries.push(entry);
        }
    }

    /**
     * Compares by reference, not by equals.
     */
    boolean containsController(Controller controller) {
        for (BackstackEntry entry : entries) {
            if (controller == entry.controller) {
                return true;
            }
        }
        return false;
    }

    void saveState(Bundle outState) {
        ArrayList<Bundle> backstackState = new ArrayList<>(entries.size());
        for (BackstackEntry entry : entries) {
            backstackState.add(entry.saveState());
        }
        outState.putParcelableArrayList("Backstack.entries", backstackState);
    }

    /**
     * The saved list is top first. Reversing it and then pushing restores the order: [C, B, A]
     * becomes [A, B, C], and the pushes leave C on top. The restored entries are added on top of
     * any existing entries.
     */
    void restoreState(Bundle savedInstanceState) {
        ArrayList<Bundle> backstackState = savedInstanceState.getParcelableArrayList("Backstack.entries");
        if (backstackState != null) {
            Collections.reverse(backstackState);
            for (Bundle b : backstackState) {
                entries.push(new BackstackEntry(b));
            }
        }
    }
}
