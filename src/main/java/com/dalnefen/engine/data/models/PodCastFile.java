package com.dalnefen.engine.data.models;

/**
 * A MusicFile for a podcast episode whose path is its URL and whose type code is 2.
 */
public class PodCastFile implements MusicFile {

  public String artist;
  public String thumbnail;
  public String podcast;
  public String title;
  public String url;
  public long duration;

  public String getPath() {
    return url;
  }

  public int getType() {
    return 2;
  }

  public PodCastFile(String url, String title, String artist, String podcast,
      long duration, String thumbnail) {
    this.url = url;
    this.title = title;
    this.artist = artist;
    // When title and artist differ ignoring case, every case-sensitive occurrence of the artist is
    // cut from the title: title "Ann - Run" with artist "Ann" becomes " - Run".
    if (title != null && artist != null && !title.equalsIgnoreCase(artist)) {
      this.title = title.replace(artist, "");
    }
    this.podcast = podcast;
    this.duration = duration;
    this.thumbnail = thumbnail;
  }
}
