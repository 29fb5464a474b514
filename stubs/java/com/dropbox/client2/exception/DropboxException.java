// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): any failed Dropbox call.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
