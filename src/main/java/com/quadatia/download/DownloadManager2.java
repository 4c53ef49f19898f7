/*
 * Keeps download records in a content-provider table through DownloadMapper and runs the transfers
 * with FileDownloader, saving files in a downloads folder under the app's external files
 * directory. download() builds a record from the url, and resolveDownload then keeps a row whose
 * transfer is still active, deletes stale rows, or starts a new transfer and inserts its row.
 * listRunningInfos reads rows marked running, asks FileDownloader for their status and byte
 * counts, and can store the result through updateDownloadInfo. handleDownloadResult passes a
 * finished row to DataService.
 */
package com.quadatia.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.dalnefen.engine.data.DataService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownloadManager2 {
    private final ContentResolver resolver;
    private File downloadDir;
    static String logTag = "b";

    public DownloadManager2(Context context) {
        resolver = context.getContentResolver();
        downloadDir = new File(context.getExternalFilesDir(null), "/downloads");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    public static class DownloadFailedException extends Exception { }

    public static class DeleteFailedException extends Exception { }

    /**
     * Static so handleDownloadResult can use it without an instance; gives null when the cursor is
     * null or empty.
     */
    private static Download findDownloadById(Context context, long id) {
        final ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(DownloadMapper.CONTENT_URI, null, "_id=?", new String[]{String.valueOf(id)}, null);
        Download download = null;
        if (cursor != null && cursor.getCount() > 0) {
            download = DownloadMapper.fromCursor(cursor, true);
        }
        return download;
    }

    /**
     * Each pass deletes one stale row for this url and calls itself again. It ends in one of two
     * ways: no row for the url is left, so a new transfer is started and inserted, or the found
     * row is active, so that row is returned and the passed download is dropped. A delete that
     * removes nothing throws DeleteFailedException instead of retrying.
     */
    private Download resolveDownload(Context context, Download download, String fileName, ErrorListener errorListener) throws DownloadFailedException, DeleteFailedException {
        Download previously = findDownloadByUrl(download.url);
        if (previously != null) {
            DownloadInfo info = buildDownloadInfo(previously.name, previously.rowId, previously.downloadId);
            if (info != null && isActiveStatus(info)) {
                FileDownloader.getImpl().start(null, true);
                if (errorListener != null) {
                    errorListener.onError(null);
                }
                return previously;
            } else {
                int delete = resolver.delete(DownloadMapper.CONTENT_URI, "_id=?", new String[]{String.valueOf(previously.rowId)});
                if (delete > 0) {
                    return resolveDownload(context, download, fileName, errorListener);
                } else {
                    throw new DeleteFailedException();
                }
            }
        } else {
            download = requestSystemDownload(errorListener, download, fileName);
            resolver.insert(DownloadMapper.CONTENT_URI, DownloadMapper.toContentValues(download, false));
        }

        return download;
    }

    /**
     * The int id returned by start() is stored as downloadId; buildDownloadInfo casts it back to
     * int for every lookup.
     */
    private Download requestSystemDownload(ErrorListener errorListener, Download download, String fileName) {
        File file = new File(downloadDir, fileName);
        Log.d(logTag, "requestSystemDownload() [file:" + fileName + "] [path:" + file.getAbsolutePath() + "]");

        // mkdirs makes the parent folders plus a folder at the file path itself, and delete
        // removes that last empty folder, leaving the parents in place; an older file already at
        // the path is removed by delete instead.
        file.mkdirs();
        file.delete();
        download.downloadId = FileDownloader.getImpl().create(download.url)
                .setPath(file.getAbsolutePath())
                .start();

        if (errorListener!=null){
            errorListener.onError(null);
        }
        download.running = true;

        return download;
    }

    /**
     * The name is the last segment after a slash: 'files/app/c.zip' gives 'c.zip', and since split
     * drops trailing empty strings, 'files/app/' gives 'app'.
     */
    private Download createDownload(String url) {
        final String[] split = url.split("/");
        final String fileName = split[split.length - 1];

        Download download = new Download();
        download.url = url;
        download.date = new Date();
        download.name = fileName;
        return download;
    }

    /**
     * productId becomes rowId. completed is true only for status -3, which statusName labels
     * SUCCESSFUL; the status lookup also takes the file path, while the byte counts use the id
     * alone.
     */
    private DownloadInfo buildDownloadInfo(String fileName, long productId, long downloadId) {
        File file = new File(downloadDir, fileName);

        DownloadInfo info = new DownloadInfo();
        info.rowId = productId;
        info.fileName = fileName;
        info.statusCode = FileDownloader.getImpl().getStatus((int) downloadId, file.getAbsolutePath());
        info.status = statusName(info.statusCode);
        info.completed = info.statusCode == -3;
        info.downloadedBytes = FileDownloader.getImpl().getSoFar((int) downloadId);
        info.totalSize = FileDownloader.getImpl().getTotal((int) downloadId);

        return info;
    }

    private String statusName(int status) {
        switch (status) {
            case 6:
            case 3:
                return "RUNNING";
            case -3:
                return "SUCCESSFUL";
            case -2:
                return "PAUSED";
            case 1:
                return "PENDING";
            case 2:
                return "CONNECTED";
            case 0:
            case -1:
                return "FAILED";
            default:
                return "UNKNOWN";
        }
    }

    public static String formatBytes(long bytes) {
        return formatSize(bytes, true);
    }

    /**
     * si selects base 1000 with prefixes kMGTPE, otherwise base 1024 with KMGTPE and an added i;
     * exp, the floor of the log in base unit, indexes the prefix. Example: 1500 gives exp 1,
     * prefix k and 1.5, so '1.5 kB'; 999 stays '999 B'.
     */
    private static String formatSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) return size + " B";
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * A null info does nothing; otherwise the stored row goes to DataService as downloaded_file
     * with command 987.
     */
    public static void handleDownloadResult(Context context, DownloadInfo completeInfo) {
        Log.d(logTag, "handleDownloadResult() " + completeInfo);
        if (completeInfo != null) {
            // A missing row makes download null, and then no service command is sent.
            Download download = findDownloadById(context, completeInfo.rowId);
            Log.d(logTag, "download() " + download);
            if (download == null) {
                return;
            }

            final Intent intent = new Intent(context, DataService.class);
            intent.putExtra("downloaded_file", download);
            intent.putExtra("command", 987);
            intent.putExtra("internal", true);
            intent.putExtra("install_is_program", download.installIsProgram);
            context.startService(intent);
        }
    }

    private Download findDownloadByUrl(String url) {
        Cursor cursor = resolver.query(DownloadMapper.CONTENT_URI, null, "url=?", new String[]{url}, null);
        Download download = null;
        if (cursor != null && cursor.getCount() > 0) {
            download = DownloadMapper.fromCursor(cursor, true);
        }
        return download;
    }

    // paused, pending, connected, progress or started
    private boolean isActiveStatus(DownloadInfo downloadInfo) {
        switch (downloadInfo.statusCode) {
            case -2:
            case 6:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the new or kept Download, or null after passing the caught exception to
     * errorListener; the success paths also call onError(null).
     */
    public Download download(Context context, String url, ErrorListener errorListener) {
        Download download = null;
        Log.d(logTag, "download() called with: context = [" + context + "], url = [" + url + "], listener = [" + errorListener + "]");
        try {
            download = createDownload(url);
            download = resolveDownload(context, download, download.name, errorListener);
        } catch (DownloadFailedException | DeleteFailedException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
            download = null;
        }
        return download;
    }

    @NonNull
    List<DownloadInfo> listRunningInfos(boolean update) {
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        Cursor cursor = resolver.query(DownloadMapper.CONTENT_URI, null, "running=1", null, null);
        List<Download> runningDownloadList = DownloadMapper.listFromCursor(cursor, true);
        for (int i = 0, size = runningDownloadList.size(); i < size; i++) {
            Download download = runningDownloadList.get(i);
            DownloadInfo info = buildDownloadInfo(download.name, download.rowId, download.downloadId);
            if (info != null) {
                downloadInfoList.add(info);
                if (update) {
                    updateDownloadInfo(info);
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * running holds isActiveStatus of the info, so a finished, failed or unknown status stores
     * false; name is replaced by fileName only once completed. The zero-to-one totalSize change
     * applies to the passed object, not to the row.
     */
    public void updateDownloadInfo(DownloadInfo info) {
        final ContentValues values = new ContentValues();
        values.put("completed", info.completed);
        values.put("running", isActiveStatus(info));
        if (info.totalSize == 0) {
            info.totalSize = 1L;
        }
        if (info.completed) {
            values.put("name", info.fileName);
        }
        int updates = resolver.update(DownloadMapper.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(info.rowId)});
        Log.d(logTag, "update [id: " + info.rowId + "] [updates:" + updates + "] [values:" + values + "]");
    }
}
