package com.quadatia.session;

// navigation types: 1 next, 2 current, 3 previous
public interface Playlist {

	// index of the current item
	int size();
	Object getCurrentItem();

	interface LoadCallback {
		void onLoaded(Exception e);
	}

	interface ItemCallback {
		/**
		 * which is the navigator's flags value for the loaded item.
		 */
		void onItemLoaded(Object track, int which, Exception e);
	}

	void load(LoadCallback callback);
	void loadItem(ItemCallback callback, int position);
    boolean canNavigate(int type);
    void navigate(int type, ItemCallback callback);
	String getLabel(int which);
    void finish();
}
