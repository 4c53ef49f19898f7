/*
 * Builds and shows the app's themed dialogs from static methods, each passing a content view, a
 * title, button labels and button actions to ThemeHelper.createThemedDialog. All methods share one
 * static currentDialog: each calls dismissCurrent first, then stores and shows the new dialog, so
 * showing one dialog closes the one shown before it. Simple message dialogs build a full-width
 * TextView from an HTML string resource. Others take a view built by the caller, or inflate
 * layouts, as the exercise and credits dialogs do.
 */
package com.dalnefen.workout.actions;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Credit;
import com.dalnefen.engine.data.models.ExerciseHolder;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.Credits;
import com.dalnefen.workout.util.Action2;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.workouts.SetsRepsAdapter;

import java.io.File;

public final class Dialogs {
    /**
     * Only the most recently shown dialog; any earlier one is dismissed before this is replaced.
     */
    private static Dialog currentDialog;

    /**
     * Does nothing to a null or already hidden dialog, but always clears the field.
     */
    public static void dismissCurrent() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }
        currentDialog = null;
    }

    public static void showAboutDialog(Context context) {
        // The OK button's action does nothing of its own.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
            }
        };
        TextView dialogView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The layout params are FrameLayout params, with the text spanning the full width and
        // centred horizontally.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialogView.setLayoutParams(layoutParams);
        dialogView.setText(
                Html.fromHtml(context.getString(R.string.dialog_about_text)));
        dismissCurrent();
        // Passes null for the second button's label and action, unlike the two-button dialogs
        // below.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                dialogView,
                context.getString(R.string.dialog_about_title),
                context.getString(android.R.string.ok),
                callback, null, null);
        currentDialog.show();
    }

    /**
     * The caller builds the content view and owns both actions; the confirm label reuses the
     * add-to-selected string.
     */
    public static void showCooldownDialog(
            Context context, View content, Runnable positive, Runnable negative) {
        dismissCurrent();
        // The title string goes through Html.fromHtml and then toString, which drops any markup
        // but keeps the text.
        currentDialog = ThemeHelper.createThemedDialog(context,
                content,
                Html.fromHtml(context.getString(R.string.create_workout_cooldown_time)).toString(),
                context.getString(R.string.playlists_add_to_selected),
                positive,
                context.getString(android.R.string.cancel),
                negative);
        currentDialog.show();
    }

    public static void showPlaylistChooser(
            Context context, View content, Runnable positive, Runnable negative, boolean autoStart) {
        dismissCurrent();
        currentDialog = ThemeHelper.createThemedDialog(context,
                content,
                context.getString(R.string.day_dialog_choose_playlist),
                context.getString(R.string.create_workout_continue),
                positive,
                context.getString(android.R.string.cancel),
                negative);
        currentDialog.show();
    }

    public static void showExerciseDialog(
            final Context context, final ExerciseHolder holder, Runnable negative, Runnable positive) {
        // Inflated with no parent, because the dialog becomes the host of this layout.
        final View layout = View.inflate(context, R.layout.dialog_exercise, null);
        PreferenceStore prefs = new PreferenceStore(context);
        // The stored female flag picks the second thumbnail and video of the exercise; otherwise
        // the first pair is used.
        boolean female = prefs.readBoolean("female");
        File thumbFile = AppDataFiles.getThumbFile(context, female ? holder.exercise.thumb2 : holder.exercise.thumb1, true);
        // Only the existence of the video file is checked; the video is not loaded here.
        boolean videoExists = AppDataFiles.getVideoFile(context, female ? holder.exercise.video2 : holder.exercise.video1, true).exists();
        final Button setsBtn = (Button) layout.findViewById(R.id.dialog_exercise_sets);
        final Button repsBtn = (Button) layout.findViewById(R.id.dialog_exercise_reps);
        ImageView thumbImage = (ImageView) layout.findViewById(R.id.dialog_exercise_icon);
        // The thumbnail is at full opacity only when the matching video file exists on disk;
        // otherwise it is drawn at 0.1 alpha.
        thumbImage.setAlpha(videoExists ? 1.0f : 0.1f);
        final ListPopupWindow popup1 = new ListPopupWindow(context);
        // Each button opens its own list popup anchored to itself, and picking an entry writes the
        // number both into holder and onto the button.
        final SetsRepsAdapter setsRepsAdapter = new SetsRepsAdapter(context, true);
        popup1.setAdapter(setsRepsAdapter);
        setsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup1.show();
            }
        });
        popup1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String text = (String) setsRepsAdapter.getItem(position);
                // Entries must parse as integers, for example "4" sets holder.sets to 4; anything
                // else makes Integer.valueOf throw NumberFormatException.
                int sets = Integer.valueOf(text);
                // holder changes at once, before the Add button is pressed, so a later Cancel does
                // not undo the change here.
                holder.sets = sets;
                setsBtn.setText(text);
                popup1.dismiss();
            }
        });
        // ListPopupWindow needs an anchor before show, and it is set here before any click can
        // happen.
        popup1.setAnchorView(setsBtn);
        final ListPopupWindow popup2 = new ListPopupWindow(context);
        final SetsRepsAdapter repsWeightAdapter = new SetsRepsAdapter(context, false);
        popup2.setAdapter(repsWeightAdapter);
        repsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup2.show();
            }
        });
        popup2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String text = (String) repsWeightAdapter.getItem(position);
                int reps = Integer.valueOf(text);
                holder.reps = reps;
                repsBtn.setText(text);
                popup2.dismiss();
            }
        });
        popup2.setAnchorView(repsBtn);
        // Glide loads the chosen thumbnail asynchronously, showing the empty icon until the image
        // arrives.
        Glide.with(context).load(thumbFile)
                .placeholder(R.drawable.icn_empty)
                .crossFade().into(thumbImage);
        // default to 3 sets, 5 reps
        setsBtn.setText("3");
        repsBtn.setText("5");
        // These defaults overwrite whatever sets and reps holder carried, so each opening starts
        // at 3 sets and 5 reps.
        holder.sets = 3;
        holder.reps = 5;

        dismissCurrent();
        // The title is the exercise name. positive goes to the Add button and negative to Cancel,
        // which is the reverse of this method's parameter order.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                layout,
                holder.exercise.name,
                context.getString(R.string.create_workout_add),
                positive,
                context.getString(R.string.create_workout_cancel),
                negative);
        currentDialog.show();
    }

    /**
     * positive serves both as the place the name is stored and as the Continue action: the text
     * watcher pushes the text into it, so it holds the latest name when run.
     */
    public static void showWorkoutNameDialog(
            Context context, final Action2 positive) {
        final EditText nameEdit = new EditText(context);
        nameEdit.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nameEdit.setHint(Html.fromHtml(context.getString(R.string.create_workout_name_hint)));
        // The id lets other code find this field through R.id.create_workout_name.
        nameEdit.setId(R.id.create_workout_name);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the whole current text replaces the stored name each
                // time.
                positive.setName(s.toString());
            }
        });
        dismissCurrent();
        // Cancel runs an empty action, so the name already pushed into positive stays there.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                nameEdit,
                context.getString(R.string.create_workout_name),
                context.getString(R.string.create_workout_continue),
                positive,
                context.getString(android.R.string.cancel), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        currentDialog.show();
        // Focus is requested 300 ms after show rather than at once, so the request comes after the
        // dialog has been shown.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.requestFocus();
            }
        }, 300);
    }

    public static void showDownloadCancelDialog(
            Context context, Runnable positive) {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText(Html.fromHtml(context.getString(R.string.download_dialog_cancel_description)));
        dismissCurrent();
        // Yes runs positive; No has an empty action.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                content,
                context.getString(R.string.download_dialog_cancel_title),
                context.getString(android.R.string.yes),
                positive,
                context.getString(android.R.string.no), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        currentDialog.show();
    }

    public static void showUnsavedChangesDialog(
            Context context, Runnable positive, Runnable negative) {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText(Html.fromHtml(context.getString(R.string.create_workout_unsaved_desc)));
        // Both actions come from the caller, so what Exit and No do is up to the caller.
        dismissCurrent();
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                content,
                context.getString(R.string.create_workout_unsaved_title),
                context.getString(R.string.create_workout_unsaved_exit),
                positive,
                context.getString(android.R.string.no),
                negative);
        currentDialog.show();
    }

    public static void showDeleteWorkoutDialog(
            Context context, String name, Runnable positive) {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The workout name is put into the string's format argument before HTML parsing, so any
        // markup in the name is parsed as well.
        content.setText(Html.fromHtml(context.getString(R.string.create_workout_delete_confirm, name)));
        dismissCurrent();
        // The same string serves as both the title and the confirm label.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                content,
                context.getString(R.string.create_workout_delete),
                context.getString(R.string.create_workout_delete),
                positive,
                context.getString(android.R.string.cancel), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        currentDialog.show();
    }

    public static void showCreditsDialog(Context context) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {

            }
        };
        LinearLayout creditsLayout = new LinearLayout(context);
        creditsLayout.setOrientation(LinearLayout.VERTICAL);
        creditsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // One row per Credits entry, in array order, with both title and why parsed as HTML.
        for (Credit credit : Credits.credits) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the row's XML layout params are not applied; addView
            // then gives it the LinearLayout's defaults.
            View view = inflater.inflate(R.layout.item_credit, null);
            TextView xname = (TextView) view.findViewById(R.id.credit_title);
            TextView xwhat = (TextView) view.findViewById(R.id.credit_subtitle);
            xname.setText(Html.fromHtml(credit.title));
            xwhat.setText(Html.fromHtml(credit.why));
            creditsLayout.addView(view);
        }
        dismissCurrent();
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                creditsLayout,
                context.getString(R.string.dialog_credit_title),
                context.getString(android.R.string.ok),
                callback, null, null);
        currentDialog.show();
    }

    public static void showCreatePlaylistDialog(
            Context context, View content, Runnable positive, Runnable negative) {
        dismissCurrent();
        // The content and both actions come from the caller; this method supplies only the title
        // and the Save and Cancel labels.
        currentDialog = ThemeHelper.createThemedDialog(context,
                content,
                context.getString(R.string.playlists_create_title),
                context.getString(R.string.playlists_dialog_save),
                positive,
                context.getString(android.R.string.cancel),
                negative);
        currentDialog.show();
    }

    public static void showResetWorkoutDialog(
            Context context, Runnable positive) {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText(Html.fromHtml(context.getString(R.string.create_workout_reset_confirm)));
        dismissCurrent();
        // The confirm button reads Reset under a reset-and-clear title, and cancel does nothing.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                content,
                context.getString(R.string.create_workout_reset_clear),
                context.getString(R.string.create_workout_reset),
                positive,
                context.getString(android.R.string.cancel), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        currentDialog.show();
    }

    public static void showVideoDownloadDialog(
            Context context, Runnable download, Runnable cancel) {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText(Html.fromHtml(context.getString(R.string.day_dialog_video_download_required)));
        dismissCurrent();
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                content,
                context.getString(R.string.day_dialog_video_download_required_title),
                context.getString(R.string.day_dialog_video_download_download),
                download, context.getString(android.R.string.no), new Runnable() {
                    // The No action dismisses the dialog held in currentDialog at tap time, unlike
                    // the empty cancel actions elsewhere, and it does not clear the field.
                    @Override
                    public void run() {
                        currentDialog.dismiss();
                    }
                });
        currentDialog.show();
    }

    public static void showCalendarResetDialog(Context context, Runnable download) {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText(Html.fromHtml(context.getString(R.string.calendar_reset_desc)));
        dismissCurrent();
        // The download argument runs on the confirm button; cancel does nothing.
        currentDialog = ThemeHelper.createThemedDialog(
                context,
                content,
                context.getString(R.string.calendar_reset),
                context.getString(R.string.calendar_reset_confirm),
                download, context.getString(android.R.string.cancel), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        currentDialog.show();
    }
}
