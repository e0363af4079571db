// Stand-in for Google Play services (location client): see README.md, "stubs/".
package com.google.android.gms.common.api;

/** Names a Play services API that a GoogleApiClient is built with. */
public final class Api {
}
