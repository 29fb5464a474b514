// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): getFile/putFileOverwrite, handed on to the v2 SDK (dropbox-core-sdk).
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.Session;
import com.dropbox.core.DbxApiException;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends Session> {

    public static class DropboxFileInfo {
    }

    public interface UploadRequest {
    }

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    /** Writes the file at path (revision rev, or the latest when null) to os. */
    public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
        try {
            DbxDownloader<FileMetadata> downloader = rev == null ? client().files().download(path) : client().files().download(path, rev);
            downloader.download(os, progress(listener, downloader.getResult().getSize()));
            // The returned DropboxFileInfo is empty here, unlike the v1 SDK, whose DropboxFileInfo
            // carries the downloaded file's metadata.
            return new DropboxFileInfo();
        } catch (DbxApiException e) {
            throw new DropboxServerException(e);
        } catch (DbxException | IOException e) {
            throw new DropboxException(e);
        }
    }

    /** Stores length bytes of is at path, replacing any file there. */
    public void putFileOverwrite(String path, InputStream is, long length, ProgressListener listener) throws DropboxException {
        try {
            // Returns nothing in this stub, unlike the v1 SDK, whose putFileOverwrite returns the
            // uploaded file's Entry.
            client().files().uploadBuilder(path).withMode(WriteMode.OVERWRITE).uploadAndFinish(is, length, progress(listener, length));
        } catch (DbxApiException e) {
            throw new DropboxServerException(e);
        } catch (DbxException | IOException e) {
            throw new DropboxException(e);
        }
    }

    private DbxClientV2 client() throws DropboxException {
        AccessTokenPair pair = session.getAccessTokenPair();
        if (pair == null) {
            throw new DropboxException("Session is not linked to a Dropbox account");
        }
        DbxRequestConfig config = DbxRequestConfig.newBuilder("examples-v2-demo")
                .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                .build();
        return new DbxClientV2(config, pair.secret);
    }

    private static IOUtil.ProgressListener progress(final ProgressListener listener, final long total) {
        return new IOUtil.ProgressListener() {
            private long last;

            @Override
            public void onProgress(long bytes) {
                long now = System.currentTimeMillis();
                if (listener != null && (bytes >= total || now - last >= listener.progressInterval())) {
                    last = now;
                    listener.onProgress(bytes, total);
                }
            }
        };
    }
}
