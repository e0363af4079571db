// Stand-in for Google Play services (ads): see README.md, "stubs/". No ad is ever loaded.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        /**
         * The id is ignored here; Play services records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
