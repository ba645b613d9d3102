/*
 * Draws the current query's loaded results as map markers and fits the camera around them. The map
 * arrives asynchronously, and the query may be set before or after it. Both onMapReady and
 * setQuery therefore call showResults, which does nothing until both are present. Each marker
 * carries its resource id as a tag, which onInfoWindowClick reads to open the details activity.
 */
package com.melvenix.cp5.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.melvenix.cp5.ResourceDetailActivity;
import com.melvenix.cp5.model.ResourceSummary;
import com.melvenix.cp5.query.SearchQuery;

/**
 * Shows the loaded results of the current query as markers on a map, the camera fitting them;
 * tapping a marker's info window opens that resource's details.
 */
public class SearchMapViewFragment extends SupportMapFragment
  implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

  private GoogleMap map;
  private SearchQuery query;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The map view is made anew each time the fragment is attached, so ask for its map again.
    getMapAsync(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    map.setOnInfoWindowClickListener(this);
    showResults();
  }

  public void setQuery(SearchQuery query) {
    this.query = query;
    showResults();
  }

  private void showResults() {
    if (map == null || query == null)
      return;

    // Clearing first keeps markers of an earlier query from piling up. With no results the map
    // stays cleared and the camera stays put, since building bounds from no points would throw.
    map.clear();
    if (query.results.isEmpty())
      return;

    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    for (ResourceSummary resource : query.results) {
      LatLng position = new LatLng(resource.latitude, resource.longitude);
      String address = resource.address1 + ", " + resource.city;
      Marker marker = map.addMarker(new MarkerOptions().position(position).title(resource.name).snippet(address));
      marker.setTag(resource.id);
      bounds.include(position);
    }

    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Fits the bounds to the screen size in pixels, padded by 48dp: 48 × 3.0 = 144 px at density
    // 3.0.
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), metrics.widthPixels, metrics.heightPixels,
      (int) (48 * metrics.density)));
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    Intent intent = new Intent(getActivity(), ResourceDetailActivity.class);
    // showResults set the tag as an Integer, so the cast holds for every marker this fragment
    // added.
    intent.putExtra("resource_id", (Integer) marker.getTag());
    startActivity(intent);
  }
}
