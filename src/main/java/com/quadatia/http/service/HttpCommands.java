/*
 * Commands the service carries out: reset, load a page on a port, set a priority.
 */
package com.quadatia.http.service;

public interface HttpCommands {
    public void reset();
    public void loadPage(int port);
    public void setPriority(int priority);
}
