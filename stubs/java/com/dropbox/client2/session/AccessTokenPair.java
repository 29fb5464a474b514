// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): a user's access key and secret; DropboxAPI uses the secret as a v2 token.
package com.dropbox.client2.session;

public class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
