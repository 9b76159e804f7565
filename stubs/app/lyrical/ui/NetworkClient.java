/*
 * Stand-in for Fast Android Networking's entry point (not served here): a GET request to build.
 */
package app.lyrical.ui;

public class NetworkClient {
    public static NetworkRequest.GetRequestBuilder get(String url) {
        return new NetworkRequest.GetRequestBuilder(url);
    }
}
