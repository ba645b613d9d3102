package com.melvenix.cp5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.melvenix.cp5.model.CommonSearchList;
import com.melvenix.cp5.model.containers.ResourceDetailContainer;
import com.melvenix.cp5.model.containers.SettingsContainer;
import com.melvenix.cp5.query.SearchQuery;
import com.melvenix.cp5.southfl211.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that build requests to the services API and put them on one shared queue.
 */
public class XServicesHelper {

    private static final String LOG_TAG = "XServicesHelper";

    /**
     * The queue uses NoCache, so every request goes to the network. It is built here but is not
     * started in this code.
     */
    private static RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static String getServiceURL() {
        return ApplicationSettings.getApiUrl();
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when there is no active network, and that case counts as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return (activeNetwork != null && activeNetwork.isConnected());
    }

    // Convenience method to create a generic set of QueryParams that can be used to make requests
    // to the services API, add additional parameters as needed.
    public static Map<String,String> createBaseParams(String methodName) {

        // Every request sends the key, client name and version, a device string such as "Pixel 3
        // (9)", and asks for JSON output.
        Map<String,String> parms = new HashMap<>();
        parms.put(XServicesConstants.APIKey, ApplicationSettings.getApiKey());
        parms.put(XServicesConstants.ClientApp, ApplicationSettings.getAppClientName());
        parms.put(XServicesConstants.ClientVersion, ApplicationSettings.getAppVersion());
        parms.put(XServicesConstants.Device, Build.MODEL + " (" + Build.VERSION.RELEASE + ")");
        parms.put(XServicesConstants.Output, XServicesConstants.JSON);

        // API method
        parms.put(XServicesConstants.Method, methodName);
        return parms;
    }

    // Create common searches API method parameters, which are only used internally and not needed
    // by callers outside of the API class.
    private static Map<String,String> createCommonSearchesParams() {
        return createBaseParams(XServicesConstants.CommonSearchesGetList);
    }

    // Provide an interface to set up a common searches API method request
    public static Request<CommonSearchList> requestCommonSearchesList(
            Response.Listener<CommonSearchList> successListener,
            Response.ErrorListener errorListener) {
        // Set parameters in conjunction with listeners impl
        Map<String,String> parms = createCommonSearchesParams();
        // The request is queued before it is returned, so callers only keep it if they want to
        // cancel it.
        GsonRequest<CommonSearchList> request = new GsonRequest<>(
                getServiceURL(), parms, CommonSearchList.class, null, successListener, errorListener);

        // Add the request to the queue
        getRequestQueue().add(request);
        return request;
    }

    // Create a resource API method request, set the callbacks, and add it to the execution queue.
    public static Request<ResourceDetailContainer> requestResource(int resourceId,
            Response.Listener<ResourceDetailContainer> successListener,
            Response.ErrorListener errorListener) {

        // Adds the external source, the resource id, the current search history id and a request
        // for service details to the base parameters.
        Map<String, String> parms = createBaseParams(XServicesConstants.ResourcesPullWithDetails);
        parms.put(XServicesConstants.Source, XServicesConstants.External);
        parms.put(XServicesConstants.Id, String.valueOf(resourceId));
        parms.put(XServicesConstants.SearchHistoryId, String.valueOf(SearchQuery.searchHistoryId));
        parms.put(XServicesConstants.ReturnServiceDetails, String.valueOf(true));
        GsonRequest<ResourceDetailContainer> request = new GsonRequest<>(getServiceURL(), parms,
                ResourceDetailContainer.class, null, successListener, errorListener);

        // Cancel any previous outstanding resource request so that only the last
        // one will be run.
        getRequestQueue().cancelAll("resourceRequest");
        request.setTag("resourceRequest");
        getRequestQueue().add(request);

        return request;
    }

    /**
     * Fire-and-forget: a successful response replaces the application settings, and a failure is
     * only logged.
     */
    public static void requestSettings() {
        Map<String,String> parms = createBaseParams(XServicesConstants.AccountsGetSettings);

        Response.Listener<SettingsContainer> successListener = new Response.Listener<SettingsContainer>() {
            @Override
            public void onResponse(SettingsContainer response) {
                ApplicationSettings.setSettings(response.settings);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError's message may be null, which Log.e does not take.
                Log.e(LOG_TAG, String.valueOf(error.getLocalizedMessage()));
            }
        };

        // Create Request object with our properties and add it to the worker queue.
        GsonRequest<SettingsContainer> request = new GsonRequest<>(getServiceURL(),
                parms, SettingsContainer.class, null, successListener, errorListener);
        getRequestQueue().add(request);
    }

    public static void showNetworkConnectivityToast(final Context context) {
        Toast toast = Toast.makeText(context, R.string.network_unreachable_error, Toast.LENGTH_LONG);
        toast.show();
    }
}
