/*
 * Checks that Common Searches, opened from the Home tab, lists five searches and survives
 * recreation with a single fragment. A pick must return to MainActivity, switch to the Search tab
 * and run that search. Without a network, the button must show a toast and start nothing. The pick
 * helper carries the result across by hand, because Robolectric records started activities without
 * running them.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonSearchesTest extends AppTestBase {
    /** Opens Common Searches from Home, picks the one at this row and hands the choice back. */
    private static List<String> pick(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(0);
        // Lets the pager lay out Home so its button can be found and clicked.
        settle();
        main.findViewById(R.id.home_common_searches_button).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommonSearchesActivity.REQUEST_CODE, request.requestCode);
        ActivityController<CommonSearchesActivity> controller = Robolectric.buildActivity(CommonSearchesActivity.class, request.intent).setup();
        // Recreated from its saved state, the screen still lists the searches, once, and hands the pick back.
        controller.recreate();
        CommonSearchesActivity common = controller.get();
        // Exactly one fragment means the restored list fragment was reused, not joined by a second
        // one.
        assertEquals(1, common.getSupportFragmentManager().getFragments().size());
        ListView list = common.findViewById(android.R.id.list);
        // The list loads asynchronously, so this waits for all five entries.
        waitFor("common searches", () -> list.getAdapter().getCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());

        // performItemClick needs a row view; getView builds one straight from the adapter, without
        // a layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(common).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(common).getResultIntent());
        settle();
        return names;
    }

    @Test
    public void pickedCommonSearchRunsInSearchTab() {
        MainActivity main = startApp().get();
        assertEquals(Arrays.asList("Food and Meals", "Emergency Shelter", "Health Care", "Legal Help", "Jobs in Fort Lauderdale"),
                pick(main, 1));
        // Position 1 of the pager is the Search tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        SearchFragment fragment = page(main, SearchFragment.class);
        assertEquals("(Emergency Shelter)", fragment.getSearchForm().getSearchEditText().getHint().toString());
        assertEquals(Arrays.asList("Coral Women's Shelter", "New River Family Shelter"), shownNames(fragment, 2));

        pick(main, 2);
        assertEquals("(Health Care)", fragment.getSearchForm().getSearchEditText().getHint().toString());
        // The earlier shelter list also had an adapter count of 3. Waiting on the natural query as
        // well makes sure the count belongs to the new clinic search.
        waitFor("clinics", () -> fragment.getListView().getAdapter().getCount() == 3
                && fragment.getSearchForm().getParameters().getNaturalQuery().equals("clinic"));
        assertEquals(Arrays.asList("Cypress Dental Clinic", "Sunrise Community Health Clinic"), shownNames(fragment, 2));
    }

    @Test
    public void withoutNetworkCommonSearchesShowsToastAndOpensNothing() {
        MainActivity main = startApp().get();
        // With no active network info the app sees no connection, so the click must show the toast
        // instead of starting an activity.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.home_common_searches_button).performClick();
        assertEquals(main.getString(R.string.network_unreachable_error), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity gives null when no activity was started since the last read.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
