package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.melvenix.cp5.southfl211.R;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startShowsTabsAfterLicence() {
        MainActivity activity = startApp().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Search", tabs.getTabAt(1).getText().toString());
        assertEquals("Favorites", tabs.getTabAt(2).getText().toString());
        waitFor("settings", () -> !ApplicationSettings.shouldShowAdvancedSearchWishlist());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.home_common_searches_button).isShown());
    }
}
