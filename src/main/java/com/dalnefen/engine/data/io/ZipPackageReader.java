/*
 * Reads a zip archive stored under a fixed base folder: it decodes the manifest and per-workout
 * JSON entries into model objects through JsonParser, and extracts single entries to disk. Callers
 * open the archive with openZip and pass the ZipFile to the other methods.
 */
package com.dalnefen.engine.data.io;

import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.payload.DataManifest;
import com.dalnefen.engine.data.models.payload.JsonParser;
import com.dalnefen.engine.data.models.payload.WorkoutPayload;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipPackageReader {
	static String TAG = "a";
	private final String basePath;

	public ZipPackageReader(final String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Joins lines with the platform line separator, leaving one after the last line too; bytes are
	 * decoded with the default charset.
	 */
	private String readStream(final InputStream inputStream) throws IOException {
		BufferedReader bufferedReader;
		bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String separator = System.getProperty("line.separator");
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			stringBuilder.append(line);
			stringBuilder.append(separator);
		}
		return stringBuilder.toString();
	}

	public synchronized DataManifest readManifest(final ZipFile zipFile)
			throws IOException {
		// Any failure, including a missing manifest entry or unparsable JSON, is rethrown as one
		// IOException that carries the cause.
		try {
			ZipEntry ze;
			ze = zipFile.getEntry("manifest");
			InputStream inputStream = zipFile.getInputStream(ze);
			String manifestJson = readStream(inputStream);
			return JsonParser.getManifest(manifestJson);
		} catch (Exception e) {
			throw new IOException("failed to decode manifest payload", e);
		}
	}

	public WorkoutPayload readWorkoutPayload(final ZipFile zipFile,
			final int workoutId) throws IOException {
		// Entries are named by workout id, e.g. workout 7 is read from entry wo_7.
		ZipEntry ze = zipFile.getEntry("wo_" + workoutId);
		InputStream inputStream = zipFile.getInputStream(ze);
		String json = readStream(inputStream);
		WorkoutPayload workoutPayLoad = JsonParser.getWorkoutPayLoad(json);
		inputStream.close();
		return workoutPayLoad;
	}

	public ZipFile openZip(String name) throws IOException {
		String path = basePath + "/" + name;
		Log.d(TAG, "getZipFile(): " + path);
		return new ZipFile(path);
	}

	public void copyZipEntry(ZipFile zipFile, String file, String toFolder)
			throws IOException {

		Log.d(TAG, "copyZipEntry() : zipFile = [" + zipFile + "], file = ["
				+ file + "], toFolder = [" + toFolder + "]");

		ZipEntry ze;
		ze = zipFile.getEntry(file);
		// An entry absent from the archive is skipped without error; otherwise it is written to
		// toFolder under its entry name.
		if (ze != null) {
			InputStream inputStream = zipFile.getInputStream(ze);
			File outputFile = new File(toFolder + "/" + file);
			AppDataFiles.copyStream(inputStream, outputFile);
		}
	}
}
