/*
 * Resolves where the app keeps video, thumbnail, database and avatar files, copies bundled assets,
 * raw resources and streams onto disk, and scans folders for audio files. Storage paths branch on
 * one flag: encrypted means the internal files directory, otherwise the app's external files
 * directory. applyDataFixes runs three one-time repairs, each guarded by its own boolean in
 * PreferenceStore so it repeats until its flag is written, then copies avatar images. The provider
 * name lives in a separate SharedPreferences file under a single key.
 */
package com.dalnefen.engine.data.files;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.io.ZipPackageReader;
import com.dalnefen.engine.data.io.archive.DataInstaller;
import com.dalnefen.engine.data.io.archive.InstallException;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.FileType;
import com.dalnefen.engine.data.models.SDFile;
import com.dalnefen.workout.play.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

public final class AppDataFiles {
	private static String TAG = "a";

	public static File getVideoFile(Context context, long _id,
			boolean encrypted) {
		// For example id 12 with encrypted true gives <files dir>/videos/12.mp4; the path is only
		// built, no file is created.
		return new File(getStorageDir(context, encrypted).getAbsolutePath()
				+ "/videos/" + _id + ".mp4");
	}

	public static File getThumbFile(Context context, long _id,
			boolean encrypted) {
		// Same root as the videos, but in a thumbs folder with a .png suffix, so id 12 gives
		// <storage dir>/thumbs/12.png.
		return new File(getStorageDir(context, encrypted).getAbsolutePath()
				+ "/thumbs/" + _id + ".png");
	}

	@TargetApi(8)
	public static File getStorageDir(Context context, boolean encrypted) {
		return (encrypted) ? context.getFilesDir() : context
				.getExternalFilesDir(null);
	}

	public static String getDatabasesPath(Context context) {
		// Built from the parent of the internal files directory, so the result ends with a slash,
		// e.g. <app data dir>/databases/.
		return context.getFilesDir().getParent() + "/databases/";
	}

	private void fix360Exercises(Context context, PreferenceStore store) {
		// The flag is written after the import whether or not it threw InstallException, so a
		// failed import is not retried on later calls.
		if (!store.readBoolean("fixed_360_exercises")) {
			Log.d(TAG, "fix360Exercises()");
			String basePath = context.getFilesDir().getAbsolutePath();
			DataInstaller installer = new DataInstaller(context, basePath, true);
			try {
				installer.importDatabase("data.zip");
			} catch (InstallException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}

			store.writeBoolean("fixed_360_exercises", true);
		}
	}

	private void fixAvailableExercises(Context context, PreferenceStore store) {
		// Recomputes the available column for every exercise row from whether both of its video
		// files exist; the flag is set even when the query returns null.
		if (!store.readBoolean("fixed_available_exercises")) {
			Log.d(TAG, "fixAvailableExercises()");
			final Cursor c = context.getContentResolver().query(
					ExerciseTable.CONTENT_URI, null, null, null, null);
			if (c != null) {
				List<Exercise> exercises = ExerciseTable.getRows(c, true);
				for (Exercise exercise : exercises) {
					ContentValues values = new ContentValues();
					values.put("available",
							hasExerciseVideos(context, exercise));
					context.getContentResolver().update(
							ExerciseTable.CONTENT_URI,
							values,
							"_id=?",
							new String[] { String.valueOf(exercise._id) });
				}
			}
			store.writeBoolean("fixed_available_exercises", true);
		}
	}

