/*
 * Handles a failed network request by logging the Volley error with its stack trace and showing a
 * long toast with the network-unreachable message on the activity given at construction.
 */
package com.melvenix.cp5.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melvenix.cp5.southfl211.R;

public class DefaultServiceErrorListener implements ServiceErrorListener {

  private Activity currentActivity = null;
  
  public DefaultServiceErrorListener(Activity currentActivity) {
    this.currentActivity = currentActivity;
  }
  
  @Override
  public void onRequestFailed(VolleyError e) {
    Log.e("XServices Error", e.getLocalizedMessage(), e);
    Toast displayErrorToast = Toast.makeText(currentActivity, R.string.network_unreachable_error, Toast.LENGTH_LONG);
    displayErrorToast.show();
  }
}
