/*
 * Contract for reading and storing a single file item keyed by its source string.
 */
package com.quadatia.network.data.source;

import com.quadatia.network.models.FileResponseItem;

import rx.Observable;

public interface FilesDataSource {
    Observable<FileResponseItem> getFile(String source);

    void saveFile(String source, FileResponseItem file);
}