	private void fixA6W2Files(Context context, PreferenceStore store)
			throws IOException {
		if (!store.readBoolean("fixed_a6w2_exercises")) {
			Log.d(TAG, "fixA6W2Files()");
			if (context.getFilesDir() != null) {
				String basePath = context.getFilesDir().getAbsolutePath();

				// The presence of thumbs/464.png is the test for whether this repair already
				// happened on this device.
				File videoFile = new File(basePath + "/thumbs/464.png");
				if (!videoFile.exists()) {
					Log.d(TAG, "running a6w2 Fix ..");
					// run the fix
					ZipPackageReader reader = new ZipPackageReader(basePath);
					// data.zip is first copied out of the assets into the internal files root,
					// because ZipPackageReader opens archives by path under basePath.
					copyAsset(context, "data.zip", null, true);
					ZipFile zipFile = reader.openZip("data.zip");
					reader.copyZipEntry(zipFile, "464.png", basePath
							+ "/thumbs");
					reader.copyZipEntry(zipFile, "463.mp4", basePath
							+ "/videos");

					// update database tuple with fixes
					ContentValues values = new ContentValues();
					// rid1 and trid1 take the ids that match the two files just extracted, 463.mp4
					// and 464.png; the update touches rows with xid 16.
					values.put("rid1", 463);
					values.put("trid1", 464);
					values.put("time1", 11250);
					context.getContentResolver().update(
							ExerciseTable.CONTENT_URI, values,
							"xid=16", null);

				} else {
					Log.d(TAG, "a6w2 Fix already ran..");
				}

				// set the preference
				store.writeBoolean("fixed_a6w2_exercises", true);

			} else {
				// No flag is written in this branch, so the repair is attempted again on the next
				// call.
				Log.e(TAG, "files directory does not exists");
			}
		}

	}

