// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): a session, linked when it holds an access token pair.
package com.dropbox.client2.session;

public interface Session {
    enum AccessType { APP_FOLDER }

    /** Null while the session is unlinked. */
    AccessTokenPair getAccessTokenPair();
}
