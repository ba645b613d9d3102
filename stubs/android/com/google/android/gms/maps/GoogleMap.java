/*
 * Stand-in for the Google Maps API of Play services (not the real library): the served builds need
 * the Play services app and Google's servers. It draws no map: its view lists the camera's bounds
 * and each marker (title, snippet, position) as a line of text, and tapping a marker's line acts
 * as tapping its info window. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final ScrollView view;
    private final LinearLayout markers;
    private final TextView camera;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        view = new ScrollView(context);
        view.setBackgroundColor(Color.rgb(0xE0, 0xF2, 0xE9));
        view.setClickable(true);
        markers = new LinearLayout(context);
        markers.setOrientation(LinearLayout.VERTICAL);
        camera = new TextView(context);
        markers.addView(camera);
        view.addView(markers);
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView line = new TextView(view.getContext());
        LatLng position = marker.getPosition();
        line.setText(marker.getTitle() + "\n" + marker.getSnippet() + "\n" + position.latitude + ", " + position.longitude);
        line.setPadding(24, 16, 24, 16);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        markers.addView(line);
        return marker;
    }

    public void clear() {
        markers.removeViews(1, markers.getChildCount() - 1);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera.setText("Showing " + update.bounds.southwest.latitude + ", " + update.bounds.southwest.longitude
                + " to " + update.bounds.northeast.latitude + ", " + update.bounds.northeast.longitude);
    }
}
