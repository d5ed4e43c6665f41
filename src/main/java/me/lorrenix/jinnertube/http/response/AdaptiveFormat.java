/*
 * Describes one adaptive stream format as public fields with no logic, along with the nested Range
 * and ColorInfo holders.
 */
package me.lorrenix.jinnertube.http.response;

public class AdaptiveFormat {
    public int itag;
    public String url;
    public String mimeType;
    public long bitrate;
    public int width, height;
    public Range initRange;
    public Range indexRange;
    public long lastModified;
    public long contentLength;
    public String quality;
    public int fps;
    public String qualityLabel;
    public String projectionType;
    public long averageBitrate;
    public long approxDurationMs;
    public boolean highReplication;
    public String audioQuality;
    public long audioSampleRate;
    public int audioChannels;

    /**
     * Start and end are kept as strings, so callers must parse them before doing arithmetic.
     */
    public static class Range {
        public String start;
        public String end;
    }
    public static class ColorInfo {
        public String primaries;
        public String transferCharacteristics;
        public String matrixCoefficients;
    }
}
