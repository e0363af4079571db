// Stand-in for Google Play services (location client): see README.md, "stubs/".
package com.google.android.gms.common;

/** Why a client could not connect; the stand-in client always connects. */
public final class ConnectionResult {
}
