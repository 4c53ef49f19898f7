/*
 * Callback a child step uses to make its host redraw after a setting changes.
 */
package com.dalnefen.workout.settings.ui.tv;

public interface Refreshable
{
	public void refresh();
}
