package com.melvenix.cp5.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.cp5.FavoritesManager;
import com.melvenix.cp5.ResourceDetailActivity;
import com.melvenix.cp5.model.Favorite;
import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.adapter.FavoritesListAdapter;
import com.melvenix.cp5.view.adapter.FavoritesUpdatedListener;

/**
 * The Favorites screen.  It reuses the search results layout, with an optional resource detail
 * pane in two-pane mode.
 */
public class FavoritesFragment extends ListFragment implements AdapterView.OnItemClickListener, FavoritesUpdatedListener {
  
  private Integer displayedResourceId = null;
  private ViewGroup subcontentView;
  private View noResultsText;
  private static final String SUBCONTENT_FRAG_TAG = "resource_detail_subcontent";
  private FavoritesManager favoritesManager;
  private ListView listView;

  /**
   * Two-pane mode is shown by whether the detail container is visible, not by the screen size
   * directly.
   */
  public boolean isTwoPaned() {
    return subcontentView != null && subcontentView.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    favoritesManager = new FavoritesManager(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.search_results_fragment, container, false);
    listView = (ListView) v.findViewById(android.R.id.list);
    noResultsText = v.findViewById(R.id.noResultsLabel);
    subcontentView = (ViewGroup) v.findViewById(R.id.subcontent);

    // Reuse the search results layout, with a favorites-specific empty label.
    ((TextView) noResultsText).setText("No Favorites");

    Configuration config = getResources().getConfiguration();
    
    // Two panes only on API 13+, a smallest width of at least 600dp, and landscape;
    // smallestScreenWidthDp needs API 13.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      subcontentView.setVisibility(View.VISIBLE);
    } else {
      subcontentView.setVisibility(View.GONE);
    }

    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    if (displayedResourceId != null) {
      // Cleared before the call, because displayResourceInSubcontent skips an id equal to the one
      // already displayed.
      int id = displayedResourceId;
      displayedResourceId = null;
      
      displayResourceInSubcontent(id);
    }

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();

    favoritesUpdated();
    
    getListView().setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
    Favorite f = favoritesManager.getFavorites().get(position);
    int id = f.id;

    if (!isTwoPaned()) {
      // On single pane, we open the new activity with the resource details.
      Context context = getActivity().getApplicationContext();
      Intent launchResourceDetail = new Intent(context, ResourceDetailActivity.class);
      launchResourceDetail.putExtra("resource_id", id);
      // Remembered so a later rotation to two-pane can show this resource in the pane.
      displayedResourceId = id;
      getActivity().startActivity(launchResourceDetail);
    } else {
      // On two pane, we display the new resource details in the detail pane (RHS).
      displayResourceInSubcontent(id);
    }

  }

  private void displayResourceInSubcontent(int id) {
    // If we're being told to display a resource detail, yet we're on a one pane layout,
    // literally don't do anything.
    if (!isTwoPaned())
      return;

    // If we're already displaying this resource in the sub-content pane, drop this
    // request.
    if (displayedResourceId != null && id == displayedResourceId.intValue())
      return;

    displayedResourceId = id;

    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction tx = fragmentManager.beginTransaction();
    tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    
    // Look up any existing detail fragment by its tag, so only one instance is kept in the pane.
    Fragment existingFragment = fragmentManager.findFragmentByTag(SUBCONTENT_FRAG_TAG);
    
    ResourceDetailFragment fragment = ResourceDetailFragment.newInstance(id);
    fragment.setIsInTwoPane(true);
    // The detail fragment calls back into this one when favorites change, so the list reloads.
    fragment.setFavoritesUpdatedListener(this);
    
    // Replaces an existing tagged fragment, so the pane never holds more than one detail fragment.
    if (existingFragment != null) {
      tx.replace(R.id.subcontent, fragment, SUBCONTENT_FRAG_TAG);
    } else {
      tx.add(R.id.subcontent, fragment, SUBCONTENT_FRAG_TAG);
    }
    
    tx.commit();
  }
  
  @Override
  public void favoritesUpdated() {
    // Reloads from storage each time, so changes made on other screens show up on resume.
    favoritesManager.load();

    if (favoritesManager.getFavorites().size() > 0)
      noResultsText.setVisibility(View.GONE);
    else
      noResultsText.setVisibility(View.VISIBLE);

    Integer selectedIndex = null;

    if (displayedResourceId != null) {
      // See if the selected ID is in the favorites list
      for (int i = 0; i < favoritesManager.getFavorites().size(); i++) {
        // selectedIndex stays null when the displayed resource is no longer a favorite.
        if (displayedResourceId.equals(favoritesManager.getFavorites().get(i).id)) {
          selectedIndex = i;
          break;
        }
      }
    }
    
    setListAdapter(new FavoritesListAdapter(getActivity(), favoritesManager.getFavorites(), isTwoPaned(), selectedIndex));
    
    if (selectedIndex != null) {
      final int index = selectedIndex;
      
      // Posted so the scroll happens after the new adapter has laid out its rows.
      getView().post(new Runnable() {
        @Override
        public void run() {
          listView.smoothScrollToPosition(index);
        }        
      });
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (subcontentView != null) {
        subcontentView.setVisibility(View.VISIBLE);

        // Here, we create a local copy of the displayedResourceId, clear the value to null
        // (thereby pretending it isn't displayed), then we call displayResourceInSubcontent() on
        // it, to cause the pane to restore itself in the correct state.
        final Integer id = displayedResourceId;
        // Cleared for the same reason as in onCreateView, so the restore is not skipped as a
        // duplicate.
        displayedResourceId = null;

        if (id != null) {
          // Post to the UI thread so the detail pane is visible and laid out, which isTwoPaned
          // checks, before the fragment goes in.
          getView().post(new Runnable() {
            @Override
            public void run() {
              displayResourceInSubcontent(id);
              favoritesUpdated();
            }
          });
        } else {
          favoritesUpdated();
        }
      }
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (subcontentView != null) {
        subcontentView.setVisibility(View.GONE);
      }
      
      favoritesUpdated();
    }
  }
}
