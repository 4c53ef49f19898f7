/*
 * Hosts the TV launcher: a row of menu tiles that each start another screen, the signed-in
 * profile, and a tile for a paid download. onCreate must run first, because it creates the
 * preference store and the data service client that every later method uses. onResume registers
 * the download receiver, refreshes the profile and connects the data service, and onPause undoes
 * the connect and registration, so download broadcasts only reach this screen between the two.
 * Install progress codes from the data service can trigger a one-time database reopen, guarded by
 * a stored flag.
 */
package com.dalnefen.workout.main.ui.tv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.engine.data.DataServiceClient;
import com.dalnefen.engine.data.ProgressListener;
import com.dalnefen.engine.data.WorkoutProvider;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.calendar.ui.tv.CalendarScreen;
import com.dalnefen.workout.exercise.ui.tv.ExercisesScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.tv.PlaylistListScreen;
import com.dalnefen.workout.quick.tv.QuickScreen;
import com.dalnefen.workout.settings.ui.tv.SettingsScreen;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.ui.base.ScreenTV;
import com.dalnefen.workout.workouts.ui.tv.WorkoutsScreen;
import com.quadatia.calendar.CalendarCache;

public class MainScreen extends ScreenTV implements ProgressListener {
	String TAG = MainScreen.class.getSimpleName();

	private View progressContainer;
	private ImageView progressBar;
	private DataServiceClient dataService;
	private PreferenceStore preferences;

	private ImageView profileAvatar;
	private TextView profileName;
	private ImageView profileLogo;
	private TvMenuView downloadMenu;
	/**
	 * Set from each download broadcast; together with purchased it decides what a click on the
	 * download tile does.
	 */
	private boolean downloading;
	/**
	 * Read once in onCreate from the receipt store; the shown code does not refresh it later.
	 */
	private boolean purchased;

