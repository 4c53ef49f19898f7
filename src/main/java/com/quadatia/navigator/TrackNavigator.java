package com.quadatia.navigator;

/**
 * Navigates an array of children grouped under parents;
 * adds flags on top of item indices so that we can refer to first item in positional group at once
 */

public class TrackNavigator<Parent, Child> {

    private Parent[] parents;

    private Child[] children;

    private int index;

    private int[] boundaries;

    String TAG = TrackNavigator.class.getSimpleName();

    /**
     * Thrown when next or previous runs past either end.
     */
    public static class NavigationException extends RuntimeException {

        public NavigationException(String detailMessage) {
            super(detailMessage);
        }
    }

    public TrackNavigator() {
    }

    /**
     * boundaries[j] is the last child index of parents[j] and must be ascending; parentOf uses the
     * first boundary at or above the index.
     */
    public TrackNavigator(Parent[] parents, int[] boundaries, Child[] children) {
        this.parents = parents;
        this.children = children;
        this.boundaries = boundaries;
    }

    /**
     * True only when every bit of val is set in flags.
     */
    public static boolean hasFlag(int flags, int val) {
        return ((flags & val) == val);
    }

    /** Returns the first child */
    public Child first() {
        index = 0;
        return current();
    }

    /** Returns child at specific position, if it is valid */
    public Child at(int position) {
        if(isValid(position)) {
            index = position;
            return current();
        } else {
            return null;
        }
    }

    /** Returns the last child */
    public Child last() {
        index = children.length - 1;
        return current();
    }

    /**
     * Whether the position is below the number of children
     */
    public boolean isValid(int flag) {
        return flag < children.length;
    }

    public int getIndex() {
        return index;
    }

    public Parent parentOf(int i) {
        int len = boundaries.length;
        for(int j = 0; j < len; j++) {
            // An index past the last boundary returns null.
            if(i <= boundaries[j]) {
                return parents[j];
            }
        }
        return null;
    }

    /**
     * Returns the position flags of the current index
    */
    public int flags() {
        int flag;
        // With an odd count the middle rounds down, e.g. 5 children gives 2.
        int middle = children.length/2;
        int lastIdx = children.length - 1;
        int secondLastIdx = lastIdx - 1;
        // Bit 1 is always set; the first item also gets bit 2, so 3.
        if (index == 0) flag = 3; else flag = 1; // the first item gets an extra bit
        if (index == middle) flag |= MIDDLE;
        if(index == lastIdx) flag |= LAST;
        if(index == 1) flag |= SECOND_ITEM;
        if(index == secondLastIdx) flag |= SECOND_LAST;
        // Set on the first child of each new parent, never on index 0.
        if(hasPrevious() && (parentOf(index) != parentOf(index - 1))) flag |= PHASE_CHANGE;
        return flag;
    }
    /** Get current */
    public Child current() {
        // Guards only the upper end; an empty array returns null.
        if(index < children.length) {
            return children[index];
        } else {
            return null;
        }
    }

    /** Can move to next or not **/
    public boolean hasNext() {
        // Same as index < length - 1; false for empty or single-child arrays.
        return index + 1   <= children.length - 1;
    }

    /** Can move to previous or not **/
    public boolean hasPrevious() {
        return index - 1 >= 0;
    }

    /** Moves to next element */
    public Child next() {
        if(hasNext()) {
            index = index + 1;
            return children[index];
        } else {
            throw new NavigationException("navigator is @End of list");
        }
    }

    /** Move to the previous element */
    public Child previous() {
        if(hasPrevious()) {
            index = index - 1;
            return children[index];
        } else {
            throw new NavigationException("navigator is @Beginning of list");
        }
    }

    /** Shortcut method for getting the parent of the current index */
    public Parent parent() {
        int len = boundaries.length;
        for(int i = 0; i < len; i++) {
            if(index <= boundaries[i]) {
                return parents[i];
            }
        }
        return null;
    }

    /** Position flags returned by flags() */
    public static final byte MIDDLE = 8;
    public static final byte LAST = 32;
    public static final byte SECOND_ITEM = 4;
    public static final byte SECOND_LAST = 16;
    public static final byte PHASE_CHANGE = 64;

}
