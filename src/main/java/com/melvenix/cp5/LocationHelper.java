/*
 * Tracks the device position through the Android LocationManager and tells interested parties when
 * a position is known. A caller checks or requests fine location permission with
 * checkLocationPermission, then calls start, which seeds the coordinates from a last known fix and
 * subscribes to one provider; stop unsubscribes. Updates arrive in InternalLocationListener, which
 * stores the coordinates, sets hasUpdated, and notifies the main listener and any waiting
 * listeners. Latitude and longitude mean something only while isAvailable returns true.
 */
package com.melvenix.cp5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.melvenix.cp5.southfl211.R;

import java.util.ArrayList;

public class LocationHelper {
  /**
   * Passed to requestPermissions; the answer arrives in the activity's onRequestPermissionsResult
   * with this code.
   */
  public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

  public interface Listener {
    void onLocationBecameAvailable();
  }

  /**
   * Updates come at most every 60,000 ms and only after at least 100 meters of movement.
   */
  public static final long MIN_UPDATE_INTERVAL = 60 * 1000;
  public static final long MIN_DISTANCE_CHANGE_FOR_UPDATE = 100;

  private LocationListener locationListener = new InternalLocationListener();

  private Listener listener;

  private boolean networkAvailable = false;
  private boolean gpsAvailable = false;

  /**
   * True once the coordinates hold a real fix; checkLocationPermission, start and stop reset it.
   */
  private boolean hasUpdated = false;
  /**
   * One-shot listeners, cleared after the next update.
   */
  private ArrayList<Listener> waitingListeners = new ArrayList<>();
  
  private double latitude = 0.0;
  private double longitude = 0.0;

  /**
   * Reports whether either provider is switched on in system settings, regardless of this app's
   * permissions.
   */
  public static boolean isProviderAvailable(Context context) {
    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    return networkEnabled || gpsEnabled;
  }

  public boolean isAvailable() {
    return hasUpdated;
  }

  public double getLongitude() {
    return longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public boolean isNetworkProviderAvailable() {
    return networkAvailable;
  }

  public boolean isGPSProviderAvailable() {
    return gpsAvailable;
  }

  /**
   * The context must be an Activity, because it is cast for the dialog and the request. Returns
   * true only when fine permission is already granted. Otherwise it asks for permission, showing
   * an explanation first when the system says one is due, and returns false while the answer is
   * pending.
   */
  public boolean checkLocationPermission(final Context context) {
    hasUpdated = false;
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.ACCESS_FINE_LOCATION)) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(R.string.title_location_permission);
        dlgAlert.setMessage(R.string.text_location_permission);
        dlgAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
          }
        });
        dlgAlert.create().show();
      } else {
        ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
      }
      return false;
    }
    return true;
  }

  public void start(final Context context) {
    hasUpdated = false;

    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    networkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    gpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    // Either fine or coarse permission is enough to proceed; GPS needs fine permission.
    boolean finePermitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    if (!finePermitted && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
      // With neither permission, start stops here with hasUpdated false and no subscription.
      return;
    }

    // GPS's last fix is preferred, falling back to the network provider. Without one, the
    // position becomes available with the first update.
    Location lastLocation = finePermitted ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    if (lastLocation == null) {
      lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
    // A last fix makes the helper available at once, so the main listener is not called on the
    // first live update after start.
    if (lastLocation != null) {
      hasUpdated = true;
      latitude = lastLocation.getLatitude();
      longitude = lastLocation.getLongitude();
    }

    // Only one provider is subscribed: network when it is enabled, otherwise GPS if it is enabled
    // and fine permission is held; with both network and GPS on, only network updates are
    // requested.
    if (networkAvailable) {
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_UPDATE_INTERVAL, MIN_DISTANCE_CHANGE_FOR_UPDATE, locationListener);
    } else if (gpsAvailable && finePermitted) {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_INTERVAL, MIN_DISTANCE_CHANGE_FOR_UPDATE, locationListener);
    }
  }

  public void stop(final Context context) {
    hasUpdated = false;
    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    networkAvailable = false;
    gpsAvailable = false;
    // Unregisters the same listener instance that start registered.
    locationManager.removeUpdates(locationListener);
  }

  public Listener getListener() {
    return listener;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void addWaitingLocationListener(Listener listener) {
    waitingListeners.add(listener);
  }

  private class InternalLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
      longitude = location.getLongitude();
      latitude = location.getLatitude();
      // The main listener hears only the first fix after start.
      if ((listener != null) && (!hasUpdated)) {
        listener.onLocationBecameAvailable();
      }
      // Example: if start finds no last fix and two updates then arrive, the main listener is
      // called only on the first, because hasUpdated is already true by the second.
      hasUpdated = true;

      // Each waiting listener is called once for this update, null entries are skipped, and the
      // list is then emptied, so a listener added later waits for the next update.
      for (LocationHelper.Listener waitingListener : waitingListeners) {
        if (waitingListener != null) {
          waitingListener.onLocationBecameAvailable();
        }
      }

      waitingListeners.clear();
    }

    @Override
    public void onProviderDisabled(String provider) {
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        gpsAvailable = false;
      } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
        networkAvailable = false;
      }
    }

    @Override
    public void onProviderEnabled(String provider) {
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        gpsAvailable = true;
      } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
        networkAvailable = true;
      }
    }

    @Override
    public void onStatusChanged(String providerName, int status, Bundle extras) {
      if (providerName.equals(LocationManager.GPS_PROVIDER)) {
        // Any status other than AVAILABLE, such as temporarily unavailable or out of service,
        // marks the provider unavailable.
        gpsAvailable = (status == LocationProvider.AVAILABLE);
      } else if (providerName.equals(LocationManager.NETWORK_PROVIDER)) {
        networkAvailable = (status == LocationProvider.AVAILABLE);
      }
    }

  }
}
