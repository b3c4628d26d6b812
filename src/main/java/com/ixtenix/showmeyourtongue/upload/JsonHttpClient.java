/*
 * Sends requests over one Apache DefaultHttpClient with fixed timeouts. execute sends a GET when
 * no body is given, else a POST with a UTF-8 body, and returns the raw response; fetchGzipText
 * always sends a GET asking for gzip, unwraps the stream when the reply is gzip-encoded and
 * decodes the bytes as UTF-8. Each call replaces the shared request field.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.funnetworks.ReportUrlBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class JsonHttpClient {
    
    private byte[] readBuffer = new byte[4096];
    
    private HttpClient client;
    
    private HttpParams params = new BasicHttpParams();
    
    private HttpUriRequest request;
    
    private ByteArrayOutputStream responseBuffer;
    
    public JsonHttpClient() {
        super();
        // Connect and socket timeouts are 60 s when ReportUrlBuilder.devDir exists, else 20 s;
        // they are fixed at construction.
        HttpConnectionParams.setConnectionTimeout(params, ReportUrlBuilder.devDir.exists() ? 60000 : 20000);
        HttpConnectionParams.setSoTimeout(params, ReportUrlBuilder.devDir.exists() ? 60000 : 20000);
        client = new DefaultHttpClient(params);
    }
    
    public final HttpResponse execute(String url, String entityBody, String userAgent) throws IOException {
        request = null;
        // A null body selects GET; any other body makes a POST.
        if (entityBody == null) {
            request = new HttpGet(url);
        } 
        else {
            StringEntity entity = new StringEntity(entityBody, "UTF-8");
            request = new HttpPost(url);
            ((HttpPost) request).setEntity(entity);
        }
        // The JSON content type is sent on GET requests too.
        request.setHeader("Content-Type", "application/json");
        request.setHeader("User-Agent", userAgent);
        return client.execute(request);
    }
    
    public final String fetchGzipText(String url, String body, String userAgent) throws IOException {
        responseBuffer = new ByteArrayOutputStream(4096);
        request = null;
        request = new HttpGet(url);
        request.setHeader("User-Agent", userAgent + " gzip");
        request.setHeader("Accept-Encoding", "gzip");
        HttpResponse response = client.execute(request);
        if (response.getEntity() != null) {
            InputStream is = response.getEntity().getContent();
            try {
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Content-Encoding gzip, in any letter case, wraps the stream in a decompressor;
                // other encodings are read as raw bytes.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(is);
                }
                BufferedInputStream bis = new BufferedInputStream(is, 4096);
                // Reads up to 4096 bytes per pass into the shared readBuffer until read returns
                // -1.
                for (int bytes = 0; (bytes = bis.read(readBuffer)) != -1;) {
                    responseBuffer.write(readBuffer, 0 , bytes);
                }
                responseBuffer.close();
                bis.close();
                is.close();
                return responseBuffer.toString("UTF-8");
            } finally {
                is.close();
            }
        } 
        else {
            // A response without an entity yields null, not an empty string.
            return null;
        }
    }
}
