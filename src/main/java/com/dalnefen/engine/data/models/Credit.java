/*
 * Pairs a title with a why string, and toString prints both in single quotes.
 */
package com.dalnefen.engine.data.models;

public class Credit {

    public String title, why;

    public Credit(String title, String why) {
        this.title = title;
        this.why = why;
    }

    @Override
    public String toString() {
        return "Credit{" +
                "title='" + title + '\'' +
                ", why='" + why + '\'' +
                '}';
    }
}
