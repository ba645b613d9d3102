/*
 * Runs unit-level checks under Robolectric without the app base class or the stub server. It
 * covers how SearchQueryParameters turns plain, advanced, distance and common searches into
 * request parameters. It also checks how GsonRequest and the model deserializers read JSON answers
 * and report broken ones, what SharingUtils leaves out of SMS and email text, and when
 * LocationHelper reports a position.
 */
package com.melvenix.cp5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.cp5.model.CommonSearch;
import com.melvenix.cp5.model.CommonSearchList;
import com.melvenix.cp5.model.ResourceDetail;
import com.melvenix.cp5.model.SearchResults;
import com.melvenix.cp5.model.containers.ResourceDetailContainer;
import com.melvenix.cp5.model.support.SearchResultsDeserializer;
import com.melvenix.cp5.query.SearchQueryParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The rules the jobs rest on: query building, common search parsing, answers, sharing, location. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void parametersOfPlainAdvancedCommonAndDistanceSearches() {
        SearchQueryParameters plain = new SearchQueryParameters();
        plain.setNaturalQuery("food bank");
        plain.getAdvancedParameters().setPhysicalCity("Miami");
        // Without setAdvanced(true) the city set on the advanced parameters is not sent. The map
        // holds the natural query alone, with no advanced or distance keys.
        Map<String, String> sent = plain.fillInParameters(new HashMap<>());
        assertEquals("food bank", sent.get("query"));
        assertFalse(sent.containsKey("city") || sent.containsKey("advanced") || sent.containsKey("sort_by_distance"));

        SearchQueryParameters advanced = new SearchQueryParameters();
        advanced.setAdvanced(true);
        advanced.getAdvancedParameters().setKeywordsAll("food bank");
        advanced.getAdvancedParameters().setKeywordsNone("fee");
        advanced.getAdvancedParameters().setKeywordsAny("kids meals");
        advanced.getAdvancedParameters().setShowSheltersOnly(true);
        advanced.setSortByDistance(true);
        advanced.setReferenceLatitude(26.1);
        sent = advanced.fillInParameters(new HashMap<>());
        // Each all-keyword becomes +word and each none-keyword becomes -word, followed by the
        // any-keywords as given, each part ending in a space. So "food bank", "fee" and "kids
        // meals" give "+food +bank -fee kids meals ".
        assertEquals("+food +bank -fee kids meals ", sent.get("query"));
        assertEquals("true", sent.get("advanced"));
        // The shelters-only flag is sent as unit_list "1", and distance sorting sends the
        // reference latitude as text.
        assertEquals("1", sent.get("unit_list"));
        assertEquals("26.1", sent.get("ref_latitude"));

        // Both %20 and + decode to spaces, so the any-keywords read "job fair training".
        // unit_list=0 leaves shelters-only off.
        CommonSearch common = commonSearch(7, "Jobs", "any=job%20fair+training&city=Fort+Lauderdale&unit_list=0&lang=es");
        SearchQueryParameters fromCommon = common.toSearchQueryParameters();
        assertTrue(fromCommon.isAdvanced());
        assertEquals("job fair training", fromCommon.getAdvancedParameters().getKeywordsAny());
        assertFalse(fromCommon.getAdvancedParameters().isShowSheltersOnly());
        sent = fromCommon.fillInParameters(new HashMap<>());
        // The common search's id goes out as common_id, and keys outside the advanced fields, such
        // as city and lang, are still sent.
        assertEquals("7", sent.get("common_id"));
        assertEquals("Fort Lauderdale", sent.get("city"));
        assertEquals("es", sent.get("lang"));
        assertFalse("a common search is not flagged advanced", sent.containsKey("advanced"));

        // "all=" has an empty value and "lang" has no '=' at all. The bare key is kept with an
        // empty value, and the any-keywords are still read.
        SearchQueryParameters empty = commonSearch(4, "Meals", "all=&any=meals&lang").toSearchQueryParameters();
        assertEquals("meals", empty.getAdvancedParameters().getKeywordsAny());
        assertEquals("", empty.getAdditionalParameters().get("lang"));

        // A common search holding only query= stays a natural search and sends that text as the
        // query.
        SearchQueryParameters natural = commonSearch(3, "Clinics", "query=clinic").toSearchQueryParameters();
        assertFalse(natural.isAdvanced());
        assertEquals("clinic", natural.fillInParameters(new HashMap<>()).get("query"));
    }

    /**
     * Builds a CommonSearch through its Parcelable CREATOR, writing id, name, query string and
     * then an int 1 in the order the creator reads them. setDataPosition(0) rewinds the parcel so
     * reading starts at the id.
     */
    private static CommonSearch commonSearch(int id, String name, String query) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(query);
        parcel.writeInt(1);
        parcel.setDataPosition(0);
        return CommonSearch.CREATOR.createFromParcel(parcel);
    }

    private static <T> Response<T> parse(Class<T> type, String json) {
        // The listeners do nothing, and parseNetworkResponse is called directly on a response
        // built from the JSON bytes. Only parsing runs, with no request queue.
        GsonRequest<T> request = new GsonRequest<>("http://localhost/api", new HashMap<>(), type, null, r -> { }, e -> { });
        return request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void answersAreReadWithTheProjectsDeserializersAndBadOnesFail() {
        // Searches keyed by id come out in the order they appear in the JSON, "9" before "2", not
        // sorted by key.
        CommonSearchList searches = parse(CommonSearchList.class,
                "{\"searches\":{\"9\":{\"id\":9,\"name\":\"B\"},\"2\":{\"id\":2,\"name\":\"A\"}}}").result;
        assertEquals("B", searches.get(0).name);
        assertEquals("A", searches.get(1).name);

        ResourceDetail shelter = parse(ResourceDetailContainer.class,
                "{\"resource\":{\"id\":5,\"unitInfo\":[{\"unitListName\":\"Beds\",\"availableUnits\":2,\"totalUnits\":9}]}}").result.resource;
        assertEquals(9, shelter.unitInfo.get(0).totalUnits);
        // unitInfo given as an empty object instead of an array still reads as an empty list.
        assertEquals(0, parse(ResourceDetailContainer.class, "{\"resource\":{\"id\":6,\"unitInfo\":{}}}").result.resource.unitInfo.size());

        // SearchResultsDeserializer is registered on a plain GsonBuilder here. It takes total from
        // inside the "resources" object.
        SearchResults page = new GsonBuilder().registerTypeAdapter(SearchResults.class, new SearchResultsDeserializer()).create()
                .fromJson("{\"resources\":{\"total\":12,\"page\":2}}", SearchResults.class);
        assertEquals(12, page.total);

        // Truncated JSON yields a failed Response carrying a ParseError rather than an exception
        // from the call.
        Response<ResourceDetailContainer> bad = parse(ResourceDetailContainer.class, "{\"resource\": [");
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);
    }

    @Test
    public void sharingLeavesOutWhatIsMissing() {
        ApplicationSettings.initialize(RuntimeEnvironment.getApplication());
        ResourceDetail resource = new Gson().fromJson("{\"name\":\"Pantry\",\"url\":\"u\",\"description\":\"d\","
                + "\"phones\":{\"primary\":{\"number\":\"\"}},\"addresses\":{\"primary\":{\"city\":\"Miami\",\"province\":\"FL\"}},"
                + "\"services\":{\"1\":{\"a\":{\"code\":\"YZ-1\",\"name\":\"Hidden\"},\"b\":{\"code\":\"BD\",\"name\":\"Meals\"}}},"
                + "\"accessibility_flag\":true,\"shelterRequirements\":\"ID\"}", ResourceDetail.class);
        // The expected SMS holds the name and a "city, province " line with a trailing space. The
        // url, description and empty phone number add no text.
        assertEquals("Pantry\n\nMiami, FL \n", SharingUtils.buildSMS(resource));
        String email = SharingUtils.buildEmail(resource);
        // Of the two services only the one coded BD is listed; the other is left out of the email.
        assertTrue(email.contains("<p>Meals</p>") && !email.contains("Hidden"));
        assertTrue(email.contains("Handicap Accessible?:</strong>  Yes"));
        // Shelter requirements are set, but the expected email omits them for this resource.
        assertFalse("shelter fields only for shelters", email.contains("Shelter Requirements"));
    }

    @Test
    public void locationIsAvailableOnlyOnceAPositionIsKnown() {
        Context context = RuntimeEnvironment.getApplication();
        // Fine location is granted first. Even so, with no position known yet, start() leaves the
        // helper unavailable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper helper = new LocationHelper();
        helper.start(context);
        assertFalse(helper.isAvailable());
        helper.stop(context);

        Location known = new Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(26.5);
        known.setLongitude(-80.1);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // After a last known GPS fix is seeded, a fresh start() reports it at once, with no
        // location update simulated.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        helper.start(context);
        assertTrue(helper.isAvailable());
        assertEquals(26.5, helper.getLatitude(), 0);
    }
}
