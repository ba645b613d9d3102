/*
 * Drives the advanced search screen, starting from a plain search on the Search tab. It checks
 * that the form opens with the earlier text and that its tip dialogs show the right messages. It
 * also checks that typed text survives a pause and a recreation, that its result reruns the
 * search, and that reset empties the fields. Activities started for a result are only recorded
 * under Robolectric, so each one is built by hand from the recorded intent.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class AdvancedSearchTest extends AppTestBase {
    @Test
    public void advancedFormRunsAnAdvancedSearch() {
        MainActivity main = startApp().get();
        // Loops until ApplicationSettings reports the wishlist off, so the visibility checks below
        // do not run before the settings arrive.
        waitFor("settings", () -> !ApplicationSettings.shouldShowAdvancedSearchWishlist());
        SearchFragment fragment = search(main, "shelter");
        // shownNames skips list position 0, so 3 here waits for an adapter count of at least 4.
        shownNames(fragment, 3);

        fragment.getSearchForm().getAdvancedSearchButton().performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AdvancedSearchActivity.REQUEST_CODE, request.requestCode);
        // setup() takes the activity through create, start, resume and visible, as a real start
        // would.
        ActivityController<AdvancedSearchActivity> controller = Robolectric.buildActivity(AdvancedSearchActivity.class, request.intent).setup();
        AdvancedSearchActivity advanced = controller.get();
        settle();

        // The stand-in's settings turn the wishlist and services sections off.
        assertEquals(View.GONE, advanced.findViewById(R.id.advanced_search_wishlist_header).getVisibility());
        assertEquals(View.GONE, advanced.findViewById(R.id.advanced_search_services_header).getVisibility());
        assertTrue(advanced.findViewById(R.id.advanced_search_volunteer_keywords).isShown());

        advanced.findViewById(R.id.advanced_tip_physical).performClick();
        assertEquals(advanced.getString(R.string.tip_advanced_physical_location),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The first tip is dismissed before the next is tapped, so getLatestAlertDialog then reads
        // the new dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advanced.findViewById(R.id.advanced_tip_geoserved).performClick();
        assertEquals(advanced.getString(R.string.tip_advanced_geoserved),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The typed text was carried over as "any" keywords.
        EditText any = advanced.findViewById(R.id.advanced_search_keywords_any);
        assertEquals("shelter", any.getText().toString());
        ((EditText) advanced.findViewById(R.id.advanced_search_physical_city)).setText("Fort Lauderdale");
        // Typed text outlasts a pause.
        controller.pause().resume();
        assertEquals("Fort Lauderdale", ((EditText) advanced.findViewById(R.id.advanced_search_physical_city)).getText().toString());
        // The search menu item should finish the screen with RESULT_OK. Its result intent is
        // handed to the main activity by hand, since Robolectric does not deliver it.
        shadowOf(advanced).clickMenuItem(R.id.menu_search_btn);
        assertTrue(advanced.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advanced).getResultCode());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(advanced).getResultIntent());
        settle();
        assertEquals("(Advanced)", fragment.getSearchForm().getSearchEditText().getHint().toString());
        // An adapter count of 3 means two results plus the skipped first row, which is why
        // shownNames is then asked for 2 names.
        waitFor("advanced results", () -> fragment.getListView().getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("New River Family Shelter", "Seaside Youth Shelter"), shownNames(fragment, 2));

        // Reset clears the form, also once the screen is recreated from its saved state.
        fragment.getSearchForm().getAdvancedSearchButton().performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(AdvancedSearchActivity.class, request.intent).setup();
        // recreate() saves state, destroys the activity and rebuilds it. The city typed in the
        // earlier session must still be there afterwards, and only then is reset checked on the
        // rebuilt views.
        controller.recreate();
        advanced = controller.get();
        settle();
        EditText city = advanced.findViewById(R.id.advanced_search_physical_city);
        assertEquals("Fort Lauderdale", city.getText().toString());
        shadowOf(advanced).clickMenuItem(R.id.menu_reset_btn);
        assertEquals("", city.getText().toString());
        assertEquals("", ((EditText) advanced.findViewById(R.id.advanced_search_keywords_any)).getText().toString());
    }
}
