/*
 * Opens MainActivity on a fixed 360x640dp xhdpi screen, accepts the licence dialog, prints the
 * action-bar title, the tab titles and the labels of the visible home buttons, then renders the
 * window to a PNG under target. Order matters: the dialog is fetched only after the main looper
 * idles, and the screen is read only after acceptance.
 */
package com.melvenix.cp5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.cp5.southfl211.R;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: the services API stand-in, then MainActivity under Robolectric (its host here).
 * Accepts the licence agreement, prints what the screen shows and saves it as target/start-screen.png.
 * Not part of the test run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the main-thread work that was posted, so the licence dialog is the latest
        // one shown when it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog eula = ShadowDialog.getLatestDialog();
        System.out.println("Licence agreement: " + ((TextView) eula.findViewById(android.R.id.message)).getText());
        ((AlertDialog) eula).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        System.out.println("Accepted.");

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is bracketed: with the tabs Home, Search and Favorites and the
            // first one selected, this builds "[Home] Search Favorites " and trim removes the
            // final space.
            titles.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "]" : tabs.getTabAt(i).getText()).append(' ');
        }
        System.out.println("Tabs: " + titles.toString().trim());
        for (int id : new int[] { R.id.home_helpline_button, R.id.home_website_button, R.id.home_video_button,
                R.id.home_common_searches_button }) {
            Button button = main.findViewById(id);
            // isShown needs the button and every ancestor to be visible, so buttons inside hidden
            // views are skipped.
            if (button.isShown()) System.out.println("Button: " + button.getText());
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into a bitmap the size of the decor
        // view.
        screen.draw(new Canvas(bitmap));
        // The relative path is read from the working directory; if target is missing, the stream
        // constructor throws IOException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start-screen.png");
    }
}
