/*
 * Orders items by name ignoring case; an item whose own name is null throws
 * IllegalArgumentException when compared.
 */
package com.dalnefen.engine.data.models;

public class Item implements Comparable<Item> {

    public String name;

    public Item() {
    }

    @Override
    public int compareTo(Item another) {
        if (this.name != null)
            return this.name.toLowerCase()
                    .compareTo(another.name.toLowerCase());
        else
            throw new IllegalArgumentException();
    }
}
