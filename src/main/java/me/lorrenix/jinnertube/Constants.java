package me.lorrenix.jinnertube;

/**
 * Shared values for the InnerTube client, readable from any class.
 */
public class Constants {

    /**
     * The system property jinnertube.apiUrl replaces the default, for example to reach a local
     * stand-in server.
     */
    public static final String API_URL = System.getProperty("jinnertube.apiUrl", "https://www.youtube.com/youtubei/v1");
    public static final String ANDROID_API_KEY = "YOUR_API_KEY";
}
