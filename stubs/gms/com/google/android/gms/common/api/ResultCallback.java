// Stand-in for Google Play services (location client): see README.md, "stubs/".
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
