/*
 * Three install states: idle, running the primary package, or running.
 */
package com.dalnefen.engine.data.io.archive;

public enum InstallState {
    INSTALL_IDLE,
    INSTALL_RUNNING_PRIMARY,
    INSTALL_RUNNING
}
