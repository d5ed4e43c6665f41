package me.lorrenix.jinnertube.http.endpoint;

import me.lorrenix.jinnertube.Constants;
import me.lorrenix.jinnertube.JInnerTube;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Request;

/**
 * Every endpoint sends a JSON POST; a subclass only supplies the path segment.
 */
public abstract class Endpoint {
    protected final JInnerTube jInnerTube;

    public Endpoint(JInnerTube jInnerTube) {
        this.jInnerTube = jInnerTube;
    }

    public abstract String getEndpoint();

    public String getUrl() {
        // The path segment goes after the API url and before the query string, so "player"
        // selects the player endpoint.
        return Constants.API_URL + "/" + getEndpoint() + "?key=" + Constants.ANDROID_API_KEY;
    }

    public Request getRequest(Body body) {
        Request request = new Request(getUrl(), "POST", body)
                .header("Content-Type", "application/json");
        // The client's account, when it has one, adds its sign-in headers.
        if (jInnerTube.getAccount() != null) {
            jInnerTube.getAccount().authenticateRequest(request);
        }
        return request;
    }
}
