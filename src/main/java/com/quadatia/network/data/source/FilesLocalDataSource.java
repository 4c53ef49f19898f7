/*
 * Caches file items in memory, keyed by source string, in a map held by one shared instance.
 */
package com.quadatia.network.data.source;

import android.support.annotation.Nullable;

import com.quadatia.network.models.FileResponseItem;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

public class FilesLocalDataSource implements FilesDataSource {

    @Nullable
    private static FilesLocalDataSource INSTANCE = null;

    private Map<String, FileResponseItem> items = new HashMap<>();

    // Prevent direct instantiation.
    private FilesLocalDataSource() {
    }

    public static FilesLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FilesLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<FileResponseItem> getFile(String source) {
        FileResponseItem file = items.get(source);

        // A missing entry gives an empty observable that completes without emitting, not an error.
        if (file != null) {
            return Observable.just(file);
        }

        return Observable.empty();
    }

    @Override
    public void saveFile(String source, FileResponseItem file) {
        // A later save for the same source replaces the earlier item.
        items.put(source, file);
    }
}
