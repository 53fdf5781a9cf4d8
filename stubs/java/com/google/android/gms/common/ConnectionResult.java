// Stand-in for Google Play services' ConnectionResult (only passed to onConnectionFailed, which this stand-in never calls).
package com.google.android.gms.common;

public class ConnectionResult {
}