	/**
	 * Re-reads the profile name and image from preferences whenever it receives a broadcast.
	 */
	private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.d(TAG, "PROFILE CHANGE DETECTED");
			refreshProfile();
		}
	};
	/**
	 * A broadcast without the running extra counts as not running, because the default is false.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.d(TAG, "DOWNLOAD CHANGE DETECTED");
			downloading = intent.getBooleanExtra("com.dalnefen.workout.action.ARG_DOWNLOAD_RUNNING", false);
			updateDownloadTitle(intent);
		}
	};

	/**
	 * If no image URL is stored (null or empty), the avatar is hidden and the app logo and app
	 * name are shown instead. Otherwise the URL is loaded into the avatar with a Glide cross-fade,
	 * and the stored name is shown, which may be null.
	 */
	private void refreshProfile() {
		String playlistName = preferences.readStringOrNull("person_name");
		String imageUrl = preferences.readStringOrNull("person_url");

		if(TextUtils.isEmpty(imageUrl)){
			profileAvatar.setVisibility(View.GONE);
			profileLogo.setVisibility(View.VISIBLE);
			profileName.setText(getString(R.string.app_name_store));
		} else {
			profileAvatar.setVisibility(View.VISIBLE);
			profileLogo.setVisibility(View.GONE);
			Glide.with(this).load(imageUrl).crossFade().into(profileAvatar);
			profileName.setText(playlistName);
		}
	}
	/**
	 * Reopens the provider at most once. The flag is written only after a reopen, so when
	 * fromContext returns null nothing is stored and the next call tries again.
	 */
	private void refreshDatabase() {
		boolean refreshedDatabase = preferences.readBoolean("3_0_1");
		if (!refreshedDatabase) {
			Log.d(TAG, "refreshing db: ");
			WorkoutProvider provider = WorkoutProvider.fromContext(this);
			if(provider != null) {
				provider.reopen(AppDataFiles.getProviderName(MainScreen.this));
				preferences.writeBoolean("3_0_1", true);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_tv);
		TvMenuView quick = (TvMenuView) findViewById(R.id.launcher_quick);
		TvMenuView calendar = (TvMenuView) findViewById(R.id.launcher_calendar);
		TvMenuView work = (TvMenuView) findViewById(R.id.launcher_workout);
		TvMenuView ex = (TvMenuView) findViewById(R.id.launcher_exercises);
		TvMenuView set = (TvMenuView) findViewById(R.id.launcher_settings);
		TvMenuView music = (TvMenuView) findViewById(R.id.launcher_music);
		downloadMenu = (TvMenuView) findViewById(R.id.launcher_download);
		progressBar = (ImageView) findViewById(R.id.tv_progress);
		progressContainer = findViewById(R.id.tv_progress_container);
		// This screen is passed as both the context and the ProgressListener, so its
		// onProgressChanged and onComplete receive the service's callbacks.
		dataService = DataServiceClient.create(this, this);
		preferences = new PreferenceStore(this);

		profileAvatar = (ImageView) findViewById(R.id.profile_avatar);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileLogo = (ImageView) findViewById(R.id.profile_logo);

		LinearLayout tv_menu = (LinearLayout) findViewById(R.id.tv_menu);
		tv_menu.setClipChildren(false);
		// isFemale comes from the base screen and picks the palette that every tile below shares.
		boolean female = isFemale;
		int primaryColor = getResources().getColor(female ? R.color.palette_female4 : R.color.palette_male4);

		quick.setBackgroundAndTextColor(primaryColor, Color.WHITE);
		calendar.setBackgroundAndTextColor(primaryColor, Color.WHITE);
		work.setBackgroundAndTextColor(primaryColor, Color.WHITE);
		ex.setBackgroundAndTextColor(primaryColor, Color.WHITE);
		set.setBackgroundAndTextColor(primaryColor, Color.WHITE);
		music.setBackgroundAndTextColor(primaryColor, Color.WHITE);
		downloadMenu.setBackgroundAndTextColor(primaryColor, Color.WHITE);

		quick.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainScreen.this, QuickScreen.class));
			}
		});

		calendar.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainScreen.this, CalendarScreen.class));
			}
		});

		work.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainScreen.this, WorkoutsScreen.class));
			}
		});
		ex.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainScreen.this, ExercisesScreen.class);
				i.putExtra("exercise_selection", false);
				startActivity(i);
			}
		});
		set.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainScreen.this, SettingsScreen.class));
			}
		});
		music.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainScreen.this, PlaylistListScreen.class));
			}
		});

		// Ownership of the in-app product sets the tile's title and icon: a download prompt with a
		// download icon when bought, a purchase prompt with a lock icon when not.
		purchased = SharedPrefsReceiptStore.containsSku(this, getString(R.string.playstore_inapp_id));
		downloadMenu.setTitle(
				purchased
						? getString(R.string.state_machine_requires_download)
						: getString(R.string.state_machine_requires_purchase)
		);
		downloadMenu.setIcon(purchased ? R.drawable.ic_download : R.drawable.ic_lock);
		downloadMenu.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog opens only when the product is bought and no download is
				// running. Every other case, such as a click while a download runs, passes the
				// product id to onTextSelected instead.
				if(!downloading && purchased ){
					showDownloadDialog();
				} else {
					onTextSelected(getString(R.string.playstore_inapp_id));
				}
			}
		});
		// The Quick tile is shown only when CalendarCache has at least one upcoming month.
		if (CalendarCache.getInstance().getNextMonths().size() <= 0) {
			quick.setVisibility(View.GONE);
		} else {
			quick.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The dialog receives resource ids rather than text, and request code 23 is the one
	 * onActivityResult checks for.
	 */
	public void showDownloadDialog() {
		Intent i = new Intent(this, AlertGuidedScreen.class);
		i.putExtra("arg_title", R.string.day_dialog_video_download_required_title);
		i.putExtra("arg_icon", R.drawable.ic_download);
		i.putExtra("arg_no", R.string.no);
		i.putExtra("arg_yes", R.string.day_dialog_video_download_download);
		i.putExtra("arg_desc", R.string.day_dialog_video_download_required);
		startActivityForResult(i, 23);
	}
	@Override
	public void onPause() {
		super.onPause();
		dataService.disconnect();
		unregisterReceiver(downloadReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(
			downloadReceiver,
			new IntentFilter("com.dalnefen.workout.action.ACTION_DOWNLOADING")
		);
		refreshProfile();
		dataService.connect();
	}
	/**
	 * The intent argument is not read; the title depends only on the downloading field set just
	 * before this call.
	 */
	void updateDownloadTitle(Intent i){
		downloadMenu.setTitle(
				getString(downloading ? R.string.state_machine_downloading2 :
				R.string.state_machine_requires_download)
		);
	}

	@Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a confirmed result for request 23 logs the download and starts fetching the "hd"
		// file; cancelled results and other request codes do nothing here.
		if (resultCode == Activity.RESULT_OK && requestCode == 23) {
			Workout workout = new Workout();
			workout.wid = -1;
			workout.custom = true;
			analytics.logDownload("hd", syncManager.getUserId());
			filesPresenter.fetchFile("hd", true);

		}
	}

	// install state codes reported by the data service
	@Override public void onProgressChanged(final int progress) {
		Log.d(TAG, "onDataServiceStateChanged()");
		// Idle and primary-completion codes both call refreshDatabase, which does its work only
		// once; completion and failure are only logged.
		switch (progress) {
		case 32:
			Log.d(TAG, "STATE_INSTALL_IDLE");
			refreshDatabase();
			break;
		case 41:
			Log.d(TAG, "STATE_INSTALL_COMPLETED_PRIMARY");
			refreshDatabase();
			break;
		case 42:
			Log.d(TAG, "STATE_INSTALL_COMPLETED");
			break;
		case 45:
			Log.d(TAG, "STATE_INSTALL_FAILED");
			break;
		default:
			break;
		}
	}

	/**
	 * Only the connected and disconnected codes are logged; any other code is ignored.
	 */
	@Override public void onComplete(final int error) {
		switch (error) {
		case 60:
			Log.d(TAG, "CONNECTED");
			break;
		case 61:
			Log.d(TAG, "DISCONNECTED");
			break;
		default:
			break;
		}
	}
}
