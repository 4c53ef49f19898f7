/*
 * Pairs a file-system entry with its audio record, storing both references as passed.
 */
package com.dalnefen.engine.data.models;

public class FolderFile {
    public SDFile file;
    public AudioFile audio;

    public FolderFile(SDFile file, AudioFile audio) {
        this.file = file;
        this.audio = audio;
    }
}
