/*
 * Checks that a search made while the stub API server is stopped ends with the network-unreachable
 * toast.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;

import com.melvenix.cp5.apistub.ApiServer;
import com.melvenix.cp5.southfl211.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ErrorsTest extends AppTestBase {
    @Test
    public void failedRequestShowsNetworkToast() throws Exception {
        MainActivity main = startApp().get();
        server.stop();
        try {
            search(main, "food");
            waitFor("error toast", () -> main.getString(R.string.network_unreachable_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // This runs even when the wait fails, so the inherited server field again holds a
            // started server on the default port and data.
            server = new ApiServer(ApiServer.DEFAULT_PORT, ApiServer.DEFAULT_DATA).start();
        }
    }
}
