/*
 * Drives the home screen of a started MainActivity through Robolectric shadows. Each home button
 * should start a dial or view intent. A button switched off in the loaded settings should be
 * hidden when the home view is built. The info menu item should open InfoPageActivity, whose page
 * links leave the app through view intents and whose Up target is MainActivity.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

public class HomeTest extends AppTestBase {
    @Test
    public void homeButtonsStartDialAndViewIntents() {
        MainActivity activity = startApp().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.home_helpline_button).performClick();
        // getNextStartedActivity hands back recorded intents in start order, so each click is
        // checked right after it and the three checks line up with the three clicks.
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:211", dial.getDataString());

        activity.findViewById(R.id.home_website_button).performClick();
        Intent site = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.example.org/211", site.getDataString());

        activity.findViewById(R.id.home_video_button).performClick();
        assertEquals("https://www.example.org/211/help-video", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void buttonTurnedOffInSettingsIsHidden() {
        MainActivity activity = startApp().get();
        // Reaches the private static settings holder by reflection and edits the Properties it
        // returns. The test relies on that object being the live settings, so the change shows up
        // in views built afterwards.
        Object holder = ReflectionHelpers.getStaticField(ApplicationSettings.class, "_propertiesHolder");
        Properties properties = ReflectionHelpers.callInstanceMethod(holder, "getProperties");
        properties.setProperty("institution.use_video", "false");

        // Calls onCreateView directly with no container and no saved state. The fragment is never
        // attached, so only the freshly inflated view is inspected, not the activity's existing
        // home screen.
        View home = new HomeFragment().onCreateView(LayoutInflater.from(activity), null, null);
        assertEquals(View.GONE, home.findViewById(R.id.home_video_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_helpline_button).getVisibility());
    }

    @Test
    public void infoButtonOpensAboutPageWhoseLinksLeaveTheApp() {
        MainActivity main = startApp().get();
        shadowOf(main).clickMenuItem(R.id.home_info_button);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoPageActivity.class.getName(), open.getComponent().getClassName());

        // Builds the info activity from the very intent the menu item started, so it starts as the
        // real navigation would.
        InfoPageActivity info = Robolectric.buildActivity(InfoPageActivity.class, open).setup().get();
        WebView web = info.findViewById(R.id.info_webview);
        assertEquals(InfoPageActivity.ABOUT_URL, shadowOf(web).getLastLoadedUrl());

        // Invokes the WebView client's override hook by hand, as a link tap would. A view intent
        // is expected instead of loading the page inside the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/211");
        Intent link = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/211", link.getDataString());

        // Up goes to the parent the manifest names.
        assertTrue(shadowOf(info).clickMenuItem(android.R.id.home));
        // clickMenuItem's true result only shows Up was handled, so the parent class is read
        // separately through NavUtils.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(info).getComponent().getClassName());
    }
}
