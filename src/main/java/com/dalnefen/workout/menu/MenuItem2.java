/*
 * Menu entry with an id, a title, a caption and a hint supplied through text-providing interfaces,
 * and an intent, all fixed once the item is built. Instances come only from Builder because the
 * constructor is private. Any field left unset on the builder reaches the item as 0 or null.
 */
package com.dalnefen.workout.menu;

import android.content.Intent;

public class MenuItem2 {

    private final int id;
    private final String title;
    private final MenuItem2.Caption caption;
    private final MenuItem2.Hint hint;
    private final Intent intent;
    private MenuItem2(int id, String title, MenuItem2.Caption caption, MenuItem2.Hint hint, Intent intent) {
        this.id = id;
        this.title = title;
        this.caption = caption;
        this.hint = hint;
        this.intent = intent;
    }

    /**
     * Returns the int id widened to long, so callers can compare it directly with int resource
     * ids.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public MenuItem2.Caption getCaption() {
        return caption;
    }

    public MenuItem2.Hint getHint() {
        return hint;
    }

    public Intent getIntent() {
        return intent;
    }

    public interface Caption {
        String getText();
    }

    public interface Hint {
        String getText();
    }

    /**
     * Each setter returns the builder so calls can be chained; build can be called more than once,
     * and each call makes a new item from the current values.
     */
    public static class Builder {
        private int id;
        private Intent intent;
        private MenuItem2.Hint hint;
        private String title;
        private MenuItem2.Caption caption;

        public MenuItem2.Builder setId(int id) {
            this.id = id;
            return this;
        }

        public MenuItem2.Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public MenuItem2.Builder setHint(MenuItem2.Hint hint) {
            this.hint = hint;
            return this;
        }

        public MenuItem2.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MenuItem2 build() {
            return new MenuItem2(id, title, caption, hint, intent);
        }
    }
}
