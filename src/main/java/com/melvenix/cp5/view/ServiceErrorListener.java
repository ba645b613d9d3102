package com.melvenix.cp5.view;

import com.android.volley.VolleyError;

/**
 * Told when a request to the services API fails.
 */
public interface ServiceErrorListener {
    void onRequestFailed(VolleyError e);
}
