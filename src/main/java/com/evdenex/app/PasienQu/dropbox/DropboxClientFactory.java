/*
 * Holds one process-wide Dropbox API client, built by init from an access token with an
 * OkHttp-based HTTP requestor; getClient hands it out and fails until init has run.
 */
package com.evdenex.app.PasienQu.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientFactory {

    public static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        // Only the first token is used; later init calls with another token keep the existing
        // client.
        if (sDbxClient == null) {
            // Create Dropbox client
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("examples-v2-demo")
                    .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                    .build();

            sDbxClient = new DbxClientV2(requestConfig, accessToken);
        }
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return sDbxClient;
    }
}
