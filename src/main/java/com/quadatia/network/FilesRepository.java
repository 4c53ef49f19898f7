/*
 * Serves one file per format string from an in-memory map, a local data source and a remote one,
 * tried in that order. A read from either source stores the result in the map. A remote read also
 * saves the file locally and clears the dirty flag that refreshFiles sets. saveFile writes through
 * to both sources and the map, and getInstance creates one shared instance lazily.
 */
package com.quadatia.network;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.quadatia.network.data.source.FilesDataSource;
import com.quadatia.network.models.FileResponseItem;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class FilesRepository implements FilesDataSource {

    @Nullable
    private static FilesRepository INSTANCE = null;

    private final FilesDataSource filesRemoteDatasource;

    private final FilesDataSource filesLocalDatasource;

    /**
     * Keyed by format string; nullable and package-visible, so getFile and saveFile recreate it
     * when it is null.
     */
    @Nullable
    @VisibleForTesting
    Map<String, FileResponseItem> cachedFiles = new HashMap<>();

    /**
     * getFile reads this when it is called; only a remote emission resets it to false.
     */
    @VisibleForTesting
    boolean cacheIsDirty = false;


    private FilesRepository(FilesDataSource filesLocalDatasource, FilesDataSource filesRemoteDatasource) {
        this.filesLocalDatasource = filesLocalDatasource;
        this.filesRemoteDatasource = filesRemoteDatasource;
    }

    private FileResponseItem getFileFromFormat(String format) {
        // An empty map and a missing format both give null, which sends getFile on to the sources.
        if (cachedFiles != null && cachedFiles.size() != 0) {
            return cachedFiles.get(format);
        }
        return null;
    }

    private Observable<FileResponseItem> getFileFromLocalRepository(final String format) {
        return filesLocalDatasource.getFile(format).doOnNext(
                new Action1<FileResponseItem>() {
                    @Override
                    public void call(FileResponseItem file) {
                        // Stores the local result but leaves the dirty flag as it is.
                        FilesRepository.this.cachedFiles.put(format, file);
                    }
                });
    }

    private Observable<FileResponseItem> getFileFromRemoteRepository(final String format) {
        return filesRemoteDatasource.getFile(format).doOnNext(
                new Action1<FileResponseItem>() {
                    @Override
                    public void call(FileResponseItem file) {
                        // Saved locally first, so later fetches can find the file in the local
                        // source even when the map is empty.
                        FilesRepository.this.filesLocalDatasource.saveFile(format, file);
                        FilesRepository.this.cachedFiles.put(format, file);
                        FilesRepository.this.cacheIsDirty = false;
                    }
                });
    }

    /**
     * The arguments count only on the first call; the constructor takes local first, so they are
     * passed in swapped order.
     */
    public static FilesRepository getInstance(FilesDataSource filesRemoteDatasource,
                                              FilesDataSource filesLocalDatasource) {
        if (INSTANCE == null) {
            INSTANCE = new FilesRepository(filesLocalDatasource, filesRemoteDatasource);
        }
        return INSTANCE;
    }


    /**
     * A cache hit skips both sources. Otherwise the first of the local and remote results is
     * taken, or the remote one after a refresh, and a null file becomes NoSuchElementException.
     */
    @Override
    public Observable<FileResponseItem> getFile(final String format) {
        FileResponseItem cachedFile = cacheIsDirty ? null : getFileFromFormat(format);
        if (cachedFile != null) {
            return Observable.just(cachedFile);
        }
        if (cachedFiles == null) {
            cachedFiles = new HashMap<>();
        }
        // Example: getFile(f) with a clean cache and no map entry subscribes to local; if local
        // emits a file, it is cached and returned and remote is never subscribed; if local
        // completes empty, remote's file is cached, saved locally and returned.
        return (cacheIsDirty
                ? getFileFromRemoteRepository(format)
                : Observable.concat(getFileFromLocalRepository(format), getFileFromRemoteRepository(format)).take(1))
                .map(new Func1<FileResponseItem, FileResponseItem>() {
                    @Override
                    public FileResponseItem call(FileResponseItem file) {
                        if (file == null) {
                            throw new NoSuchElementException("no files found with format: " + format);
                        }
                        return file;
                    }
                });
    }

    /**
     * Sets the flag; the next getFile call bypasses the memory and local data and loads from remote.
     */
    public void refreshFiles() {
        cacheIsDirty = true;
    }

    @Override
    public void saveFile(String format, FileResponseItem file) {
        filesLocalDatasource.saveFile(format, file);
        filesRemoteDatasource.saveFile(format, file);
        if (cachedFiles == null) {
            cachedFiles = new HashMap<>();
        }
        cachedFiles.put(format, file);
    }

}
