/*
 * Checked exception raised by installation steps, optionally wrapping the underlying cause.
 */
package com.dalnefen.engine.data.io.archive;

public class InstallException extends Exception {
    public InstallException(String s){
        super(s);
    }
    public InstallException(String message, Throwable cause) { super(message, cause); }
    public InstallException(Throwable cause) { super(cause); }
}
