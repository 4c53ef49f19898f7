/*
 * Holds one catalogue podcast, filled through its setters, and orders podcasts by their order
 * field alone, so sorting by natural order puts the lowest order first.
 */
package com.dalnefen.engine.data.models;

/**
 * Podcast from the server catalogue; the natural order is by order ascending.
 */
public class Podcast implements Comparable<Podcast> {

    private long id;
    private int order;
    private String title, artist, link, icon, iconLarge;

    public Podcast() {
    }

    /**
     * Uses comparisons rather than subtraction, so extreme values cannot overflow; e.g. order 2
     * against 5 gives -1, and two podcasts with the same order give 0 whatever their titles.
     */
    @Override
    public int compareTo(Podcast other) {
        if (order > other.order) {
            return 1;
        } else if (order < other.order) {
            return -1;
        }
        return 0;
    }

    public String getArtist() {
        return artist;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconLarge() {
        return iconLarge;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconLarge(String iconLarge) {
        this.iconLarge = iconLarge;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
