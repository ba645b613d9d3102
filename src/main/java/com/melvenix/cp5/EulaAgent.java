/*
 * Shows a non-cancelable licence dialog from show() unless the "eula.accepted" flag in the private
 * "eula" preferences is already true. Accepting saves that flag, so later calls return at once.
 * Declining finishes the activity and leaves the flag unset, so the dialog appears again next
 * time.
 */
package com.melvenix.cp5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.melvenix.cp5.southfl211.R;

/**
 * Shows the licence agreement until the user accepts it; accepting is remembered, declining
 * closes the activity.
 */
public class EulaAgent {
  private static final String PREFERENCES_NAME = "eula";
  private static final String ACCEPTED_KEY = "eula.accepted";

  private final Activity activity;

  public EulaAgent(Activity activity) {
    this.activity = activity;
  }

  public void show() {
    final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
    // A missing key reads as false, so on a first run the dialog is always shown.
    if (preferences.getBoolean(ACCEPTED_KEY, false)) {
      return;
    }

    new AlertDialog.Builder(activity)
      .setTitle(R.string.eula_title)
      .setMessage(R.string.eula_text)
      .setCancelable(false)
      .setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // commit() writes synchronously, so the flag is stored before the dialog closes.
          preferences.edit().putBoolean(ACCEPTED_KEY, true).commit();
          dialog.dismiss();
        }
      })
      .setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          activity.finish();
        }
      })
      .show();
  }
}