	/**
	 * Only the last path segment of asset is kept as the file name, so sounds/beep.ogg with
	 * toFolder null lands at <storage dir>/beep.ogg; toFolder inserts one folder between the
	 * storage root and that name.
	 */
	public static void copyAsset(Context context, String asset, String toFolder,
			boolean encrypted) throws IOException {
		final InputStream streamIn = context.getAssets().open(asset);
		File file;

		String[] pos = asset.split("/");
		if (toFolder != null) {
			file = new File(getStorageDir(context, encrypted).getAbsolutePath()
					+ "/" + toFolder, pos[pos.length - 1]);

		} else {
			file = new File(getStorageDir(context, encrypted).getAbsolutePath(),
					pos[pos.length - 1]);
		}

		// mkdirs on the target path also creates its parent folders; the exists/delete step below
		// then clears whatever sits at the target so the copy writes a new file.
		file.mkdirs();
		if ((context.getFilesDir() != null)
				&& (!context.getFilesDir().exists())) {
			context.getFilesDir().mkdirs();
		}

		if (file.exists())
			file.delete();

		OutputStream out = new FileOutputStream(file);
		byte buf[] = new byte[1024];
		int len;
		// Copies in 1 KB chunks until read returns -1 at the end of the asset.
		while ((len = streamIn.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		streamIn.close();
		out.flush();
		out.close();
	}

	/**
	 * Walks folder recursively and groups qualifying audio files by the absolute path of the
	 * folder that directly holds them; e.g. a 3 MB song.MP3 in /sdcard/Music is added under key
	 * /sdcard/Music. Files under 2,000,000 bytes or with other extensions are skipped, and a list
	 * already in map is appended to.
	 */
	public static void collectSdFiles(File folder, Map<String, List<SDFile>> map) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				collectSdFiles(f, map);
			} else {
				if (isSupportedAudio(f.getName()) && isAboveSizeThreshold(f)) {
					List<SDFile> sdFiles = map.get(folder.getAbsolutePath());
					if (sdFiles == null)
						sdFiles = new ArrayList<SDFile>();
					sdFiles.add(new SDFile(folder.getAbsolutePath(), f
							.getName()));
					map.put(folder.getAbsolutePath(), sdFiles);
				}
			}
		}

	}

	/**
	 * listFiles returns null for an unreadable folder or a non-directory, which is then skipped.
	 */
	public static void collectFiles(File folder, Set<File> result) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				collectFiles(f, result);
			} else {
				result.add(f);
			}
		}
	}

	/**
	 * Does not close rawResource, which stays with the caller. The output file is created or
	 * truncated, and its parent folder must already exist for FileOutputStream to open it.
	 */
	public static void copyStream(InputStream rawResource, File out)
			throws IOException {
		OutputStream fos = new FileOutputStream(out);
		byte[] buffer = new byte[1024];
		int count = -1;
		while ((count = rawResource.read(buffer, 0, buffer.length)) > 0) {
			fos.write(buffer, 0, count);
		}
		fos.close();
	}

	/**
	 * Returns true both when the target already exists (nothing is copied) and after a successful
	 * copy; false only on IOException.
	 */
	public static boolean copyRawResource(Context context, int r, String path,
			String name) {
		File f = new File(path + "/" + name);
		if (f.exists()) {
			Log.d(TAG, "[exists : " + f.getAbsolutePath() + "]");
			return true;
		}

		InputStream stream = context.getResources().openRawResource(r);
		try {
			// The whole resource is held in memory, sized by available(), before the target folder
			// is created and the bytes written.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			if (!new File(path).exists())
				new File(path).mkdirs();

			FileOutputStream fos = new FileOutputStream(f);
			fos.write(buffer);
			fos.flush();
			fos.close();
			Log.d(TAG,
					"copied [resource:" + r + "] [path:" + f.getAbsolutePath()
							+ "]");
			return true;
		} catch (IOException e) {
			Log.e(TAG, "failed to copy file to: " + f.getAbsolutePath(), e);
		}
		return false;
	}

	private void copyAvatarImages(Context context) {
		File file = context.getFilesDir();
		if (file != null) {
			String basePath = file.getAbsolutePath();
			// Only male.jpg is checked; when it is absent both avatars are copied, and
			// copyRawResource still skips either file that already exists.
			if (!new File(basePath + "/male.jpg").exists()) {
				copyRawResource(context, R.drawable.male, basePath, "male.jpg");
				copyRawResource(context, R.drawable.female, basePath,
						"female.jpg");
			}
		}

	}

	/**
	 * Both clips are looked up in internal storage; a missing video1 or video2 file makes the
	 * exercise unavailable.
	 */
	public static boolean hasExerciseVideos(Context context, Exercise exercise) {
		File file1 = getVideoFile(context, exercise.video1, true);
		File file2 = getVideoFile(context, exercise.video2, true);
		return (file1.exists() && file2.exists());
	}

	public static boolean isAboveSizeThreshold(File file) {
		long size = file.length();
		// The threshold is inclusive: a file of exactly 2,000,000 bytes passes.
		long filterAt = 2000000L;
		return size >= filterAt;
	}

	/**
	 * Order matters: availability is recomputed only after the database import and the a6w2 file
	 * copy, so it sees their rows and files. An IOException from the a6w2 step skips
	 * fixAvailableExercises for this call, while avatar copying, outside the try, always runs.
	 */
	public void applyDataFixes(Context context) {
		try {
			PreferenceStore store = new PreferenceStore(context);
			fix360Exercises(context, store);
			fixA6W2Files(context, store);
			fixAvailableExercises(context, store);
		} catch (IOException e) {
			Log.e(TAG, "failed to run a6w2 fix", e);
		}
		copyAvatarImages(context);
	}

	public static String[] listAssets(Context context, String path) {
		try {
			return context.getAssets().list(path);
		} catch (IOException e) {
			Log.e(TAG, "exception reading assets: ", e);
		}
		// null, not an empty array, signals that the asset list could not be read.
		return null;
	}

	public static boolean isSupportedAudio(String path) {
		FileType type = getFileType(path);
		return (type != FileType.UNKNOWN);
	}

	public static FileType getFileType(String path) {
		// Case-insensitive suffix match, so Track.M4A is M4A; anything else, including names
		// without an extension, is UNKNOWN.
		if (path.toLowerCase().endsWith(".mp3")) {
			return FileType.MP3;
		}
		if (path.toLowerCase().endsWith(".ogg")) {
			return FileType.OGG;
		}
		if (path.toLowerCase().endsWith(".m4a")) {
			return FileType.M4A;
		}
		return FileType.UNKNOWN;
	}

	public static String getProviderName(Context context) {
		String name = "base";
		// Any failure while reading falls back to "base", as does a missing key.
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"droidprovider", 0);
			name = preferences.getString("droidprovider", "base");
		} catch (Exception e) {
			// do nothing
		}
		return name;
	}

	public static void setProviderName(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences(
				"droidprovider", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("droidprovider", name);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getProviderName already sees the new name.
		editor.apply();
	}
}
