package me.lorrenix.jinnertube;

/**
 * Shared values for the InnerTube client, readable from any class.
 */
public class Constants {

    public static final String API_URL = "https://www.youtube.com/youtubei/v1";
    public static final String ANDROID_API_KEY = "YOUR_API_KEY";
}
