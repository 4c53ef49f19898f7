/*
 * Builds the menu entries for a fixed set of actions: calendar reset, podcast, trainer and music
 * settings, sign-in, save, workout reset and workout creation. Each factory method creates a
 * MenuItem2.Builder and sets an id and a title, mostly taken from string resources. It also
 * attaches a Hint whose getText returns the icon as a resource URI string from ResourceUris. The
 * settings and create-workout entries also carry an Intent that opens the class the caller passes
 * in. Apart from sign-in, every icon URI is built again each time getText is called, not when the
 * item is built.
 */
package com.dalnefen.workout.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadatia.mvp.account.AccountHelper;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.util.ResourceUris;
import com.dalnefen.workout.play.R;

public class ActionFactory {

    /**
     * Unlike the other factories, the id here is always R.id.action_calendar rather than a
     * caller-supplied actionId, and no Intent is attached.
     */
    public static MenuItem2 calendarResetAction(final Context context) {
        // The anonymous Hint captures context and calls getResources() inside getText, so the
        // context is used each time the hint is read, not only while the item is being built.
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_tv_calendar);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(R.id.action_calendar)
                .setTitle(context.getString(R.string.calendar_reset));
        builder.setHint(hint);
        return builder.build();
    }

    public static MenuItem2 podcastAction(final Context context, final int actionId) {
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_tv_rss);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(context.getString(R.string.podcast_title));
        builder.setHint(hint);
        return builder.build();
    }

    /**
     * The Intent is built with the given context and targets launchClass, so the entry carries its
     * own launch target along with the id.
     */
    public static MenuItem2 trainerSettingsAction(final Context context, final int actionId, final Class<?> launchClass) {
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_settings_trainer);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(context.getString(R.string.settings_trainer))
                .setIntent(new Intent(context, launchClass));
        builder.setHint(hint);
        return builder.build();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and in either case the label and the icon
     * are both replaced. For example, ("Sign out", "") yields the AccountHelper label with the
     * ic_signin icon. With a non-empty iconUrl, actionLabel is used exactly as passed.
     */
    public static MenuItem2 signInAction(final Context context, final int actionId, String actionLabel, String iconUrl) {
        if(TextUtils.isEmpty(iconUrl)) {
            actionLabel = AccountHelper.getSignInActionLabel(context);
            iconUrl = ResourceUris.forResource(context.getResources(), R.drawable.ic_signin);
        }
        // Copied into a final local because iconUrl may have been reassigned above, and the
        // anonymous Hint can only capture an effectively final variable.
        final String icon  = iconUrl;
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return icon;
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(actionLabel);
        builder.setHint(hint);
        return builder.build();
    }

    /**
     * No Intent is set on this entry; only the caller-chosen actionId distinguishes it.
     */
    public static MenuItem2 saveAction(final Context context, final int actionId) {
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_save);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(context.getString(R.string.workouts_create_save));
        builder.setHint(hint);
        return builder.build();
    }

    public static MenuItem2 musicSettingsAction(final Context context, final int actionId, final Class<?> launchClass) {
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_settings_music);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(context.getString(R.string.settings_music))
                .setIntent(new Intent(context, launchClass));
        builder.setHint(hint);
        return builder.build();
    }

    public static MenuItem2 resetWorkoutAction(final Context context, final int actionId) {
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_action_restore);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(context.getString(R.string.create_workout_reset));
        builder.setHint(hint);
        return builder.build();
    }

    /**
     * The title comes from the workouts_empty string rather than from a "create" string, and
     * tapping the entry opens launchClass.
     */
    public static MenuItem2 createWorkoutAction(final Context context, final int actionId, final Class<?> launchClass) {
        final MenuItem2.Hint hint = new MenuItem2.Hint() {
            @Override
            public String getText() {
                return ResourceUris.forResource(context.getResources(), R.drawable.ic_tv_create);
            }
        };

        final MenuItem2.Builder builder = new MenuItem2.Builder()
                .setId(actionId)
                .setTitle(context.getString(R.string.workouts_empty))
                .setIntent(new Intent(context, launchClass));
        builder.setHint(hint);
        return builder.build();
    }
}
