/*
 * Checks MainActivity's first-run licence flow. The first test accepts the licence, checks the
 * three tabs and four home buttons, and waits for the server settings to turn the wishlist option
 * off. It then expects a second activity to start with no dialog and not finish. The second test
 * declines, expects the activity to finish, and expects the dialog again on the next start, so
 * acceptance outlives the activity instance and a decline does not.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.melvenix.cp5.southfl211.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {
    @Test
    public void licenceThenTabsAndHomeButtonsAndLicenceOnlyOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        // getText gives a CharSequence, so it is turned into a String before it is compared with
        // the eula_text resource.
        assertEquals(first.getString(R.string.eula_text),
                ((TextView) eula.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) eula).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(eula.isShowing());

        TabLayout tabs = first.findViewById(R.id.tabs);
        // The titles are compared as literal English strings, so this depends on the
        // default-locale resources.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Search", tabs.getTabAt(1).getText().toString());
        assertEquals("Favorites", tabs.getTabAt(2).getText().toString());
        for (int id : new int[] { R.id.home_helpline_button, R.id.home_website_button, R.id.home_video_button,
                R.id.home_common_searches_button }) {
            assertTrue(first.findViewById(id).isShown());
        }
        // The server's settings arrive: its data turns the wishlist section off.
        waitFor("settings", () -> !ApplicationSettings.shouldShowAdvancedSearchWishlist());

        // reset clears the recorded dialogs, so a null below means the second activity showed
        // none.
        ShadowDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(second.isFinishing());
    }

    @Test
    public void declineClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Without this reset, the first activity's dialog would still be the latest, and the check
        // below would prove nothing.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("asked again after a decline", ShadowDialog.getLatestDialog().isShowing());
    }
}
