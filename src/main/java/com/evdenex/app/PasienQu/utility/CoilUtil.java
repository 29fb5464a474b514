/*
 * Loads images, animated GIFs included, into an ImageView through the Coil library. Each loadGif
 * call builds a new ImageLoader via getImageLoader, with crossfade on and a decoder chosen by SDK
 * level. It then enqueues a request whose source is either a resource id or a URL string.
 */
package com.evdenex.app.PasienQu.utility;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.decode.GifDecoder;
import coil.decode.ImageDecoderDecoder;
import coil.request.ImageRequest;

public class CoilUtil {
    /**
     * Builds a fresh loader on every call; the decoder components must be registered before the
     * loader is built.
     */
    private static ImageLoader getImageLoader(Context mContext){
        ImageLoader.Builder imageloader = new ImageLoader.Builder(mContext).crossfade(true);
        ComponentRegistry.Builder componentregistry = new ComponentRegistry.Builder();
        // The platform ImageDecoder handles animated images from API 28 onward
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentregistry.add(new ImageDecoderDecoder.Factory());
        } else {
            // Devices below API 28 use Coil's own GIF decoder instead.
            componentregistry.add(new GifDecoder.Factory());
        }

        imageloader.components(componentregistry.build());
        return imageloader.build();
    }

    public static void loadGif(Context mContext, int resid, ImageView imageView) {

        ImageLoader imageLoader = getImageLoader(mContext);
        ImageRequest.Builder request = new ImageRequest.Builder(mContext)
                .data(resid)
                .target(imageView);

        // enqueue returns at once; the image lands in imageView when the request completes.
        imageLoader.enqueue(request.build());
    }

    public static void loadGif(Context mContext, String url_load, ImageView imageView) {
        ImageLoader imageLoader = getImageLoader(mContext);
        ImageRequest.Builder request = new ImageRequest.Builder(mContext)
                .data(url_load)
                .target(imageView);

        imageLoader.enqueue(request.build());
    }
}
