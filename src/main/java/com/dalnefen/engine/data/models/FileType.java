/*
 * Enumerates file kinds: three audio formats, a directory and an unknown value.
 */
package com.dalnefen.engine.data.models;

public enum FileType {
    MP3, OGG, DIR, UNKNOWN, M4A
}
