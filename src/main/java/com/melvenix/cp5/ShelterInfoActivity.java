package com.melvenix.cp5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.melvenix.cp5.model.ResourceDetail;
import com.melvenix.cp5.view.ShelterInfoListFragment;
import com.google.gson.Gson;

/**
 * Shows the shelter information list for one resource, which arrives as a JSON string under
 * RESOURCE_DETAIL_KEY in the launching intent.
 */
public class ShelterInfoActivity extends AppCompatActivity {

    public static final String RESOURCE_DETAIL_KEY = "resourceDetails";

    ResourceDetail resource;
    ShelterInfoListFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Configuration config = getResources().getConfiguration();
        // Portrait is forced on API 13 and below, and on any screen whose smallest width is under
        // 600dp.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2 || config.smallestScreenWidthDp < 600) {
            // If the layout is only intended for small devices we set the activity to be portrait only.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A recreated activity takes back its restored fragment, which attached before the
        // resource below was read.
        contentFragment = savedInstanceState == null ? new ShelterInfoListFragment()
                : (ShelterInfoListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        // Without extras the resource stays null, and the fragment is handed null.
        if (extras != null) {
            String resourceDetailsStr = extras.getString(RESOURCE_DETAIL_KEY);
            // The resource must be parsed before the fragment transaction below, because
            // onAttachFragment reads the field when the fragment attaches.
            resource = new Gson().fromJson(resourceDetailsStr, ResourceDetail.class);
        }

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, contentFragment)
                    .commit();
        else
            contentFragment.setResourceDetails(resource);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Shelter Information");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The exact class is compared, so subclasses of ShelterInfoListFragment do not receive the
        // resource.
        if (fragment.getClass() == ShelterInfoListFragment.class) {
            ((ShelterInfoListFragment)fragment).setResourceDetails(resource);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Get the parent activity intent and add the resource id so that we go back to the
                // details page of the correct resource id.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // The id goes back under "resource_id", so the parent can show the same resource
                // again. This needs resource to be non-null.
                upIntent.putExtra("resource_id", resource.id);

                NavUtils.navigateUpTo(this, upIntent);
                return true;

            default:
                // All other menu items are left to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
