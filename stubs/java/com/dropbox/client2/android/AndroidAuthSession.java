// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): the Android session, unlinked without a token pair.
package com.dropbox.client2.android;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
    private final AccessTokenPair accessTokenPair;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
        this(appKeyPair, type, null);
    }

    /**
     * Drops the app key pair and access type, which the SDK's session keeps.
     */
    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    @Override
    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }
}
