/*
 * Installs workout content into the app's content provider tables and into its storage
 * directories. Each step is a separate public call. The add methods turn the payload into rows,
 * some through a WorkoutPayloadConverter built in the constructor, and insert them one at a time,
 * counting each non-null URI returned. The write methods extract zip archives or bundled assets to
 * storage and, for voice and music, also insert metadata rows. Failures are mostly wrapped in
 * InstallException; a duplicate workout is logged and counted as zero instead. Several branches
 * depend on FeatureFlags.enabled.
 */
package com.dalnefen.engine.data.io;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalnefen.engine.data.FeatureFlags;
import com.dalnefen.engine.data.WorkoutProvider;
import com.dalnefen.engine.data.helpers.AudioFileFactory;
import com.dalnefen.engine.data.helpers.PlaylistManager;
import com.dalnefen.engine.data.helpers.WorkoutPayloadConverter;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.archive.InstallException;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.engine.data.models.FocusTable;
import com.dalnefen.engine.data.models.Help;
import com.dalnefen.engine.data.models.HelpTable;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.Speech;
import com.dalnefen.engine.data.models.VoiceTable;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.engine.data.models.payload.DataManifest;
import com.dalnefen.engine.data.models.payload.WorkoutPayload;
import com.dalnefen.workout.play.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WorkoutInstaller {

    private final boolean    useInternal;
    private final Context            context;
    private final ContentResolver    resolver;
    private final WorkoutPayloadConverter builder;
    private       WorkoutPayload      payload;
    /**
     * Used as the log tag for every Log call in this class.
     */
    private String tag = WorkoutInstaller.class.getSimpleName();

    public WorkoutInstaller(Context context, WorkoutPayload payload, boolean internal) {
        this.payload = payload;
        this.context = context;
        this.useInternal = internal;
        resolver = this.context.getContentResolver();
        builder = new WorkoutPayloadConverter(payload, context);
    }

    /**
     * Leaves payload null, so the converter and addDays or addHelps have no data to work from.
     */
    public WorkoutInstaller(Context context, boolean internal) {
        this.context = context;
        useInternal = internal;
        resolver = this.context.getContentResolver();
        builder = new WorkoutPayloadConverter(payload, context);
    }

    /**
     * Returns 1 when the provider returns a URI for the new workout row. It returns 0 when insert
     * returns null or throws SQLiteConstraintException, which is treated as the workout already
     * existing. Any other exception becomes an InstallException.
     */
    public int addWorkout() throws InstallException {
        Log.d(tag, "addWorkout()");
        int result = 0;

        try {
            ContentValues row = WorkoutTable.getContentValues(builder.convertWorkout(useInternal), false);
            Uri uri = resolver.insert(WorkoutTable.CONTENT_URI, row);
            if (uri != null) {
                ++result;
                Log.d(tag, " []+ " + uri);
            }

        } catch (SQLiteConstraintException e) {
            Log.d(tag, "not adding this workout as it exists already", e);
        } catch (Exception e) {
            throw new InstallException("Failed to add WORKOUT to database", e);
        }
        return result;
    }

    public int writeSpeechToDatabase(Context context, File file, boolean internal) throws InstallException {
        Log.d(tag, "writeSpeechToDatabase() [file:" + file.getAbsolutePath() + "]");
        // The voice name is the archive name without ".zip", for example "basic.zip" becomes
        // "basic". Rows for this voice are later deleted and inserted under that name.
        String voice = file.getName().replace(".zip", "");
        File dir = AppDataFiles.getStorageDir(context, internal);
        File speech = new File(dir, "speech/" + voice);

        Log.d(tag, "dataDir() [dir:" + dir.getAbsolutePath() + "]");
        Log.d(tag, "speechDir() [dir:" + speech.getAbsolutePath() + "]");

        // Creates the scanned folder even if the archive holds no entries under the voice's name,
        // so the scan below still has a directory to read.
        speech.mkdirs();

        try {
            ZipFile zipFile = new ZipFile(file);
            // The whole archive is extracted under storage/speech, keeping each entry's relative
            // path. Only files that end up inside speech/<voice> are scanned below.
            writeFilesToDisk(zipFile, new File(dir, "speech").getAbsolutePath());
        } catch (IOException e) {
            throw new InstallException("failed to open voice file for extraction", e);
        }

        int result = 0;
        // When the flag is off, the source archive is deleted and old rows for this voice are
        // removed before the new ones are inserted, so reinstalling replaces the rows rather than
        // adding duplicates. When the flag is on, only the files are extracted and the method
        // returns 0.
        if (!FeatureFlags.enabled) {
            file.delete();
            Set<File> collection = new HashSet<>();
            AppDataFiles.collectFiles(speech, collection);

            List<ContentValues> values = new ArrayList<>();
            context.getContentResolver().delete(VoiceTable.CONTENT_URI, "voice=?", new String[]{voice});

            try {
                for (File file1 : collection) {
                    // Each file is opened with MediaPlayer only to read its duration in
                    // milliseconds. For example, <dir>/speech/basic/female/go.mp3 gives
                    // female=true, word "go" and resource "/speech/basic/female/go.mp3", a path
                    // relative to the storage directory.
                    MediaPlayer pl = new MediaPlayer();
                    pl.setDataSource(context, Uri.fromFile(file1));
                    pl.prepare();

                    Speech info = new Speech();
                    info.duration = pl.getDuration();
                    info.female = file1.getAbsolutePath().contains("/female/");;
                    pl.release();

                    info.word = file1.getName().replace(".mp3", "");
                    info.resource = file1.getAbsolutePath().replace(dir.getAbsolutePath(), "");
                    info.internal = internal;
                    info.voice = voice;

                    values.add(VoiceTable.getContentValues(info, false));
                }
            } catch (Exception e) {
                // One failing file aborts before bulkInsert, so no rows are inserted for this
                // voice, even though its old rows were already deleted above.
                throw new InstallException("Failed to install voice file", e);
            }

            resolver.bulkInsert(VoiceTable.CONTENT_URI,
                    values.toArray(new ContentValues[values.size()]));
            // Counts the rows prepared for insert, not the value that bulkInsert returns.
            result = values.size();
        }
        return result;
    }

    /**
     * Copies every asset under "audio" to storage/audio and prepares one music row per file. A
     * default playlist is created only when requested and when none with the localized default
     * name already exists; its song count is the number of assets. Otherwise, or when the playlist
     * insert fails, rows are written with playlistId -1.
     */
    public int writeMusicToDisk(Context context, String entry, boolean internal, boolean defaultPlaylist) throws Exception {
        Log.d(tag, "writeMusicToDisk()");

        List<ContentValues> values = new ArrayList<>();

        String[] names = AppDataFiles.listAssets(context, "audio");
        File audio = new File(AppDataFiles.getStorageDir(context, internal).getAbsolutePath() + "/" + "audio");
        audio.mkdirs();

        String name = context.getString(R.string.playlist_default);
        long playlistId = -1;
        if (defaultPlaylist && !PlaylistManager.playlistExists(context.getContentResolver(), name)) {
            Playlist playlist = new Playlist();
            playlist.songs = names.length;
            playlist.created = new Date();
            playlist.name = name;

            playlistId = PlaylistManager.insertPlaylist(context.getContentResolver(), playlist);
            if (playlistId == -1) {
                Log.e(tag, "failed to write to database: " + WorkoutProvider.fromContext(context).getDbHelper().getDatabaseName());

            }
        }

        for (String file : names) {
            AppDataFiles.copyAsset(context, "audio/" + file, "audio", true);
            File assetFile = new File(audio, file);
            Log.d(tag, "[name: + " + file + "] [file:" + assetFile.getAbsolutePath() + "]");

            AudioFile info = AudioFileFactory.fromFile(assetFile, entry, 0,
                    playlistId, true, true, true);
            info.internal = internal;
            values.add(MusicTable.getContentValues(info, false));
        }
        // The bulk insert is skipped when there are no audio assets; the method then returns 0.
        if (values.size() > 0) {
            resolver.bulkInsert(MusicTable.CONTENT_URI, values.toArray(new ContentValues[values.size()]));
        }
        return values.size();
    }

    /**
     * Sorts entries by name: ".mp4" is checked first and goes to videos, names starting with
     * "base" go to the databases directory under the fixed name "3_0_1", and everything else goes
     * to thumbs. Entries named "manifest", empty names and names starting with "wo_" are skipped.
     * The result counts the entries copied.
     */
    public int writeMediaToDisk(Context context, ZipFile zipFile, boolean internal) throws IOException {
        Log.d(tag, "writeMediaToDisk()");
        Enumeration entries = zipFile.entries();

        File videos = new File(AppDataFiles.getStorageDir(context, internal).getAbsolutePath() + "/" + "videos");
        videos.mkdirs();

        File thumbs = new File(AppDataFiles.getStorageDir(context, internal).getAbsolutePath() + "/" + "thumbs");
        thumbs.mkdirs();

        File databases = new File(AppDataFiles.getDatabasesPath(context));
        databases.mkdirs();

        int result = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            InputStream stream = zipFile.getInputStream(entry);
            String fileName = entry.getName();

            if (fileName.equals("manifest") || TextUtils.isEmpty(fileName) || fileName.startsWith("wo_")) {
                continue;
            }

            File file;
            if (fileName.endsWith(".mp4")) {
                file = resolveEntry(videos, fileName);
                // Any existing file is removed so the copy below writes a fresh one.
                file.delete();
            } else if (fileName.startsWith("base")) {
                // Does not go through resolveEntry, because the target name is fixed and never
                // taken from the entry.
                file = new File(databases.getAbsolutePath(), "3_0_1");
                Log.d(tag, "{database} + " + fileName + " [file:" + file.getAbsolutePath() + "]");

                // With the flag on, 3_0_1 becomes the active provider database, and the current
                // helper is closed and reopened on it before copyStream writes this entry's bytes.
                if (FeatureFlags.enabled) {
                    Log.d(tag, "setting active db to: 3_0_1");
                    AppDataFiles.setProviderName(context, "3_0_1");
                    WorkoutProvider fromContext = WorkoutProvider.fromContext(context);
                    if (fromContext != null) {
                        fromContext.getDbHelper().close();
                        fromContext.reopen("3_0_1");
                    }
                }

            } else {
                file = resolveEntry(thumbs, fileName);
                file.delete();
            }

            AppDataFiles.copyStream(stream, file);

            ++result;
        }

        return result;
    }

    /**
     * Inserts each focus from the manifest one at a time and counts the non-null URIs. A null
     * manifest or focus list raises an exception, which is wrapped in InstallException.
     */
    public int addFocuses(DataManifest manifest) throws InstallException {
        Log.d(tag, "addFocuses()");
        try {
            List<Focus> list = manifest.focuses;
            List<ContentValues> values = new ArrayList<>();

            int result = 0;

            for (Focus focus : list) {
                values.add(FocusTable.getContentValues(focus, false));

                Uri uri = resolver.insert(FocusTable.CONTENT_URI, FocusTable.getContentValues(focus, false));
                if (uri != null) {
                    ++result;

                }
            }
            return result;

        } catch (Exception e) {
            throw new InstallException(e);
        }
    }

    /**
     * Writes every non-directory entry below destination, keeping its relative path; for example
     * "basic/female/go.mp3" becomes destination/basic/female/go.mp3. Data is copied in 1 KB
     * chunks, and the method returns the number of files written.
     */
    public int writeFilesToDisk(ZipFile zipFile, String destination) throws IOException {
        Log.d(tag, "writeFilesToDisk() [destination:" + destination + "]");

        Enumeration entries = zipFile.entries();
        File dir = new File(destination);
        dir.mkdirs();

        int result = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            if (entry.isDirectory()) {
                continue;
            }
            InputStream stream = zipFile.getInputStream(entry);
            String fileName = entry.getName();
            File voiceFile = resolveEntry(dir, fileName);

            // creates the parent directories, then removes the directory made for the file itself
            voiceFile.mkdirs();
            voiceFile.delete();

            FileOutputStream out = new FileOutputStream(voiceFile);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = stream.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            ++result;
        }
        return result;
    }

    /**
     * Both paths are made canonical, so ".." and symbolic links are resolved. The target must lie
     * strictly below base: a name like "../x", or one that resolves to base itself, throws
     * IOException. Adding the separator stops a sibling such as "speech2" from passing the prefix
     * check for "speech".
     */
    private static File resolveEntry(File base, String name) throws IOException {
        File target = new File(base.getAbsolutePath(), name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Archive entry is outside of the target directory: " + name);
        }
        return target;
    }

    /**
     * Inserts key directly into the selection as a column name, while value is bound as an
     * argument. A null cursor is treated as no match.
     */
    public boolean hasRow(Uri uri, String key, String value) {
        boolean result = false;
        Cursor query = resolver.query(uri, null, key + "=?", new String[]{value}, null);
        if (query != null) {
            result = query.getCount() > 0;
            query.close();
        }
        return result;
    }

    public void release() {

    }

    /**
     * Inserts each payload day on its own and returns how many inserts returned a URI.
     */
    public int addDays() throws InstallException {
        Log.d(tag, "addDays");

        List<Day> days = this.payload.days;
        int result = 0;

        try {
            List<ContentValues> values = new ArrayList<>();
            ContentValues val;
            for (Day day : days) {
                val = DayTable.getContentValues(day, false);

                Uri uri = resolver.insert(DayTable.CONTENT_URI, val);
                if (uri != null) {
                    ++result;
                }
            }
        } catch (Exception e) {
            throw new InstallException("Failed to add DAYS to database", e);
        }
        return result;
    }

    /**
     * Exercises whose xid already has a row are skipped, so running this again adds only new ones.
     * Each check is a separate query before the insert.
     */
    public int addExercises() throws InstallException {
        Log.d(tag, "addExercises()");
        try {
            List<Exercise> exercises = builder.convertExercises(useInternal);

            List<ContentValues> values = new ArrayList<>();
            int result = 0;

            for (Exercise exercise : exercises) {
                if (hasRow(ExerciseTable.CONTENT_URI, "xid", String.valueOf(exercise.xid))) {
                    continue;
                }

                Uri uri = resolver.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
                if (uri != null) {
                    ++result;
                }
            }
            return result;
        } catch (Exception e) {
            throw new InstallException(e);
        }
    }

    /**
     * With the flag on, items are converted but nothing is inserted, and the method returns 0.
     */
    public int addExerciseItems() throws InstallException {
        Log.d(tag, "addExerciseItems()");
        try {
            List<ExerciseItem> items = builder.convertItems();

            List<ContentValues> values = new ArrayList<>();

            int result = 0;
            for (ExerciseItem item : items) {
                values.add(Exercise_itemsTable.getContentValues(item, false));

                if (!FeatureFlags.enabled) {
                    Uri uri = resolver.insert(Exercise_itemsTable.CONTENT_URI, Exercise_itemsTable.getContentValues(item, false));
                    if (uri != null) {
                        ++result;
                    }
                }
            }

            return result;
        } catch (Exception e) {
            throw new InstallException(e);
        }
    }

    public int addWorkoutInfo() throws InstallException {
        Log.d(tag, "addWorkoutInfo()");
        return 0;
    }

    /**
     * A null help list returns 0 instead of failing. Otherwise each help is inserted and the
     * non-null URIs are counted.
     */
    public int addHelps() throws InstallException {
        Log.d(tag, "addHelps()");

        try {
            List<Help> helps = payload.helps;
            List<ContentValues> values = new ArrayList<>();

            int result = 0;
            if (helps != null) {

                for (Help help : helps) {
                    values.add(HelpTable.getContentValues(help, false));

                    Uri uri = resolver.insert(HelpTable.CONTENT_URI, HelpTable.getContentValues(help, false));
                    if (uri != null) {
                        ++result;
                    }
                }

            }
            return result;
        } catch (Exception e) {
            throw new InstallException(e);
        }

    }

}
