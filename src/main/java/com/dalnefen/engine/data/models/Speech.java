package com.dalnefen.engine.data.models;

public class Speech {
  public long _id;
  public String word;
  public long duration;
  public String resource;
  public boolean female;
  public boolean internal;
  public String voice;


  /**
   * Compares the gender and voice; the ID fields are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    Speech speech = (Speech) o;

    // Throws NullPointerException if voice is null.
    return (female == speech.female && voice.equals(speech.voice));
  }

  @Override
  public int hashCode() {
    // Uses the gender and voice only, matching equals; voice must not be null.
    int result = 0;
    result = 31 * result + (female ? 1 : 0);
    result = 31 * result + voice.hashCode();
    return result;
  }

  public static final class Mapper {
  }
}
