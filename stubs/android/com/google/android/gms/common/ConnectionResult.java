/*
 * Stand-in for Google Play services (not the real library): the served builds need the Play
 * services app and Google's servers. Only what the app calls is here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
