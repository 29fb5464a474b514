/*
 * Builds a multipart/form-data body for a Volley request and hands the raw NetworkResponse to the
 * caller's listener. A subclass supplies text fields through getParams() and files through
 * getByteData(). getBody writes every text field first, then every file, then the closing
 * delimiter, all separated by the one boundary that getBodyContentType also announces. The
 * response is passed through without parsing, and only its cache headers are read.
 */
package com.evdenex.app.PasienQu.utility;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: the text fields of getParams() and the
 * files of getByteData(). The raw response is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String CRLF = "\r\n";
    /**
     * Fixed per instance, so the Content-Type header and every delimiter in getBody always use the
     * same value for one request.
     */
    private final String boundary = "PasienQu" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The files to send, keyed by form field name.
     */
    protected Map<String, DataPart> getByteData() {
        // The default of null makes getBody write no file parts, so only the text fields and the
        // closing delimiter are sent.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(body, "--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF
                            + e.getValue() + CRLF);
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> e : files.entrySet()) {
                    DataPart part = e.getValue();
                    write(body, "--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + part.fileName + "\"" + CRLF
                            + "Content-Type: " + part.type + CRLF + CRLF);
                    // A DataPart with null content still gets its headers, which produces a file
                    // part with an empty body.
                    if (part.content != null) {
                        body.write(part.content);
                    }
                    // This CRLF ends the part's bytes, so the next "--" delimiter begins on a line
                    // of its own.
                    write(body, CRLF);
                }
            }
            write(body, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the IOException declared by the stream
            // writes is wrapped in one and kept as the cause.
            throw new AuthFailureError("Body multipart gagal dibuat", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Every header, field name and field value is encoded as UTF-8. Only file content is
        // written as raw bytes.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is not parsed. Volley gets the whole NetworkResponse and a cache entry
        // built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this with the value from parseNetworkResponse, so the listener receives the
        // raw status, headers and body.
        listener.onResponse(response);
    }

    /**
     * One file of the form: its name, bytes and content type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
