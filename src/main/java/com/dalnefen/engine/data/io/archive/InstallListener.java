/*
 * Callback receiving an integer result code and an error, null on success.
 */
package com.dalnefen.engine.data.io.archive;

public interface InstallListener {
    void onResult(int resultCode, Exception error);
}
