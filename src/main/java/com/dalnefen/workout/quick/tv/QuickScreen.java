/*
 * TV activity that only inflates the quick-workout layout on top of the ScreenTV base setup.
 */
package com.dalnefen.workout.quick.tv;

import android.os.Bundle;

import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ScreenTV;

public class QuickScreen extends ScreenTV {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.screen_tv_quick);
  }
}
