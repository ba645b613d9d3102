/*
 * Sends a GET to a URL made from a base URL plus the non-null entries of a params map, with
 * optional headers. On Volley's worker thread it decodes the body as JSON into the requested
 * class, using one shared Gson that has custom deserializers for two container types. The parsed
 * object then goes to the listener on delivery, or a ParseError goes to the error listener when
 * the charset or the JSON is bad.
 */
package com.melvenix.cp5;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.melvenix.cp5.model.CommonSearchList;
import com.melvenix.cp5.model.containers.UnitInfoList;
import com.melvenix.cp5.model.support.CommonSearchListDeserializer;
import com.melvenix.cp5.model.support.UnitInfoListDeserializer;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * A GET request to the services API whose query params are appended to the URL, and whose JSON
 * answer Gson reads into an object of the given class.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Shared by every request; the two registered adapters replace Gson's default reflection for
     * CommonSearchList and UnitInfoList.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(CommonSearchList.class, new CommonSearchListDeserializer())
            .registerTypeAdapter(UnitInfoList.class, new UnitInfoListDeserializer())
            .create();

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Map<String, String> params, Class<T> clazz, Map<String, String> headers,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url, params), errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    private static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are skipped rather than sent as empty parameters: {q=food, city=null} on
            // .../search gives .../search?q=food, with keys and values URI-encoded by
            // appendQueryParameter.
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers argument comes back as an empty map rather than null.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when it names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }
}
