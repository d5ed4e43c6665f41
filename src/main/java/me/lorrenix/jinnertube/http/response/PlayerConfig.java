package me.lorrenix.jinnertube.http.response;

/**
 * Holds audio loudness settings under audioConfig; unset values default to zero or false.
 */
public class PlayerConfig {
    public AudioConfig audioConfig;

    public static class AudioConfig {
        public double loudnessDb;
        public double perceptualLoudnessDb;
        public boolean enablePerFormatLoudness;
    }
}
