/*
 * Turns a list of exercises into a flat sequence of per-set video items and walks it with a
 * TrackNavigator for the workout presenter. load must run before any other call, since it builds
 * the navigator and starts the session log. Navigation reports items synchronously through the
 * item callback, passing the navigator's flags as the int argument. finish closes the log, marking
 * the day completed when no next item remains, and hands the session to the save listener.
 */
package com.quadatia.session;

import android.content.Context;
import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.quadatia.display.model.VideoItem;
import com.quadatia.navigator.TrackNavigator;
import com.quadatia.sync.io.SyncService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlaylist implements Playlist {

	String tag = VideoPlaylist.class.getSimpleName();

	private final Context context;
	private final boolean repeating;
	private final List<ExerciseInfo> exercises;
	private SessionLogger logger;
	private SessionSaveListener listener;
	private ExerciseSetList sets;

	public VideoPlaylist(Context context, SessionSaveListener listener, boolean repeating, Day day, ArrayList<ExerciseInfo> exercises) {
		this.context = context;
		this.exercises = exercises;
		this.repeating = repeating;
		this.logger = new SessionLogger(context, day);
		this.listener = listener;
	}

	@Override
	public int size() {
		// Reports the navigator's current index, which the presenter keeps as its restart point.
		return sets.getIndex();
	}

	@Override
	public String getLabel(int which) {
		return context.getString(which);
	}

	@Override
	public void loadItem(ItemCallback callback, int position) {
		// Moves the navigator to position, then reports that item as the current one.
		sets.at(position);
		navigate(2, callback);
	}

	@Override
	public void load(LoadCallback callback) {
		// Example: two exercises with 3 and 2 sets yield five items, the first three tagged with
		// exercise index 0, and boundaries of 2 and 4.
		int[] boundaries = new int[exercises.size()];
		ExerciseInfo[] infos = exercises.toArray(new ExerciseInfo[exercises.size()]);
		List<VideoItem> items = new ArrayList<>();
		int count = 0;
		int pos = 0;

		// one video item per set; boundaries holds the last item index of each exercise
		for (ExerciseInfo item : infos) {
			int setCount = item.item.sets;
			for (int i = 1; i <= setCount; i++) {
				count++;
				// Every set of an exercise reuses the same file; the repeating flag picks video2
				// over video1.
				File videoFile = AppDataFiles.getVideoFile(context, repeating ? item.exercise.video2 : item.exercise.video1, true);
				Log.d(tag, "[folder:" + videoFile.getParent() + "] [file:" + videoFile.getName() + "]");
				items.add(
						new VideoItem(
								pos,
								item.item.reps,
								videoFile.getParent(),
								videoFile.getName()
						)
				);

			}

			boundaries[pos] = count -1;
			Log.d(tag, "[set:" + pos + "] [bound:" + boundaries[pos] + "]");
			pos++;
		}

		this.sets = new ExerciseSetList(infos, boundaries,
				items.toArray(new VideoItem[items.size()]));
		logger.logSessionStart();
		// The callback runs synchronously and is never given an error here.
		callback.onLoaded(null);

	}

	public ExerciseInfo getCurrent() {
		return sets.parent();
	}

	@Override
	public boolean canNavigate(int type) {

		switch (type) {

			case 3: // previous
				return sets.hasPrevious();

			case 2: // current
				return true;

			case 1: // next
				return sets.hasNext();

			default:
		}
		return false;
	}

	@Override
	public void finish() {
		// The day counts as completed only when the navigator has no next item.
		logger.logSessionEnd(!sets.hasNext());

		// The session is handed over and a sync requested only when a listener exists, allows
		// saving and a session was started.
		if (listener != null && listener.canSave() && logger.getSession() != null) {
			listener.onSessionReady(logger.getSession());
			SyncService.requestSync(context);
		}

	}

	@Override
	public Object getCurrentItem() {
		return getCurrent();
	}

	@Override
	public void navigate(int type, ItemCallback callback) {

		// Moves happen only when available; otherwise the callback gets a null item and an
		// exception, and an unknown type triggers no callback at all.
		switch (type) {
			case 2: // current
				callback.onItemLoaded(sets.current(),
						sets.flags(), null);
				Log.d(tag, "CURRENT [position: " + sets.getIndex() + "]");
				break;
			case 3: // previous
				if (sets.hasPrevious()) {
					callback.onItemLoaded(sets.previous(),
							sets.flags(), null);
					Log.d(tag, "PREV [position: " + sets.getIndex() + "]");
				} else {
					callback.onItemLoaded(null, sets.flags(), new Exception("NO PREVIOUS VIDEO ITEM AVAILABLE"));
				}
				break;
			case 1: // next
				if (sets.hasNext())  {
					callback.onItemLoaded(sets.next(),
							sets.flags(), null);
					Log.d(tag, "NEXT [position: " + sets.getIndex() +  "]");
				} else {
					callback.onItemLoaded(null, sets.flags(), new Exception("NO NEXT VIDEO ITEM AVAILABLE"));
				}
				break;


		}

	}

	private class ExerciseSetList extends TrackNavigator<ExerciseInfo, VideoItem> {
		public ExerciseSetList(ExerciseInfo[] exerciseInfos, int[] boundaries, VideoItem[] items) {
			super(exerciseInfos, boundaries, items);
		}
	}

}
