/*
 * Keeps one Volley RequestQueue per application context and replaces it when a different
 * application context asks, as happens when each test gets a new Application. Callers add requests
 * through addToRequestQueue.
 */
package com.evdenex.app.PasienQu.utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the application.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context appContext) {
        this.appContext = appContext;
        this.requestQueue = Volley.newRequestQueue(appContext);
    }

    /**
     * A new application (a new process, or a new test) gets a new queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        // Only the application context is kept, so a caller that passes an Activity does not cause
        // the singleton to hold that Activity.
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity. When the context differs, a new instance with a
        // new queue replaces the old one, and the old queue is simply dropped.
        if (instance == null || instance.appContext != appContext) {
            instance = new VolleySingleton(appContext);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
