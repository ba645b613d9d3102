/*
 * Hosts an advanced search form fragment on an up-navigable screen and returns the form's
 * parameters to the caller as the activity result. onCreate attaches the fragment once and passes
 * the launch extras to it as arguments. The search menu item puts the fragment's parameters into
 * the parent activity intent under "advancedSearchParameters" and finishes with RESULT_OK. The up
 * arrow finishes with RESULT_CANCELED, and reset clears the form without leaving the screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.AdvancedSearchFragment;

public class AdvancedSearchActivity extends AppCompatActivity {
  public static final int REQUEST_CODE = 8723;
  private static final String TAG = AdvancedSearchActivity.class.getSimpleName();
  AdvancedSearchFragment contentFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Force portrait on phones.
    Configuration config = getResources().getConfiguration();
    // The SDK test comes first, so smallestScreenWidthDp is read only on API 13 and newer; a
    // 360dp-wide phone is locked to portrait, while a 600dp tablet can still rotate.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) || (config.smallestScreenWidthDp < 600)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Keeps the keyboard closed when the form opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // A recreated activity takes back its restored fragment, which keeps its arguments.
    contentFragment = savedInstanceState == null ? new AdvancedSearchFragment()
        : (AdvancedSearchFragment) getFragmentManager().findFragmentById(android.R.id.content);
    Bundle extras = getIntent().getExtras();
    if (extras != null && savedInstanceState == null) {
      contentFragment.setArguments(extras);
    }
    // Adding the fragment only on first creation avoids placing a second copy over the one the
    // system restores.
    if (savedInstanceState == null)
      getFragmentManager().beginTransaction().add(android.R.id.content, contentFragment).commit();
    // Enable actionbar home arrow
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Advanced Search");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.advanced_search_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    int id = item.getItemId();

    // Handle item selection
    if (id == android.R.id.home) {
      // On hitting the "back arrow"
      // Mark the result as cancelled
      setResult(Activity.RESULT_CANCELED, NavUtils.getParentActivityIntent(this));
      finish();
      handled = true;
    } else if (id == R.id.menu_search_btn) {
      // Hitting the search button
      Intent intent = NavUtils.getParentActivityIntent(this);
      // The parameters are read when the button is tapped, so they reflect what the form holds at
      // that moment.
      intent.putExtra("advancedSearchParameters", contentFragment.getParameters());
      // Mark the result as okay
      setResult(Activity.RESULT_OK, intent);
      finish();
      handled = true;
    } else if (id == R.id.menu_reset_btn) {
      // Reset the parameters
      contentFragment.clearAllParameters();
      handled = true;
    }

    // Items not matched above go to the default handling.
    return handled ? true : super.onOptionsItemSelected(item);
  }
}
