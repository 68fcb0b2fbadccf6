/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings: the fetch settings the
 * app hands to FirebaseRemoteConfig.setConfigSettings (this directory). Reading local files needs no
 * developer mode and no fetch interval, so both are accepted and have no effect.
 */
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {}

    public static final class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
