/*
 * Keeps a queue of download records in a content provider, tracked by running, completed and
 * failed flags, and runs at most one of them at a time through the Android DownloadManager.
 * startDownload either parks a request behind the running one or enqueues it, marks it running,
 * broadcasts and saves it. getRunningDownload and getNextQueued read the oldest matching row.
 * isQueued is the duplicate check for new requests. syncExerciseAvailability works apart from the
 * queue: it rewrites each exercise's available flag from the video files on disk.
 */
package com.dalnefen.engine.data.io.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.quadatia.download.Download;
import com.quadatia.download.DownloadMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

    static String TAG = "c";
    /**
     * Writes the whole record, built by toContentValues with true, to the row whose _id equals
     * download.rowId, and returns how many rows changed: 0 if no row has that id.
     */
    public static int updateDownload(Context context, Download download) throws  Exception{
        ContentResolver r = context.getContentResolver();
        return r.update(DownloadMapper.CONTENT_URI,DownloadMapper.toContentValues(download, true),"_id=?", new String[]{String.valueOf(download.rowId)});
    }

    /**
     * Returns only the number actually inserted. With three downloads of which one shares an xid
     * with a row that is not completed, two are inserted and 2 is returned.
     */
    public static int queueDownloads(Context context, List<Download> downloads){
        ContentResolver r = context.getContentResolver();
        int queued = 0;
        for(Download download: downloads) {
            if(queueDownload(context,r,download)){
                Log.d(TAG,"queued: " + download);
                queued++;
            }
        }

        return queued;
    }

    public static Download getRunningDownload(Context context) {
        ContentResolver r = context.getContentResolver();
        // "running=1" ordered by _id with LIMIT 1 yields the oldest running row. Null comes back
        // when there is none or when mapping the cursor throws.
        Cursor cursor = r.query(DownloadMapper.CONTENT_URI,null,"running=1", null, "_id ASC LIMIT 1");
        if(cursor != null && cursor.getCount() > 0){
            try {
                return DownloadMapper.fromCursor(cursor,true);
            } catch (Exception ex){
                Log.e(TAG,"exception getting download");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * When another download is running, the given one is added to the queue unless its xid is
     * already pending, and null is returned with nothing started, so a null result does not mean
     * failure. Otherwise download must be non-null, and its url and name feed a visible
     * DownloadManager request.
     */
    public static  Download startDownload(Context context, Download download,String title) throws Exception{
        Download activeDownload = getRunningDownload(context);
        if(activeDownload != null){
            if(download != null && !isQueued(context,download)) {
                List<Download> queue = new ArrayList<>();
                queue.add(download);
                queueDownloads(context, queue);
            }
            return  null;
        }
        Uri download_uri  = Uri.parse(download.url);
        DownloadManager.Request request = new DownloadManager.Request(download_uri);
        request.setDescription(download.name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        request.setVisibleInDownloadsUi(true);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager id and running=true are set before updateDownload saves the row, so
        // later getRunningDownload calls return this record.
        long did = dm.enqueue(request);
        download.downloadId = did;
        download.running = true;
        Intent cast = new Intent("com.dalnefen.workout.action.ACTION_DOWNLOADING");
        cast.putExtra("com.dalnefen.workout.action.ARG_DOWNLOAD_RUNNING",true);
        // Tells listeners a download is in progress; ZipInstallTask sends the same action with
        // false once the install ends.
        context.sendBroadcast(cast);
        // save to DB
        updateDownload(context, download);

        return  download;
    }
    /**
     * An exercise counts as available only when both its video1 and video2 .mp4 files exist in the
     * videos folder. Every exercise row gets its flag rewritten, so missing files flip it back to
     * false. wasInternal chooses which storage root is scanned.
     */
    public static void syncExerciseAvailability(Context context, boolean wasInternal, boolean synced){
        ContentResolver r = context.getContentResolver();

        // get all exercises
        List<Exercise> exercises = ExerciseTable.getRows(r.query(ExerciseTable.CONTENT_URI,null,null,null,null), true);
        File dir = new File(AppDataFiles.getStorageDir(context, wasInternal).getAbsolutePath() + "/videos");
        List<String> removed = new ArrayList<>();
        for(Exercise exercise: exercises) {
            File male = new File(dir, exercise.video1 + ".mp4");
            File female = new File(dir, exercise.video2 + ".mp4");
            boolean available = male.exists() && female.exists();
            Log.d(TAG, "[xid:" + exercise.xid + "] [available:"+available+"] [male:" + male.getAbsolutePath() + "] [female:" + female.getAbsolutePath() + "]");
            ContentValues values = new ContentValues();
            values.put("available",available);
            r.update(ExerciseTable.CONTENT_URI, values, "xid=?", new String[]{String.valueOf(exercise.xid)});
            if(!available){
                removed.add(String.valueOf(exercise.xid));
            }
        }
    }
    public static boolean queueDownload(Context context, ContentResolver r, Download download){
        // isQueued matches any row with this xid that is not completed, including running or
        // failed ones, and any such row stops a second insert.
        boolean exists = isQueued(context,download);
        Log.d(TAG,"queueDownload() [exists:" + exists + "] [did:" + download.downloadId + "] [xid:" + download.xid + "]");
        if(!exists){
            r.insert(DownloadMapper.CONTENT_URI,DownloadMapper.toContentValues(download, false));
            Log.d(TAG,"queued: " + download);
            return true;
        } else {
            return  false;
        }
    }
    public static Download getNextQueued(Context context) {
        ContentResolver r = context.getContentResolver();
        // Pending means completed, running and failed are all 0, and the oldest wins: with pending
        // rows of _id 4 and 7, row 4 is returned.
        Cursor cursor = r.query(DownloadMapper.CONTENT_URI,null,"completed=0 AND running=0 AND failed=0", null, "_id ASC LIMIT 1");
        if(cursor != null && cursor.getCount() > 0){
            try {
                return DownloadMapper.fromCursor(cursor,true);
            } catch (Exception ex){
                Log.e(TAG,"exception getting download");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Matches on xid alone, so two downloads with different URLs but the same xid count as the
     * same entry.
     */
    private static boolean isQueued(Context context, Download download) {
        ContentResolver r = context.getContentResolver();
        Cursor cursor = r.query(DownloadMapper.CONTENT_URI, null, "xid=? AND completed=0", new String[]{String.valueOf(download.xid)}, "_id ASC LIMIT 1");
        return (cursor.getCount() > 0);
    }
}
