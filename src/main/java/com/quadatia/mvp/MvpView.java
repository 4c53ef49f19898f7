package com.quadatia.mvp;

/**
 * Base interface for the Visual layer of the model-view-presenter structure.
 *
 * As of now it's mainly used as a marker interface, but it could be used
 * whenever its useful to define functionality expected from
 * any implementation of this interface.
 */
public interface MvpView {
}
