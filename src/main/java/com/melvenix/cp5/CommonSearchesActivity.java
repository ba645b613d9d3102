/*
 * Shows a list of common searches in a fragment and returns the one the user picks to the caller.
 * The activity registers itself as the fragment's selection listener. A selection finishes with
 * RESULT_OK, passing the parent activity intent with the choice stored as "commonSearch"; the up
 * arrow finishes with RESULT_CANCELED. The shared request queue runs only while this screen is in
 * the foreground.
 */
package com.melvenix.cp5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.melvenix.cp5.model.CommonSearch;
import com.melvenix.cp5.view.CommonSearchesFragment;
import com.melvenix.cp5.view.DefaultServiceErrorListener;
import com.melvenix.cp5.view.OnCommonSearchSelectedListener;

public class CommonSearchesActivity extends AppCompatActivity
  implements OnCommonSearchSelectedListener {
  public static final int REQUEST_CODE = 27654;
  private static final String TAG = "CommonSearchActivity";
  CommonSearchesFragment contentFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Force portrait on phones.
    Configuration config = getResources().getConfiguration();
    // The same phone test as the other screens: the SDK check guards the read of
    // smallestScreenWidthDp, and widths under 600dp lock the screen to portrait.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) || (config.smallestScreenWidthDp < 600)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // A recreated activity takes back its restored fragment.
    contentFragment = savedInstanceState == null ? new CommonSearchesFragment()
      : (CommonSearchesFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    // Listeners are set on every creation, including on a restored fragment, because the activity
    // they point to is a new instance each time.
    contentFragment.setSelectionListener(this);
    contentFragment.setServiceErrorListener(new DefaultServiceErrorListener(this));

    if (savedInstanceState == null)
      getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, contentFragment).commit();

    // Enable actionbar home arrow
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Common Searches");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Starting in onResume and stopping in onPause keeps queued requests from running while the
    // screen is hidden.
    XServicesHelper.getRequestQueue().start();
  }

  @Override
  protected void onPause() {
    super.onPause();
    XServicesHelper.getRequestQueue().stop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      goBackUp(null);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * A null selection means cancel; the cancelled result carries no intent.
   */
  protected void goBackUp(final CommonSearch selectedSearch) {
    Intent intent = NavUtils.getParentActivityIntent(this);
    if (selectedSearch != null) {
      intent.putExtra("commonSearch", selectedSearch);
      setResult(Activity.RESULT_OK, intent);
    } else {
      setResult(Activity.RESULT_CANCELED);
    }
    finish();
  }

  @Override
  public void onCommonSearchSelected(final CommonSearch selectedSearch) {
    goBackUp(selectedSearch);
    // The listener is cleared once a selection has finished the activity, so this activity hears
    // no later selections.
    contentFragment.setSelectionListener(null);
  }
}
