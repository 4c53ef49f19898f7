/*
 * Installs a workout package from a zip archive. The archive is opened and its manifest read once
 * per file name. Then one Installation per workout, primary first, is queued and installed in
 * turn, each writing its payload through a WorkoutInstaller; the primary package also gets media,
 * music and the bundled voice packs. Callers start with installNext(true, ...), which queues the
 * entries and then recurses with false until the queue is empty or an install fails. A separate
 * path imports exercises from a bundled database file.
 */
package com.dalnefen.engine.data.io.archive;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dalnefen.engine.data.FeatureFlags;
import com.dalnefen.engine.data.WorkoutProvider;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.WorkoutInstaller;
import com.dalnefen.engine.data.io.ZipPackageReader;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Installation;
import com.dalnefen.engine.data.models.InstallationTable;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.engine.data.models.payload.DataManifest;
import com.dalnefen.engine.data.models.payload.DataWorkoutInfo;
import com.dalnefen.engine.data.models.payload.WorkoutPayload;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Installs workout packages from zip archives into the database.
 */
public class DataInstaller {

    /**
     * Static, so every DataInstaller in the process shares one queue. installNext fills it on its
     * first call and drains it on the recursive calls, and any failure clears it.
     */
    private static LinkedList<Installation> pendingInstallations = new LinkedList<Installation>();
    private String tag = DataInstaller.class.getSimpleName();
    /**
     * Name of the archive whose zipFile and manifest are currently loaded; loadManifest compares
     * against it to skip reopening.
     */
    private String currentFile;
    private final Context context;
    private final String basePath;
    private ZipPackageReader archiveReader;
    /**
     * Passed to each WorkoutInstaller and media write to choose the storage location.
     */
    private final boolean external;
    /**
     * Null until loadManifest succeeds; getWorkouts and installNext read it, so prepareFile must
     * run first.
     */
    private DataManifest manifest;
    private ContentResolver contentResolver;
    /**
     * Stays open after loadManifest, since installWorkout later reads payloads and media from it.
     */
    private ZipFile zipFile;


    /**
     * Builds the archive reader on basePath and caches the content resolver; the speech-only
     * callers pass a null basePath.
     */
    public DataInstaller(Context context, String basePath, boolean external) {
        this.basePath = basePath;
        this.context = context;
        this.archiveReader = new ZipPackageReader(basePath);
        this.external = external;
        contentResolver = context.getContentResolver();
    }


    /**
     * Wraps the reader's IOException so callers only have to handle InstallException.
     */
    private WorkoutPayload readPrimaryPayload(int wid) throws InstallException {
        try {
            return archiveReader.readWorkoutPayload(zipFile, wid);
        } catch (IOException e) {
            {
                throw new InstallException("Failed to read primary workout payload", e);
            }
        }
    }

    /**
     * Six writes run in this fixed order, starting with the workout row and then days, exercises,
     * exercise items, info and helps; each returned count is only logged.
     */
    private void logWriteResults(WorkoutInstaller writer) throws InstallException {
        // The per-table write steps run only when the feature flag is off; a failure is logged
        // and fails the install.
        if (!FeatureFlags.enabled) {
            try {
                int r22 = writer.addWorkout();
                Log.d(tag, "result: " + r22);
                int r21 = writer.addDays();
                Log.d(tag, "result: " + r21);
                int r17 = writer.addExercises();
                Log.d(tag, "result: " + r17);
                int r16 = writer.addExerciseItems();
                Log.d(tag, "result: " + r16);
                int r15 = writer.addWorkoutInfo();
                Log.d(tag, "result: " + r15);
                int r14 = writer.addHelps();
                Log.d(tag, "result: " + r14);
            } catch (InstallException e) {
                Log.e(tag, "failed to write to database", e);
                throw e;
            }
        }
    }

    /**
     * True when the workout table has at least one row with this wid. A null cursor counts as
     * absent, and the cursor is closed before returning.
     */
    private boolean hasWorkout(long wid) {
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = WorkoutTable.CONTENT_URI;
        String selection = "wid=?";
        String[] args = {String.valueOf(wid)};
        Cursor cursor = resolver.query(contentUri, null, selection, args, null);
        boolean has = false;
        if (cursor != null) {
            has = cursor.getCount() > 0;
        }
        if (cursor != null) {
            cursor.close();
        }
        return has;
    }


    private boolean reportInstallEvent(Installation installation, InstallListener listener, Exception error){
        return false;
    }

