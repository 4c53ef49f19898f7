/*
 * Phone activity that hosts WorkoutsFragment and acts as its WorkoutViewListener. Creating a
 * workout runs in three steps: the floating button or the fragment's info view calls onRefresh, a
 * name dialog follows, and then a cooldown picker. The picker opens EditDayScreen with the name
 * and the chosen rest time. A plain tap on a workout loads that workout's days and opens DayScreen
 * on the first one. A long tap shows the delete dialog instead.
 */
package com.dalnefen.workout.workouts.ui.phone;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.day.navigation.DayNavigator;
import com.dalnefen.workout.day.ui.phone.DayScreen;
import com.dalnefen.workout.day.ui.phone.EditDayScreen;
import com.dalnefen.workout.util.Action2;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.Screen;
import com.dalnefen.workout.ui.listeners.WorkoutViewListener;

import java.util.List;

public class WorkoutsScreen extends Screen implements WorkoutViewListener {

	private FloatingActionButton createButton;

	String tag = WorkoutsScreen.class.getSimpleName();

	/**
	 * TextUtils.isEmpty is true for both null and "", so either case shows the required-name toast
	 * and stops the create flow.
	 */
	private boolean validateWorkoutName(String name) {
		if(TextUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.create_workout_name_required), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onRefresh() {
		// The dialog delivers the typed name through the Action2 result, which is cast to String;
		// only a non-empty name moves on to the cooldown picker.
		Dialogs.showWorkoutNameDialog(this, new Action2() {
			@Override
			public void run() {
				final String workoutName = (String) getResult();
				if(!validateWorkoutName(workoutName)) {
					return;
				}
				showCooldownPicker(workoutName);
			}
		});
	}

	@Override
	public void onToggle(boolean value) {
		//do nothing...
	}

	@Override
	public void onWorkoutView(final View view, final Workout workout, boolean isPremiumCheck) {
		// The fragment passes its longClick flag as this argument, so a long press takes this
		// branch and hands the delete dialog a runnable that opens the workout through
		// DayNavigator.
		if(isPremiumCheck) {
			final Runnable openDay = new Runnable() {
				@Override
				public void run() {
					DayNavigator.openWorkout(WorkoutsScreen.this, workout);
				}
			};
			Dialogs.showDeleteWorkoutDialog(this, workout.name, openDay);
		} else {
			// Days are fetched synchronously on the calling thread by workout id, and the cursor
			// is closed right after the rows are copied into the list.
			Cursor dayCursor = getContentResolver().query(DayTable.CONTENT_URI, null, "wid=?", new String[] {String.valueOf(workout.wid)}, null);
			List<Day> days = DayTable.getRows(dayCursor, true);
			dayCursor.close();

			int[] viewLocation = new int[2];
			int[] viewDimens = new int[2];
			// With no view, both arrays stay {0, 0}, so DayScreen still receives a location and
			// size extra.
			if(view != null) {
				viewDimens[0] = view.getWidth();
				viewDimens[1] = view.getHeight();
				view.getLocationOnScreen(viewLocation);
			}

			Intent intent = new Intent(WorkoutsScreen.this, DayScreen.class);
			// Requires at least one day row for the workout, because only the first day is passed
			// on; an empty list makes get(0) throw IndexOutOfBoundsException.
			intent.putExtra("day", days.get(0));
			intent.putExtra("workout_name", workout.name);
			intent.putExtra("day_index", -1);
			intent.putExtra("com.dalnefen.theme.utils.location", viewLocation);
			intent.putExtra("com.dalnefen.theme.utils.dimens", viewDimens);
			startActivity(intent);
			// Passing 0 and 0 turns off the default activity switch animation, leaving any
			// transition to DayScreen, which receives the view bounds.
			overridePendingTransition(0, 0);
		}
	}

	void showCooldownPicker(final String workoutName) {
		final RadioGroup group = new RadioGroup(this);
		group.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		// The label and value arrays are read as a pair by index: button i shows cooldownTimes[i]
		// and carries cooldownTimeInt[i], so the value array must be at least as long as the label
		// array.
		String[] cooldownTimes = getResources().getStringArray(R.array.create_workout_cooldown_time);
		int[] cooldownTimeInt = getResources().getIntArray(R.array.create_workout_cooldown_time_value);
		for (int i = 0; i < cooldownTimes.length; i++) {
			String s = cooldownTimes[i];
			int intvalue = cooldownTimeInt[i];

			RadioButton button = ThemeHelper.createRadioButton(this);
			// Only the button whose label is exactly "30s" starts checked; if no label matches,
			// the group starts with nothing selected.
			button.setChecked(s.equals("30s"));
			// The numeric value travels on the button's tag under R.id.resttime, so the confirm
			// handler reads it without re-indexing the arrays.
			button.setTag(R.id.resttime, intvalue);
			button.setText(s);
			group.addView(button);
		}

		Dialogs.showCooldownDialog(this, group, new Runnable() {
			@Override
			public void run() {
				//start the new day screen
				final int selection = group.getCheckedRadioButtonId();
				final RadioButton selectionButton = (RadioButton) group.findViewById(selection);
				// Unboxing the tag to int requires a checked button whose tag was set above; the
				// result is sent to EditDayScreen as "cooldowntime".
				final int cooldown = (int)selectionButton.getTag(R.id.resttime);

				Intent intent = new Intent(WorkoutsScreen.this, EditDayScreen.class);
				intent.putExtra("workout_name", workoutName);
				intent.putExtra("cooldowntime", cooldown);
				startActivity(intent);
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen2_workouts);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		createButton = (FloatingActionButton) findViewById(R.id.workout_create);

		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setSupportActionBar(toolbar);
		CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setTitle(getString(R.string.workouts));

		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRefresh();
			}
		});

		// On recreation the FragmentManager restores the existing fragment itself, so adding it
		// again here would stack a second list.
		if (savedInstanceState == null) {
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.list_workouts, new WorkoutsFragment(), WorkoutsFragment.class.getSimpleName());
			transaction.commit();
		}

		// The button starts at scale 0 and grows to full size on the first frame; alpha is not
		// lowered beforehand, so only the scale changes visibly.
		createButton.setScaleX(0);
		createButton.setScaleY(0);

		// The listener removes itself on its first call, so the 700 ms grow animation with
		// anticipate and overshoot runs once per activity creation, not on every redraw.
		findViewById(R.id.workouts_root).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				createButton.animate().setDuration(700).scaleX(1).scaleY(1).alpha(1).setInterpolator(new AnticipateOvershootInterpolator()).start();
				findViewById(R.id.workouts_root).getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so it does not outlive the activity window it was
		// attached to.
		Dialogs.dismissCurrent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button behaves like the back key; other items fall through to the
		// default handling.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
