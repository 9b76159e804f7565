/* Stand-in for Fast Android Networking's error (not served here): the HTTP code, 0 without one. */
package com.androidnetworking.error;

public class ANError extends Exception {
    public final int errorCode;

    public ANError(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
