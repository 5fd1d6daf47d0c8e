/*
 * Stand-in for the DoJa phone runtime (not the real library): a failed connection and its status
 * (5: out of service, 7: timeout, 10: HTTP error).
 */
package com.nttdocomo.io;

import java.io.IOException;

public class ConnectionException extends IOException {
    public static final int OUT_OF_SERVICE = 5;
    public static final int TIMEOUT = 7;
    public static final int HTTP_ERROR = 10;
    private final int status;

    public ConnectionException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