    /**
     * Appends an Installation that is not yet installed or running, tagged with the current
     * archive name, the workout's wid and byte count, and whether it is the primary package;
     * always returns true.
     */
    private boolean queueInstallation(DataWorkoutInfo info, boolean primary) throws InstallException {
        Log.d(tag, "queueInstallation() " + pendingInstallations.size());

        Installation installation = new Installation();
        installation.installed = false;
        installation.payload = currentFile;
        installation.running = false;
        installation.wid = info.wid;
        installation.bytes = info.bytes;
        installation.primary = primary;
        pendingInstallations.add(installation);

        return true;
    }

    /**
     * Reopens the provider's database under the name AppDataFiles gives for this context; nothing
     * happens when no provider is found.
     */
    private void refreshDatabase() {
        String dbName = AppDataFiles.getProviderName(context);
        Log.d(tag, "refreshing db: " + dbName);
        WorkoutProvider provider = WorkoutProvider.fromContext(context);
        if (provider != null) {
            provider.reopen(dbName);
        }
    }

    /**
     * The zip is reopened and the manifest reread only when nothing is loaded yet or the name
     * differs from currentFile, so the recursive installNext calls with the same name reuse the
     * open archive. A null manifest counts as a failure.
     */
    private void loadManifest(String file) throws InstallException {
        Log.d(tag, "getManifest() [file:" + file + "]");

        if (manifest == null || !file.equals(currentFile)) {

            currentFile = file;
            try {
                zipFile = archiveReader.openZip(currentFile);
            } catch (IOException e) {
                {
                    throw new InstallException("Failed to read zipFile", e);
                }
            }
            try {
                manifest = archiveReader.readManifest(zipFile);
                if(manifest == null){
                    throw new InstallException("failed to read manifest");
                }
            } catch (IOException e) {
                throw new InstallException("Failed to read manifest", e);
            }
        }
    }

    /**
     * poll returns null on an empty queue, which installNext takes as the end of the run.
     */
    private Installation dequeueInstallation() throws InstallException {
        Log.d(tag, "dequeInstallation() : " + pendingInstallations.size());
        return pendingInstallations.poll();
    }

    /**
     * Copies the asset into a tmp folder of external storage, then writes the copied file into the
     * speech data through a fresh installer, leaving this instance's archive state untouched.
     */
    private void installDefaultLanguage(String file) throws IOException, InstallException {
        Log.d(tag, "installing default lang: " + file.toUpperCase() + " ....");
        AppDataFiles.copyAsset(context, file, "tmp", true);
        final File storeDir = AppDataFiles.getStorageDir(context, true);
        File voice = new File(storeDir, "/tmp/" + file);
        DataInstaller installer = new DataInstaller(context, null, true);
        installer.installFile(voice, true);
    }


    /**
     * Valid only after loadManifest; before that, manifest is null.
     */
    public List<DataWorkoutInfo> getWorkouts() {
        return manifest.workouts;
    }


    /**
     * fullInstall is true only for the primary package in installNext. Every install writes the
     * payload tables unless the feature flag is set. A full install also calls release on the
     * writer first, then adds focuses from the manifest, writes media from the open zip and writes
     * music under basePath.
     */
    public void installWorkout(int wid, boolean fullInstall) throws InstallException {
        Log.d(tag, "installWorkout() [wid:" + wid + "]");

        readPrimaryPayload(wid);
        WorkoutPayload payload = readPrimaryPayload(wid);
        WorkoutInstaller writer = null;

        try {
            writer = new WorkoutInstaller(context, payload, external);
            if (fullInstall) {
                writer.release();
            }
        } catch (Exception e) {
            throw new InstallException("Failed to create writer", e);
        }

        logWriteResults(writer);

        if (fullInstall) {

            writer.addFocuses(manifest);
            try {
                writer.writeMediaToDisk(context, zipFile, external);
            } catch (IOException e) {
                throw new InstallException("Failed to write files to disk [internal:" + external + "]", e);
            }
            try {
                writer.writeMusicToDisk(context, basePath, external, fullInstall);
            } catch (Exception e) {
                throw new InstallException("Failed to write playlist files to disk", e);
            }
        }
    }


    /**
     * Writes a speech archive's content into the database through an installer created with
     * external false; enabled is passed through unchanged.
     */
    public void installFile(File voiceFile, boolean enabled) throws InstallException {
        WorkoutInstaller installer = new WorkoutInstaller(context, false);
        installer.writeSpeechToDatabase(context, voiceFile, enabled);
    }

