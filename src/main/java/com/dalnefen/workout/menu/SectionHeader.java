/*
 * Leanback row header with a public pinned flag; the calendar pins only its final action row.
 */
package com.dalnefen.workout.menu;

import androidx.leanback.widget.HeaderItem;

public class SectionHeader extends HeaderItem {

    public boolean pinned;

    public SectionHeader(long id, String name, boolean pinned) {
        super(id, name);
        this.pinned = pinned;
    }
}
