package me.lorrenix.jinnertube.format;

import me.lorrenix.jinnertube.http.response.AdaptiveFormat;

/**
 * Represents a video format that also includes an audio track and can therefore be directly played.
 */
public class VideoAudioFormat extends VideoFormat {
    /**
     * These repeat AudioFormat's fields because this class extends VideoFormat, and Java allows a
     * single superclass.
     */
    private final long audioSampleRate;
    private final int audioChannels;

    /**
     * Player picks this type for a video mime type with a nonzero channel count. That holds for
     * both response shapes.
     */
    public VideoAudioFormat(me.lorrenix.jinnertube.http.response.Format response) {
        super(response);

        this.audioSampleRate = response.audioSampleRate;
        this.audioChannels = response.audioChannels;
    }

    public VideoAudioFormat(AdaptiveFormat response) {
        super(response);

        this.audioSampleRate = response.audioSampleRate;
        this.audioChannels = response.audioChannels;
    }

    /**
     * Returns the sample rate of the audio
     * @return the audio sample rate
     */
    public long getAudioSampleRate() {
        return audioSampleRate;
    }

    /**
     * Returns the amount of audio channels
     * @return the audio channels
     */
    public int getAudioChannels() {
        return audioChannels;
    }
}
