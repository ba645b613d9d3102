/*
 * Shows one resource's details on phones. It adds a ResourceDetailFragment for the resource id
 * carried by the launching intent and offers a favorite toggle in the action bar. When the
 * fragment reports the details have loaded, the menu is rebuilt so the star appears with the right
 * icon; until then the star stays hidden. Portrait is forced on small screens, and turning to
 * landscape closes the activity.
 */
package com.melvenix.cp5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.melvenix.cp5.model.ResourceDetail;
import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.ResourceDetailFragment;
import com.google.gson.Gson;

/** A single-pane activity used in phones to display resource details for a given resource id */
public class ResourceDetailActivity extends AppCompatActivity implements ResourceDetailFragment.OnResourceDetailListener {

	/**
	 * Read by the menu methods; its getDisplayedResource is null until the details have loaded.
	 */
	ResourceDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Force the orientation to be portrait mode if the smallest screen width is below 600dp
		Configuration config = getResources().getConfiguration();
		// smallestScreenWidthDp exists only from API 13 (HONEYCOMB_MR2), so older devices always
		// get portrait, and the short-circuit means the field is never read on them.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ||
				config.smallestScreenWidthDp < 600) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The intent must carry extras, because getExtras() is dereferenced directly; a missing
		// resource_id falls back to 0. A recreated activity takes back its restored fragment.
		fragment = savedInstanceState == null ? ResourceDetailFragment.newInstance(getIntent().getExtras().getInt("resource_id", 0))
				: (ResourceDetailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.setListener(this);

		if(savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
			.add(android.R.id.content, fragment).commit();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(ApplicationSettings.getAppDisplayName());
	}

	/** Close this activity when the device turns to landscape orientation */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape ends this activity instead of re-laying it out.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared request queue runs only while this activity is in the foreground; onPause
		// stops it.
		XServicesHelper.getRequestQueue().start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		XServicesHelper.getRequestQueue().stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up goes to this activity's declared parent through NavUtils, not just back in history.
		if(id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}

		switch(id) {
		case R.id.resource_favorite:

			// Each press adds or removes the favorite, then rebuilds the menu so the star icon
			// flips between filled and empty.
			FavoritesManager favoritesManager = new FavoritesManager(this);
			ResourceDetail resourceDetail = fragment.getDisplayedResource();

			// Before the details load, the press is still consumed (returns true) but changes
			// nothing.
			if(resourceDetail != null) {
				if(!favoritesManager.isFavorited(resourceDetail))
					favoritesManager.addFavorite(resourceDetail);
				else
					favoritesManager.removeFavorite(resourceDetail);

				invalidateOptionsMenu();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.resource_detail_menu, menu);

		MenuItem favoriteItem = menu.findItem(R.id.resource_favorite);

		// The star shows only after loading, filled when the resource is already a favorite and
		// empty otherwise.
		if(fragment.getDisplayedResource() != null && favoriteItem != null) {
			favoriteItem.setVisible(true);
			FavoritesManager manager = new FavoritesManager(this);
			favoriteItem.setIcon(manager.isFavorited(fragment.getDisplayedResource()) ? R.drawable.favorite_star_filled : R.drawable.favorite_star_empty);
		} else if(favoriteItem != null)
			favoriteItem.setVisible(false);

		// Always true, so the menu is always displayed.
		return true;
	}

	/** Implementation of OnResourceDetailListener - when a resource's detail is loaded into the given ResourceDetailFragment, invalidate the options menu */
	@Override
	public void onResourceDetailLoaded(ResourceDetail resource) {
		invalidateOptionsMenu();
	}
	
	/** Implementation of OnResourceDetailListener - called when the shelter info button is clicked in the ResourceDetailFragment - starts the ShelterInfoActivity */
	@Override
	public void onResourceShelterInfoButtonClicked(ResourceDetail resource) {
		Intent i = new Intent(this, ShelterInfoActivity.class);
		Gson gson = new Gson();
		// Gson serializes the detail object to a JSON string, which is passed as the
		// resourceDetails extra instead of as a Parcelable.
		i.putExtra("resourceDetails", gson.toJson(resource));
		startActivity(i);
	}
}
