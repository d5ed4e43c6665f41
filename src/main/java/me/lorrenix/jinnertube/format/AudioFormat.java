package me.lorrenix.jinnertube.format;

import me.lorrenix.jinnertube.http.response.AdaptiveFormat;

/**
 * Represents an audio format.
 */
public class AudioFormat extends Format {
    /**
     * These duplicate the fields in VideoAudioFormat because that class extends VideoFormat, not
     * this one.
     */
    private final long audioSampleRate;
    private final int audioChannels;

    /**
     * Two overloads take the progressive and the adaptive response shapes. They share no common
     * type, so each copies the same audio fields.
     */
    public AudioFormat(me.lorrenix.jinnertube.http.response.Format response) {
        super(response);

        this.audioSampleRate = response.audioSampleRate;
        this.audioChannels = response.audioChannels;
    }

    public AudioFormat(AdaptiveFormat response) {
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
