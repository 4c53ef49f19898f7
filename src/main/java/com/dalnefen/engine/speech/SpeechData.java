/*
 * Holds a resolved audio file path and the word it speaks, and is passed back to load listeners
 * when casting. Equality and the hash use both fields, so neither field may be null when instances
 * are compared or hashed.
 */
package com.dalnefen.engine.speech;

public class SpeechData {

    String tag = SpeechData.class.getSimpleName();

    public String path;

    public String word;

    public SpeechData(String resourcePath, String wordSpoken) {
        super();
        this.path = resourcePath;
        this.word = wordSpoken;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpeechData that = (SpeechData) o;

        if (!path.equals(that.path)) return false;
        return word.equals(that.word);
    }

    public int hashCode() {
        // Combines both field hashes with the usual multiplier of 31, which matches the two fields
        // compared in equals.
        int result = path.hashCode();
        result = 31 * result + word.hashCode();
        return result;
    }

    public String toString() {
        return "SpeechData{" +
                "path='" + path + '\'' +
                ", word='" + word + '\'' +
                '}';
    }
}
