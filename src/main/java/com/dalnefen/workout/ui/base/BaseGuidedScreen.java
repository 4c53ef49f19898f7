/*
 * Base activity for guided settings screens. It gives subclasses a PreferenceStore and the stored
 * "female" flag, both set up in onCreate, and static helpers that append plain and checkable
 * GuidedActions.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;

import com.dalnefen.engine.data.io.PreferenceStore;

import java.util.List;

public abstract class BaseGuidedScreen extends Activity
{
    protected PreferenceStore prefs;
    /**
     * Read once in onCreate, so later writes to the preference do not change it.
     */
    protected boolean female;

    protected static void addAction(List<GuidedAction> actions, long id, String title, String desc)
    {
        actions.add(new GuidedAction.Builder().id(id).title(title).description(desc).build());
    }

    protected static void addCheckedAction(List<GuidedAction> actions, int id, String title, boolean checked)
    {
        // The check set id equals the action id, so each action is its own check set and its
        // checked state comes only from the checked argument.
        GuidedAction action = new GuidedAction.Builder().title(title).id(id).checkSetId(id).build();
        action.setChecked(checked);

        actions.add(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        female = prefs.readBoolean("female");
    }
}