    /**
     * Copies the asset, extracts its base entry next to the app files and opens it as an SQLite
     * database, then replaces the provider's exercise rows with the ones read from its exercise
     * table.
     */
    public void importDatabase(String file) throws InstallException {
        try {
            final String basePath = context.getFilesDir().getAbsolutePath();
            ZipPackageReader zipReader = new ZipPackageReader(basePath);
            AppDataFiles.copyAsset(context, file, null, true);
            ZipFile zipFile = zipReader.openZip(file);
            zipReader.copyZipEntry(zipFile, "base", basePath + "/");

            SQLiteDatabase db = SQLiteDatabase.openDatabase(basePath + "/" + "base", null, SQLiteDatabase.OPEN_READWRITE);
            String table = "exercise";
            Cursor cursor = db.query(table, null, null, null, null, null, null);

            List<Exercise> exercises = ExerciseTable.getRows(cursor, true);
            // When the bundled table yields no rows, the provider's exercises are left as they
            // are; only a non-empty list triggers the delete.
            if (exercises != null && exercises.size() > 0) {
                ContentResolver resolver = contentResolver;
                Uri resolverUri = ExerciseTable.CONTENT_URI;

                // Every exercise row is deleted before reinserting, so rows missing from the
                // bundle do not survive.
                resolver.delete(resolverUri, null, null);

                final File filesDir = AppDataFiles.getStorageDir(context, true);
                String outputDir = new File(filesDir.getAbsolutePath()+"/videos").getAbsolutePath();

                for (Exercise exc : exercises) {
                    Uri result = resolver.insert(resolverUri, ExerciseTable.getContentValues(exc, false));
                    // A video id of zero means no video; otherwise the entry named by the id, e.g.
                    // 42.mp4 for id 42, is extracted into the videos folder.
                    if(exc.video3 != 0){
                        zipReader.copyZipEntry(zipFile, exc.video3+".mp4", outputDir);
                    }
                    if(exc.video4 != 0){
                        zipReader.copyZipEntry(zipFile, exc.video4+".mp4", outputDir);
                    }
                    Log.d(tag, "[]+ " + result);
                }
            }

            db.close();

            zipFile.close();
        } catch (IOException e) {
            throw new InstallException("Failed to copy asset file", e);
        }
    }
    /**
     * With fromAssets the archive is first copied out of the app assets; either way the manifest
     * is then loaded under that name.
     */
    public void prepareFile(boolean fromAssets, String filename) throws InstallException{
        boolean enabled = true;
        if(fromAssets){
            try {
                AppDataFiles.copyAsset(context, filename, null, enabled);
            } catch (IOException e) {
                throw new InstallException("Failed to copy asset file", e);
            }
        }
        loadManifest(filename);
    }

    /**
     * The first call passes init true: it copies the asset, reopens the database, queues the
     * primary package and then every manifest workout, and recurses. Each later call installs one
     * queued entry and recurses, so a manifest with two workouts takes five calls: the initial
     * one, three installs, and a final one that finds the queue empty.
     */
    public void installNext(boolean init, String filename, InstallListener listener) throws InstallException {
        prepareFile(init, filename);
        if (init) {

            refreshDatabase();
            // With the flag set, earlier installation records are wiped before the new queue is
            // built.
            if (FeatureFlags.enabled) {
                context.getContentResolver().delete(InstallationTable.CONTENT_URI, null, null);
            }

            queueInstallation(manifest.primary, true);
            for (DataWorkoutInfo workout : getWorkouts()) {
                // An existing workout with the same wid is deleted so that the queued install
                // writes it fresh.
                if (hasWorkout(workout.wid)) {
                    context.getContentResolver().delete(
                            WorkoutTable.CONTENT_URI,
                            "wid=?",
                            new String[]{String.valueOf(workout.wid)});
                }
                queueInstallation(workout, false);
            }

        } else {
            Installation next = dequeueInstallation();
            Log.d(tag, "dequed: " + next);
            if (next == null) {
                Log.d(tag, "Done with Installations");
                return;
            }
            try {
                // The flags are set on the dequeued object itself, which is no longer in the
                // queue.
                next.running = true;
                reportInstallEvent(next, listener, null);

                // Only the primary entry gets a full install with focuses, media and music.
                installWorkout(next.wid, next.primary);

                next.completed = new Date();
                next.installed = true;
                next.running = false;
                next.failed = false;
                if(next.primary){
                    // the primary package also brings the bundled voice packs
                    installDefaultLanguage("af.zip");
                    installDefaultLanguage("en.zip");
                    installDefaultLanguage("sn.zip");
                    installDefaultLanguage("zu.zip");
                }
                reportInstallEvent(next, listener, null);

            } catch (Exception e) {
                // Any failure, including one in a voice pack, ends up here. The shared queue is
                // emptied so no later entry runs, and the error is rethrown wrapped, which stops
                // the recursion.
                next.installed = false;
                next.running = false;
                next.failed = true;
                pendingInstallations.clear();
                InstallException errorWrapper = new InstallException("Failed to install Workout", e);
                reportInstallEvent(next, listener, errorWrapper);
                throw errorWrapper;
            }
        }
        // Reached after the init branch or after a successful install; the next call takes the
        // following entry.
        installNext(false, filename, listener);
    }


}
