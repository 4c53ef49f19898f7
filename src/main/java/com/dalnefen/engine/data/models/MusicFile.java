/*
 * Describes a music entry that reports a path and an int type.
 */
package com.dalnefen.engine.data.models;

public interface MusicFile {

    String getPath();

    int getType();
}
