/*
 * Covers the resource details screen reached from search results. It checks the fields and
 * services shown, the share, call, map and website intents, the favorite star together with the
 * Favorites tab, and the shelter units screen with its up navigation. openResult runs the common
 * path: search, tap, build the activity from the recorded intent, then wait for the details view.
 * star rebuilds the options menu to read the star's current icon.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.FavoritesFragment;
import com.melvenix.cp5.view.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.android.controller.ActivityController;

public class DetailTest extends AppTestBase {
    /** Searches, taps the result at this row and opens the details screen that the tap asks for. */
    static ResourceDetailActivity openResult(MainActivity main, String query, int count, int row) {
        SearchFragment fragment = search(main, query);
        shownNames(fragment, count);
        ListView list = fragment.getListView();
        // row is a list position where the first result sits at 1, matching shownNames. The view
        // is built from the adapter only because performItemClick needs one.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), open.getComponent().getClassName());
        // The tap only records the intent, so the activity is built from it here. The waitFor then
        // covers its asynchronous load of the resource.
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, open).setup().get();
        waitFor("details", () -> detail.findViewById(R.id.resource_detail).isShown());
        return detail;
    }

    static String text(ResourceDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedResultShowsItsDetails() {
        MainActivity main = startApp().get();
        ResourceDetailActivity food = openResult(main, "pantry", 2, 1);
        assertEquals("Harbor Light Food Pantry", text(food, R.id.resource_detail_name));
        assertEquals("410 SW 2nd St\nFort Lauderdale, FL 33312", text(food, R.id.resource_detail_address));
        assertEquals("954-555-0101", text(food, R.id.resource_detail_phone));
        assertEquals("Mon-Fri 9am-5pm", text(food, R.id.resource_detail_hours));
        assertEquals("English, Spanish", text(food, R.id.resource_detail_languages));
        assertEquals("Yes", text(food, R.id.resource_detail_accessibility));
        // A resource that is not a shelter hides both the shelter container and the shelter group.
        assertFalse(food.findViewById(R.id.resource_detail_shelter_container).isShown());
        assertFalse(food.findViewById(R.id.resource_detail_shelter_group).isShown());
        // Services are rendered as HTML into a WebView. The shadow keeps the last data passed to
        // loadDataWithBaseURL, so both the text and the tel: link can be checked.
        String services = shadowOf((WebView) food.findViewById(R.id.resource_detail_services)).getLastLoadDataWithBaseURL().data;
        assertTrue(services.contains("Food Pantries") && services.contains("Soup Kitchens"));
        assertTrue(services.contains("tel:954-555-0102"));
        // Recreated from its saved state, the screen keeps one details view.
        ActivityController<ResourceDetailActivity> again = Robolectric.buildActivity(ResourceDetailActivity.class, food.getIntent()).setup();
        again.recreate();
        // Waiting until the fragment shows a resource ensures the reload finished before fragments
        // are counted. Exactly one fragment means the restored one was reused.
        waitFor("details again", () -> again.get().fragment.getDisplayedResource() != null);
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());

        // Position 2 of the clinic search is its second result.
        ResourceDetailActivity clinic = openResult(main, "clinic", 2, 2);
        assertEquals("Sunrise Community Health Clinic", text(clinic, R.id.resource_detail_name));
        assertEquals("Sliding scale based on income", text(clinic, R.id.resource_detail_program_fees));
        assertEquals("Call for an appointment", text(clinic, R.id.resource_detail_intake_procedure));
    }

    @Test
    public void actionsStartIntentsWithTheResourcesData() {
        ResourceDetailActivity detail = openResult(startApp().get(), "legal", 1, 1);

        detail.findViewById(R.id.resource_detail_share_email_btn).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, so the
        // real action and data are read from there.
        Intent email = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.contains("Broward Legal Aid Center") && body.contains("Legal Services") && body.contains("Suite 300"));

        detail.findViewById(R.id.resource_detail_share_sms_btn).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Broward Legal Aid Center\n\n954-555-0401; 491 N State Road 7 Suite 300, Plantation, FL 33317\n",
                sms.getStringExtra("sms_body"));

        detail.findViewById(R.id.resource_detail_call_btn).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL with a tel: URI only fills in the dialer, so no call is placed.
        assertEquals("tel:954-555-0401", call.getDataString());

        detail.findViewById(R.id.resource_detail_map_btn).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        // The address after q= is URI-encoded, so it is decoded before comparing. The address
        // lines then show as comma-joined.
        assertEquals("geo:0,0?q=491 N State Road 7,Suite 300,Plantation, FL 33317", android.net.Uri.decode(map.getDataString()));

        detail.findViewById(R.id.resource_detail_website_btn).performClick();
        assertEquals("https://www.example.org/legalaid", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /** The star of the action bar, as the details screen makes its menu now. */
    static MenuItem star(ResourceDetailActivity detail) {
        // A fresh RoboMenu is filled on each call, so the item reflects the favorite state at that
        // moment, not a menu built earlier.
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.resource_favorite);
    }

    @Test
    public void starAddsAndRemovesFavoritesListedInFavoritesTab() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        settle();
        FavoritesFragment favorites = page(main, FavoritesFragment.class);
        // Before any favorite is added, the tab shows exactly one visible "No Favorites" text.
        assertTrue(findText(favorites.getView(), "No Favorites").size() == 1);

        ResourceDetailActivity first = openResult(main, "clinic", 2, 1);
        MenuItem star = star(first);
        assertTrue(star.isVisible());
        assertEquals(R.drawable.favorite_star_empty, shadowOf(star.getIcon()).getCreatedFromResId());
        // Three taps add, remove and add again, so the clinic ends as a favorite. The icon is read
        // from a rebuilt menu after each tap.
        shadowOf(first).clickMenuItem(R.id.resource_favorite);
        assertEquals(R.drawable.favorite_star_filled, shadowOf(star(first).getIcon()).getCreatedFromResId());
        shadowOf(first).clickMenuItem(R.id.resource_favorite);
        assertEquals(R.drawable.favorite_star_empty, shadowOf(star(first).getIcon()).getCreatedFromResId());
        shadowOf(first).clickMenuItem(R.id.resource_favorite);

        ResourceDetailActivity second = openResult(main, "shelter", 3, 2);
        shadowOf(second).clickMenuItem(R.id.resource_favorite);

        // Back on the main screen, the Favorites tab lists both.
        controller.pause().resume();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        settle();
        ListView list = favorites.getListView();
        // Exactly the two starred resources are listed, clinic at position 0 and shelter at 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cypress Dental Clinic", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_name)).getText().toString());
        assertEquals("New River Family Shelter", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.row_name)).getText().toString());
        assertFalse(favorites.getView().findViewById(R.id.noResultsLabel).isShown());

        // Unlike the results list, favorites start at position 0, so position 1 is the shelter
        // starred above. Its id must arrive as the resource_id extra, and 0 would mean the extra
        // is missing.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(102, open.getIntExtra("resource_id", 0));
    }

    @Test
    public void shelterButtonListsUnitsAndUpReturnsToThatResource() {
        ResourceDetailActivity detail = openResult(startApp().get(), "shelter", 3, 2);
        // Unlike the food pantry, this shelter shows its shelter group and requirements.
        assertTrue(detail.findViewById(R.id.resource_detail_shelter_group).isShown());
        assertEquals("Photo ID for adults; no pets", text(detail, R.id.resource_detail_shelter_requirements));
        detail.findViewById(R.id.resource_detail_shelter_btn).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShelterInfoActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ShelterInfoActivity> controller = Robolectric.buildActivity(ShelterInfoActivity.class, open).setup();
        // Recreated from its saved state, it still lists the units, once.
        controller.recreate();
        ShelterInfoActivity shelter = controller.get();
        settle();
        // One fragment after recreation, and one line per unit entry in the data's order.
        assertEquals(1, shelter.getSupportFragmentManager().getFragments().size());
        ListView units = shelter.findViewById(android.R.id.list);
        assertEquals(2, units.getAdapter().getCount());
        // Lines follow ShelterInfoListFragment's format: name, a newline, then "available of total
        // units available".
        assertEquals("Family rooms\n6 of 20 units available", units.getAdapter().getItem(0));
        assertEquals("Cribs\n5 of 8 units available", units.getAdapter().getItem(1));

        // Up goes to the details screen the manifest names as parent (Robolectric doesn't carry out navigateUpTo).
        assertTrue(shadowOf(shelter).clickMenuItem(android.R.id.home));
        assertEquals(ResourceDetailActivity.class.getName(),
                NavUtils.getParentActivityIntent(shelter).getComponent().getClassName());
    }
}
