// Stands in for Dropbox's retired v1 SDK (com.dropbox.client2): a call the server answered with an error (e.g. path not found).
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public DropboxServerException(Throwable cause) {
        super(cause);
    }
}
