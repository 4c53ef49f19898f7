/*
 * Builds AudioFile records from files on storage or from podcast entries. fromMusicFile dispatches
 * on the MusicFile type. fromFile reads tags through a MediaInfoReader, either RetrieverMetadata
 * or Id3Metadata, and can cache embedded artwork as a thumbnail file under a thumbs folder.
 * getThumbnailFile turns a stored record back into that thumbnail's path, choosing the app storage
 * directory for default files and the record's folder otherwise.
 */
package com.dalnefen.engine.data.helpers;

import android.content.Context;
import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.metadata.Id3Metadata;
import com.dalnefen.engine.data.io.metadata.MediaInfoReader;
import com.dalnefen.engine.data.io.metadata.RetrieverMetadata;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicFile;
import com.dalnefen.engine.data.models.PodCastFile;
import com.dalnefen.engine.data.models.SDFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AudioFileFactory {

    static String tag = "a";

    public static MediaInfoReader createReader(File file, boolean useRetriever, boolean error) {
        return useRetriever ? new RetrieverMetadata(file) : new Id3Metadata(file);
    }

    /**
     * Types 0 and 1 are cast to SDFile and read from disk with thumbnail caching and the retriever
     * reader; type 2 is copied from podcast fields; any other type yields null, as does a missing
     * file.
     */
    public static AudioFile fromMusicFile(MusicFile music, long pid) {
        AudioFile audioFile;
        switch (music.getType()) {
            case 0:
            case 1:
                SDFile sdFile = (SDFile) music;
                return fromFile(new File(sdFile.getPath()), new File(sdFile.dir).getAbsolutePath(), music.getType(), pid, false, true, true);
            case 2:
                audioFile = fromPodcast((PodCastFile) music, pid);
                break;
            default:
                audioFile = null;
                break;
        }
        return audioFile;
    }

    /**
     * Copies fields only and touches no files; folder is empty and track is 0 because a podcast
     * entry has no directory or track number.
     */
    public static AudioFile fromPodcast(PodCastFile file, long pid) {
        AudioFile audioFile = new AudioFile();
        audioFile.path = file.getPath();
        audioFile.folder = "";
        audioFile.title = file.title;
        audioFile.artist = file.artist;
        audioFile.defaultFile = false;
        audioFile.pid = pid;
        audioFile.album = file.podcast;
        audioFile.duration = file.duration;
        audioFile.track = 0;
        audioFile.thumbnail = file.thumbnail;
        audioFile.setType(2);
        return audioFile;
    }

    public static AudioFile fromFile(File file, String cacheDirectory, int type, long pid,
                                     boolean defaultFile, boolean cacheThumbnail, boolean useRetriever) {

        String path = file.getAbsolutePath();
        boolean exists = new File(path).exists();
        // A missing file gives null, which callers such as PlaylistManager.addSong treat as
        // failure.
        if (!exists)
            return null;

        AudioFile audioFile = new AudioFile();

        MediaInfoReader reader = AudioFileFactory.createReader(file, useRetriever, defaultFile);

        // Default files are stored relative to an "audio" folder, so their path and folder do not
        // depend on where the File actually is; other files keep their bare name plus parent
        // directory.
        audioFile.path = defaultFile == true ? "audio/" + file.getName() : file.getName();
        audioFile.folder = defaultFile == true ? "audio" : file.getParent();
        audioFile.title = reader.getTitle();
        audioFile.artist = reader.getArtist();
        audioFile.defaultFile = defaultFile;
        audioFile.pid = pid;
        audioFile.album = reader.getAlbum();
        audioFile.duration = reader.getDuration();
        audioFile.track = reader.getTrackNumber();
        audioFile.setType(type);

        if (cacheThumbnail) {
            // Every one of : \ / * " ? | < > . ( ) and space becomes an underscore, so "My Song
            // (live).mp3" becomes "My_Song__live__mp3", used as the file name in
            // cacheDirectory/thumbs.
            String thumb = file.getName().replaceAll("[:\\\\/*\"?|<>\\.\\(\\) ]", "_");
            File db = new File(cacheDirectory + "/thumbs");
            path = db.getAbsolutePath() + "/" + thumb;
            File tFile = new File(path);
            // An existing thumbnail is reused without reading artwork; otherwise artwork is
            // written only if the reader returns some, and without it thumbnail stays unset.
            if (!tFile.exists()) {
                byte[] thumbnailData = reader.getArtwork();
                if (thumbnailData != null) {
                    if (!db.exists()) {
                        db.mkdirs();
                    }
                    Log.d(tag, "thumb: " + path);
                    try {
                        OutputStream thumbnailStream = new FileOutputStream(tFile);
                        thumbnailStream.write(thumbnailData);
                        thumbnailStream.flush();
                        thumbnailStream.close();
                        // thumbnail is set only after the write succeeds, so a failed write leaves
                        // the record without one.
                        audioFile.thumbnail = thumb;
                    } catch (Exception e) {
                        Log.e(tag, "error writing thumbnail file", e);
                    }
                }
            } else
                audioFile.thumbnail = thumb;
        }
        return audioFile;
    }

    /**
     * Default files resolve against the internal or external app storage directory chosen by
     * audioFile.internal; other files resolve against folder/thumbs, matching where fromFile wrote
     * them when cacheDirectory equals the file's parent.
     */
    public static File getThumbnailFile(Context context, AudioFile audioFile) {
        String path = "thumbs/" + audioFile.thumbnail;
        return audioFile.defaultFile == true
                ? new File(AppDataFiles.getStorageDir(context, audioFile.internal).getAbsolutePath(), path)
                : new File(audioFile.folder + "/thumbs/" + audioFile.thumbnail);
    }

}
