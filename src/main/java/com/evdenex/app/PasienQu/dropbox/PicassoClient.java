/*
 * Keeps one shared Picasso image loader built from the context given to init; getPicasso returns
 * null until init has run.
 */
package com.evdenex.app.PasienQu.dropbox;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.Picasso;

public class PicassoClient {

    private static Picasso sPicasso;

    public static void init(Context context, DbxClientV2 dbxClient) {
        // Built once; later sign-ins keep the same instance.
        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(context).build();
        }
    }

    public static Picasso getPicasso() {
        return sPicasso;
    }
}
