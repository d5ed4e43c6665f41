/*
 * Describes one combined stream format as plain public fields; it matches AdaptiveFormat except
 * that it lacks the two byte ranges and highReplication.
 */
package me.lorrenix.jinnertube.http.response;

public class Format {
    public int itag;
    public String url;
    public String mimeType;
    public long bitrate;
    public int width, height;
    public long lastModified;
    public long contentLength;
    public String quality;
    public int fps;
    public String qualityLabel;
    public String projectionType;
    public long averageBitrate;
    public String audioQuality;
    public long approxDurationMs;
    public long audioSampleRate;
    public int audioChannels;
}
