/*
 * Stand-in for com.google.firebase.auth.UserProfileChangeRequest: the display name that
 * FirebaseUser.updateProfile (this directory) keeps with the account in the local account store.
 */
package com.google.firebase.auth;

public class UserProfileChangeRequest {
    final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
