/*
 * Tests switching search results between list and map, and the two-pane layout on a large
 * landscape screen. The first test swaps the fragment tagged "search" between the list and
 * SearchMapViewFragment through the options menu. It reads the marker lines and follows a marker
 * tap to ResourceDetailActivity, then returns to the list and maps a second search. The second
 * test opens rows in a side pane, favorites one, and manages it again from the Favorites page.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.FavoritesFragment;
import com.melvenix.cp5.view.ResourceDetailFragment;
import com.melvenix.cp5.view.SearchFragment;
import com.melvenix.cp5.view.SearchMapViewFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

public class MapAndPanesTest extends AppTestBase {
    /** The marker lines of the map stand-in: one per marker, after its camera line. */
    private static List<TextView> markers(MainActivity main) {
        // The map fragment takes over the "search" tag, so the lookup finds whichever view is
        // current. The lines sit in the first child of its root view.
        View map = main.getSupportFragmentManager().findFragmentByTag("search").getView();
        LinearLayout lines = (LinearLayout) ((android.view.ViewGroup) map).getChildAt(0);
        List<TextView> markers = new ArrayList<>();
        for (int i = 1; i < lines.getChildCount(); i++) markers.add((TextView) lines.getChildAt(i));
        return markers;
    }

    private static boolean offers(MainActivity main, int item) {
        // Builds a fresh menu on every call and runs onCreateOptionsMenu into it. The answer
        // therefore reflects which of the list and map items the activity offers right now.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    @Test
    public void mapShowsResultsAsMarkersAndListReturns() {
        MainActivity main = startApp().get();
        SearchFragment list = search(main, "clinic");
        shownNames(list, 2);
        assertTrue(offers(main, R.id.search_map_view));

        // The fragment under the tag is checked only after settle(), once the switch has been
        // carried out.
        shadowOf(main).clickMenuItem(R.id.search_map_view);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("search") instanceof SearchMapViewFragment);
        assertTrue(offers(main, R.id.search_list_view));
        List<TextView> markers = markers(main);
        assertEquals(2, markers.size());
        assertEquals("Cypress Dental Clinic\n7000 W Sample Rd, Coral Springs\n26.2716, -80.2460",
                markers.get(0).getText().toString().replaceAll("(\\.\\d{4})\\d+", "$1"));
        assertTrue(markers.get(1).getText().toString().startsWith("Sunrise Community Health Clinic"));

        markers.get(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), open.getComponent().getClassName());
        // The marker tap passes the resource's id as the "resource_id" extra; 103 is the id
        // expected for the second marker.
        assertEquals(103, open.getIntExtra("resource_id", 0));

        shadowOf(main).clickMenuItem(R.id.search_list_view);
        settle();
        // Returning to the list leaves the map fragment detached rather than removed, so the tag
        // lookup still finds it. The kept SearchFragment still shows its two rows.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("search").isDetached());
        assertEquals(2, shownNames(list, 2).size());

        search(main, "legal");
        // The same SearchFragment object serves the new search. Its adapter count of 2 goes with
        // the single marker expected on the map.
        waitFor("legal results", () -> list.getListView().getAdapter().getCount() == 2);
        shadowOf(main).clickMenuItem(R.id.search_map_view);
        settle();
        assertEquals(1, markers(main).size());
        assertTrue(markers(main).get(0).getText().toString().startsWith("Broward Legal Aid Center"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void largeLandscapeScreenShowsDetailsBesideTheLists() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        SearchFragment search = search(main, "shelter");
        shownNames(search, 3);
        ListView list = search.getListView();
        // Position 0 of the list is not a result, so rows 1 and 3 are the first and third
        // shelters. The pane should end on the last one clicked, Seaside Youth Shelter.
        for (int row : new int[] { 1, 3 }) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            settle();
            waitFor("details in pane", () -> search.getView().findViewById(R.id.resource_detail) != null
                    && search.getView().findViewById(R.id.resource_detail).isShown());
            // The checked position follows each click, keeping the clicked row marked while its
            // details show.
            assertEquals(row, list.getCheckedItemPosition());
        }
        // The detail pane lives in the search fragment's child fragment manager under
        // R.id.subcontent, not in the activity's manager.
        ResourceDetailFragment pane = (ResourceDetailFragment) search.getChildFragmentManager().findFragmentById(R.id.subcontent);
        assertEquals("Seaside Youth Shelter", pane.getDisplayedResource().name);
        assertEquals(View.VISIBLE, pane.getView().findViewById(R.id.resource_detail_favorite_button).getVisibility());
        pane.getView().findViewById(R.id.resource_detail_favorite_button).performClick();
        // A new FavoritesManager built on the activity sees the favorite, so the tap was stored
        // beyond the pane itself.
        assertTrue(new FavoritesManager(main).isFavorited(pane.getDisplayedResource()));

        // The Favorites list reloads when the screen comes back.
        controller.pause().resume();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        settle();
        FavoritesFragment favorites = page(main, FavoritesFragment.class);
        ListView favoriteList = favorites.getListView();
        settle();
        // One favorite gives a count of 1, so this list has no extra leading row. Position 0 is
        // the favorite itself.
        assertEquals(1, favoriteList.getAdapter().getCount());
        favoriteList.performItemClick(favoriteList.getChildAt(0), 0, 0);
        settle();
        ResourceDetailFragment favoritePane = (ResourceDetailFragment) favorites.getChildFragmentManager().findFragmentById(R.id.subcontent);
        waitFor("favorite in its own pane", () -> favoritePane.getDisplayedResource() != null);
        // 105 is the id expected for the favorited Seaside Youth Shelter.
        assertEquals(105, favoritePane.getDisplayedResource().id);
        ImageButton star = favoritePane.getView().findViewById(R.id.resource_detail_favorite_button);
        // The star's drawable resource shows the state: filled for a favorite, empty otherwise.
        assertEquals(R.drawable.favorite_star_full_filled, shadowOf(star.getBackground()).getCreatedFromResId());

        // Unfavoriting from the Favorites pane updates the list at once. The star empties, the
        // list drops to zero rows and the no-results label appears.
        star.performClick();
        assertEquals(R.drawable.favorite_star_empty, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals(0, favoriteList.getAdapter().getCount());
        assertTrue(favorites.getView().findViewById(R.id.noResultsLabel).isShown());
    }
}
