/*
 * Groups combined and adaptive formats; expiresInSeconds is kept as a string.
 */
package me.lorrenix.jinnertube.http.response;

public class StreamingData {
    public String expiresInSeconds;
    public Format[] formats;
    public AdaptiveFormat[] adaptiveFormats;
}
