// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): transfer progress, reported at most every progressInterval() ms.
package com.dropbox.client2;

public interface ProgressListener {
    void onProgress(long bytes, long total);

    long progressInterval();
}
