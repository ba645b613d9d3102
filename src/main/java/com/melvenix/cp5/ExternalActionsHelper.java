package com.melvenix.cp5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a phone number, web address or street address to the app on the device that acts on it.
 */
public class ExternalActionsHelper {

  public static void callPhoneNumber(Context context, String phoneNumber) {
    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber))));
  }

  public static void openWebsite(Context context, String url) {
    String address = url.trim();
    if (!address.contains("://")) {
      address = "http://" + address;
    }
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
  }

  public static void viewLocationInMapsApp(Context context, String address) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
  }
}
