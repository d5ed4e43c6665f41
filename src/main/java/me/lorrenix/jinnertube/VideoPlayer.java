/*
 * Turns a player response's details, streaming data and audio settings, plus a prepared list of
 * formats, into a snapshot of one video. The format getters filter that list by runtime type. The
 * best-format pickers scan those filtered lists and choose the widest video, or the highest audio
 * sample rate, optionally under a cap.
 */
package me.lorrenix.jinnertube;

import java.util.ArrayList;
import java.util.List;

import me.lorrenix.jinnertube.format.AudioFormat;
import me.lorrenix.jinnertube.format.Format;
import me.lorrenix.jinnertube.format.VideoAudioFormat;
import me.lorrenix.jinnertube.format.VideoFormat;
import me.lorrenix.jinnertube.http.response.PlayerConfig;
import me.lorrenix.jinnertube.http.response.StreamingData;
import me.lorrenix.jinnertube.http.response.VideoDetails;

public class VideoPlayer {

    private final String videoId;
    private final String title;
    private final String author;
    private final long duration;
    private final List<Format> formats;
    private final List<Thumbnail> thumbnails;

    private final double loudnessDb;
    private final double perceptualLoudnessDb;

    private final long expires;


    public VideoPlayer(VideoDetails details, StreamingData streamingData, PlayerConfig config, List<Format> formats) {
        this.videoId = details.videoId;
        this.title = details.title;
        this.author = details.author;
        // lengthSeconds is turned into milliseconds, so 212 seconds becomes 212000.
        this.duration = details.lengthSeconds * 1000L;
        this.formats = formats;
        // List.of copies the array into an unmodifiable list and throws if any element is null.
        this.thumbnails = List.of(details.thumbnail.thumbnails);

        this.loudnessDb = config.audioConfig.loudnessDb;
        this.perceptualLoudnessDb = config.audioConfig.perceptualLoudnessDb;

        // The server gives a lifetime in seconds as a string, which is added to the clock reading
        // taken at construction. For example, 21540 seconds at time T expires at T + 21540000 ms.
        // A non-numeric string throws NumberFormatException.
        this.expires = System.currentTimeMillis() + (Long.parseLong(streamingData.expiresInSeconds) * 1000L);
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return "https://youtu.be/" + videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getDuration() {
        return duration;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    /**
     * Picks the widest thumbnail, and a tie keeps the earlier one. An empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public Thumbnail getBestThumbnail() {
        Thumbnail best = thumbnails.get(0);
        for (Thumbnail thumbnail : thumbnails) {
            if (thumbnail.getWidth() > best.getWidth()) {
                best = thumbnail;
            }
        }
        return best;
    }

    public List<Format> getFormats() {
        return formats;
    }

    /**
     * Builds a fresh list on every call and keeps the original order of the formats.
     */
    public List<VideoFormat> getVideoFormats() {
        List<VideoFormat> videoFormats = new ArrayList<>();
        for (Format format : formats) {
            if (format instanceof VideoFormat videoFormat) {
                videoFormats.add(videoFormat);
            }
        }
        return videoFormats;
    }

    public List<AudioFormat> getAudioFormats() {
        List<AudioFormat> audioFormats = new ArrayList<>();
        for (Format format : formats) {
            if (format instanceof AudioFormat audioFormat) {
                audioFormats.add(audioFormat);
            }
        }
        return audioFormats;
    }

    public List<VideoAudioFormat> getVideoAudioFormats() {
        List<VideoAudioFormat> videoAudioFormats = new ArrayList<>();
        for (Format format : formats) {
            if (format instanceof VideoAudioFormat videoAudioFormat) {
                videoAudioFormats.add(videoAudioFormat);
            }
        }
        return videoAudioFormats;
    }

    /**
     * Returns null when there are no video formats. Given widths 640, 1280 and 1280, the first
     * 1280 wins, because only a strictly wider format replaces the current choice.
     */
    public VideoFormat getBestVideoFormat() {
        VideoFormat best = null;
        for (VideoFormat format : getVideoFormats()) {
            if (best == null) {
                best = format;
                continue;
            }
            if (format.getWidth() > best.getWidth()) {
                best = format;
            }
        }
        return best;
    }

    public VideoAudioFormat getBestVideoAudioFormat() {
        VideoAudioFormat best = null;
        for (VideoAudioFormat format : getVideoAudioFormats()) {
            if (best == null) {
                best = format;
                continue;
            }
            if (format.getWidth() > best.getWidth()) {
                best = format;
            }
        }
        return best;
    }

    /**
     * Ranks by sample rate alone. Equal rates keep the first one found, and no audio formats gives
     * null.
     */
    public AudioFormat getBestAudioFormat() {
        AudioFormat best = null;
        for (AudioFormat format : getAudioFormats()) {
            if (best == null) {
                best = format;
                continue;
            }
            if (format.getAudioSampleRate() > best.getAudioSampleRate()) {
                best = format;
            }
        }
        return best;
    }

    /**
     * Formats taller than maxHeight are skipped, while an equal height is kept. With heights 360,
     * 720 and 1080 and maxHeight 720, only the first two compete, by width. Returns null if none
     * fits.
     */
    public VideoFormat getBestVideoFormat(int maxHeight) {
        VideoFormat best = null;
        for (VideoFormat format : getVideoFormats()) {
            if (format.getHeight() > maxHeight) {
                continue;
            }
            if (best == null) {
                best = format;
                continue;
            }
            if (format.getWidth() > best.getWidth()) {
                best = format;
            }
        }
        return best;
    }

    /**
     * Uses the same height cap and width ranking as getBestVideoFormat(int), over the combined
     * video-and-audio formats.
     */
    public VideoAudioFormat getBestVideoAudioFormat(int maxHeight) {
        VideoAudioFormat best = null;
        for (VideoAudioFormat format : getVideoAudioFormats()) {
            if (format.getHeight() > maxHeight) {
                continue;
            }
            if (best == null) {
                best = format;
                continue;
            }
            if (format.getWidth() > best.getWidth()) {
                best = format;
            }
        }
        return best;
    }

    /**
     * Rates above maxSampleRate are skipped. For example, with 44100 and 48000 and a cap of 44100,
     * the 44100 format is returned.
     */
    public AudioFormat getBestAudioFormat(long maxSampleRate) {
        AudioFormat best = null;
        for (AudioFormat format : getAudioFormats()) {
            if (format.getAudioSampleRate() > maxSampleRate) {
                continue;
            }
            if (best == null) {
                best = format;
                continue;
            }
            if (format.getAudioSampleRate() > best.getAudioSampleRate()) {
                best = format;
            }
        }
        return best;
    }

    public double getLoudnessDb() {
        return loudnessDb;
    }

    public double getPerceptualLoudnessDb() {
        return perceptualLoudnessDb;
    }

    /**
     * The preview's duration text is formatted from this player's millisecond duration.
     */
    public VideoPreview asPreview() {
        return new VideoPreview(this);
    }

    /**
     * An absolute epoch time in milliseconds, fixed when this object was built.
     */
    public long getEstimatedExpiration() {
        return expires;
    }
}
