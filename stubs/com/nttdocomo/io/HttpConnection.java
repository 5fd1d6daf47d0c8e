/*
 * Stand-in for the DoJa phone runtime (not the real library): an http: (or file:) request made
 * through java.net; failures come out as ConnectionException.
 */
package com.nttdocomo.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.microedition.io.Connection;

public class HttpConnection implements Connection {
    public static final String GET = "GET";
    private final URLConnection connection;

    /**
     * Built straight from a URL with fixed 30-second timeouts, unlike DoJa, whose HttpConnection
     * is an interface obtained from Connector.open.
     */
    public HttpConnection(String url) throws IOException {
        connection = new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
    }

    public void setRequestMethod(String method) throws IOException {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod(method);
        }
    }

    public void connect() throws IOException {
        try {
            connection.connect();
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) {
                    throw new ConnectionException(ConnectionException.HTTP_ERROR, "HTTP " + code);
                }
            }
        } catch (SocketTimeoutException e) {
            throw new ConnectionException(ConnectionException.TIMEOUT, e.toString());
        } catch (FileNotFoundException e) {
            throw new ConnectionException(ConnectionException.HTTP_ERROR, e.toString());
        } catch (ConnectionException e) {
            throw e;
        } catch (IOException e) {
            throw new ConnectionException(ConnectionException.OUT_OF_SERVICE, e.toString());
        }
    }

    public long getLength() {
        return connection.getContentLengthLong();
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void close() {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
