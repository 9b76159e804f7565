/* Stand-in for Fast Android Networking's error (not served here): the HTTP code, 0 without one. */
package app.lyrical.ui;

public class NetworkError extends Exception {
    public final int errorCode;

    public NetworkError(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
