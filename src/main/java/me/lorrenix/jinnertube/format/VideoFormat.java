package me.lorrenix.jinnertube.format;

import me.lorrenix.jinnertube.http.response.AdaptiveFormat;

/**
 * Represents a silent video format.
 */
public class VideoFormat extends Format {
    /**
     * All values come straight from the response without validation, so they may be zero if the
     * response leaves them out.
     */
    private final int width;
    private final int height;
    private final int fps;
    private final String quality;

    public VideoFormat(me.lorrenix.jinnertube.http.response.Format response) {
        super(response);

        this.width = response.width;
        this.height = response.height;
        this.fps = response.fps;
        // Taken from qualityLabel, a display string such as "1080p", not a number.
        this.quality = response.qualityLabel;
    }

    public VideoFormat(AdaptiveFormat response) {
        super(response);

        this.width = response.width;
        this.height = response.height;
        this.fps = response.fps;
        this.quality = response.qualityLabel;
    }

    /**
     * Returns the width of the video
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the video
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the frames per second of the video
     * @return the frames per second
     */
    public int getFps() {
        return fps;
    }

    /**
     * Returns the quality label of the video, example: 1080p
     * @return the quality
     */
    public String getQuality() {
        return quality;
    }
}
