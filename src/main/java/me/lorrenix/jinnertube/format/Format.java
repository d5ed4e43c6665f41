package me.lorrenix.jinnertube.format;

import me.lorrenix.jinnertube.http.response.AdaptiveFormat;

/**
 * Represents a media format.
 */
public abstract class Format {
    /**
     * Every field is copied once at construction from one of two unrelated response types, and the
     * class is immutable.
     */
    private final String url;
    private final String mimeType;
    private final long bitrate;
    private final long duration;
    private final boolean isAdaptive;

    public Format(me.lorrenix.jinnertube.http.response.Format response) {
        this.url = response.url;
        this.mimeType = response.mimeType;
        this.bitrate = response.bitrate;
        // Taken from approxDurationMs, so the unit is milliseconds.
        this.duration = response.approxDurationMs;
        // Which constructor ran decides this flag: the plain Format response means a progressive
        // stream.
        this.isAdaptive = false;
    }

    public Format(AdaptiveFormat response) {
        this.url = response.url;
        this.mimeType = response.mimeType;
        this.bitrate = response.bitrate;
        this.duration = response.approxDurationMs;
        this.isAdaptive = true;
    }

    /**
     * Returns the direct URL of this format.
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the mime type of this format, example: video/mp4
     * @return the mime type
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the bitrate of this format
     * @return the bitrate
     */
    public long getBitrate() {
        return bitrate;
    }

    /**
     * Returns the duration of this format in milliseconds
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Returns whether this format is direct or adaptive.
     * @return true if the format is adaptive
     */
    public boolean isAdaptive() {
        return isAdaptive;
    }

    /**
     * Returns the extension of this format, derived from the mime type
     * @return the extension
     */
    public String getExtension() {
        // Checks run in order and the first substring found in mimeType wins. The same container
        // maps to an audio-only extension for AudioFormat. VideoAudioFormat is not an AudioFormat,
        // so it gets the video extension.
        Extension extension;
        if (mimeType != null && !mimeType.isEmpty()) {
            if (mimeType.contains(Extension.MPEG4.value())) {
                if (this instanceof AudioFormat) {
                    extension = Extension.M4A;
                } else {
                    extension = Extension.MPEG4;
                }
            } else if (mimeType.contains(Extension.WEBM.value())) {
                if (this instanceof AudioFormat) {
                    extension = Extension.WEBA;
                } else {
                    extension = Extension.WEBM;
                }
            } else if (mimeType.contains(Extension.FLV.value())) {
                extension = Extension.FLV;
            } else if (mimeType.contains(Extension._3GP.value())) {
                extension = Extension._3GP;
            } else {
                extension = Extension.UNKNOWN;
            }
        } else {
            // A null or empty mime type yields UNKNOWN instead of throwing.
            extension = Extension.UNKNOWN;
        }
        return extension.value();
    }
}
