/* Stand-in for ExoPlayer's HTTP data source factory (not served here): the user agent to send. */
package app.lyrical.ui;

public class DefaultDataSourceFactory {
    public final String userAgent;

    public DefaultDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
