/*
 * Exercises typed search against the stub server through the base class's helpers. It covers
 * result rows and their fields, keeping one pane after a phone turns to landscape, blank and
 * unmatched queries, and a missing network. It also covers paging through the trailing "more" row,
 * and distance sorting that waits for a position before reordering results and showing distances.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.cp5.model.ResourceSummary;
import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.SearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SearchTest extends AppTestBase {
    @Test
    public void typedSearchListsMatchingResources() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        SearchFragment fragment = search(activity, "clinic");
        assertEquals(Arrays.asList("Cypress Dental Clinic", "Sunrise Community Health Clinic"), shownNames(fragment, 2));
        // Child 1 is the first result; position 0 holds the header row counted below.
        View row = fragment.getListView().getChildAt(1);
        assertEquals("Cypress Dental Clinic", ((TextView) row.findViewById(R.id.row_name)).getText().toString());
        // The address shows the street on one line and "city, FL" on the next.
        assertEquals("7000 W Sample Rd\nCoral Springs, FL", ((TextView) row.findViewById(R.id.row_address)).getText().toString());
        assertEquals("954-555-0901", ((TextView) row.findViewById(R.id.row_phone)).getText().toString());

        search(activity, "shelter");
        assertEquals(Arrays.asList("Coral Women's Shelter", "New River Family Shelter", "Seaside Youth Shelter"),
                shownNames(fragment, 3));

        // A phone turned to landscape keeps one pane.
        RuntimeEnvironment.setQualifiers("+land");
        // The qualifier change is applied through configurationChange, and the same fragment
        // object is then checked for panes and rows.
        controller.configurationChange();
        assertFalse(fragment.isTwoPaned());
        assertEquals(3, shownNames(fragment, 3).size());
    }

    @Test
    public void blankTextRunsNothingAndNoMatchSaysNoResults() {
        MainActivity activity = startApp().get();
        SearchFragment fragment = search(activity, "   ");
        settle();
        // Whitespace-only text leaves no progress bar shown and only one adapter item, the header,
        // so no rows appear.
        assertFalse(fragment.getView().findViewById(R.id.progressBar).isShown());
        assertEquals(1, fragment.getListView().getAdapter().getCount());

        search(activity, "zzzz");
        // The unmatched query is awaited because its no-results label appears only once the answer
        // arrives.
        waitFor("no results label", () -> fragment.getView().findViewById(R.id.noResultsLabel).isShown());
    }

    @Test
    public void withoutNetworkSearchShowsToast() {
        MainActivity activity = startApp().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(activity, "food");
        // With no active network the toast is read right after search, with no wait, unlike the
        // case where the server is down.
        assertEquals(activity.getString(R.string.network_unreachable_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreRowLoadsEachNextPageOnce() {
        MainActivity activity = startApp().get();
        SearchFragment fragment = search(activity, "and");
        ListView list = fragment.getListView();
        assertEquals(5, shownNames(fragment, 5).size());
        // header + 5 rows + the "more" row
        assertEquals(7, list.getAdapter().getCount());
        TextView more = (TextView) list.getAdapter().getView(6, null, list);
        assertEquals(activity.getString(R.string.more_results), more.getText().toString());

        // Tapping "more" while scrolling to it: the page is asked for once.
        list.performItemClick(more, 6, 6);
        list.setSelection(6);
        waitFor("second page", () -> list.getAdapter().getCount() == 10);
        settle();
        List<String> names = shownNames(fragment, 9);
        assertEquals(9, new HashSet<>(names).size());
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void distanceSortWaitsForPositionThenListsNearestFirst() {
        MainActivity activity = startApp().get();
        SearchFragment fragment = search(activity, "shelter");
        shownNames(fragment, 3);

        fragment.getView().findViewById(R.id.search_distance_btn).performClick();
        // The distance button opens a wait dialog that stays until a position arrives.
        assertTrue("wait dialog", ShadowDialog.getLatestDialog().isShowing());

        // A position near the beach arrives.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.14);
        here.setLongitude(-80.11);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A count of 4 is the header plus three shelters. Seaside at position 1 shows the list was
        // reordered, not just reloaded.
        waitFor("distance results", () -> fragment.getListView().getAdapter().getCount() == 4
                && "Seaside Youth Shelter".equals(((ResourceSummary) fragment.getListView().getAdapter().getItem(1)).name));
        assertEquals(Arrays.asList("Seaside Youth Shelter", "New River Family Shelter", "Coral Women's Shelter"),
                shownNames(fragment, 3));
        ListView list = fragment.getListView();
        TextView distance = list.getAdapter().getView(1, null, list).findViewById(R.id.row_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        // Each row's distance shows with one decimal and a mile unit, as in "0.3 mi" for the
        // nearest shelter.
        assertEquals("0.3 mi", distance.getText().toString());
    }
}
