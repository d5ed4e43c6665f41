/*
 * Fetches player data for one video id and turns it into a VideoPlayer. player posts the id and
 * checks, in order, that video details exist, that they name the requested video, that the
 * playability status is OK, and that streaming data exists. On a wrong video it asks again while
 * retries remain; otherwise the first failing check ends the future with
 * VideoUnavailableException. The progressive and adaptive stream lists are then mapped to format
 * objects, progressive first, and passed with the details and config to VideoPlayer.
 */
package me.lorrenix.jinnertube.http.endpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.lorrenix.jinnertube.JInnerTube;
import me.lorrenix.jinnertube.VideoPlayer;
import me.lorrenix.jinnertube.exception.VideoUnavailableException;
import me.lorrenix.jinnertube.format.AudioFormat;
import me.lorrenix.jinnertube.format.Format;
import me.lorrenix.jinnertube.format.VideoAudioFormat;
import me.lorrenix.jinnertube.format.VideoFormat;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Context;
import me.lorrenix.jinnertube.http.Http;
import me.lorrenix.jinnertube.http.Request;
import me.lorrenix.jinnertube.http.response.AdaptiveFormat;
import me.lorrenix.jinnertube.http.response.PlayerConfig;
import me.lorrenix.jinnertube.http.response.StreamingData;
import me.lorrenix.jinnertube.http.response.VideoDetails;

public class Player extends Endpoint {
    public Player(JInnerTube jInnerTube) {
        super(jInnerTube);
    }

    @Override
    public String getEndpoint() {
        return "player";
    }

    public CompletableFuture<VideoPlayer> player(String videoId) {
        // One retry by default: a mismatch on the first reply triggers player(videoId, 0), and a
        // second mismatch fails. Each of these requests may itself take two HTTP attempts inside
        // Http.
        return player(videoId, 1);
    }

    public CompletableFuture<VideoPlayer> player(String videoId, int retries) {
        CompletableFuture<VideoPlayer> callback = new CompletableFuture<>();

        Request request = getRequest(new PlayerBody(videoId));
        Http.downloadAsync(request, PlayerResponse.class).thenAccept(result -> {
            if (result.videoDetails == null) {
                callback.completeExceptionally(new VideoUnavailableException("Missing video details"));
                return;
            }
            // On a mismatch, a fresh request is issued and its outcome is forwarded to this
            // callback.
            if (!result.videoDetails.videoId.equals(videoId)) {
                // The retried call's value or error is passed straight into this callback, so the
                // caller sees a single future.
                if (retries > 0) {
                    player(videoId, retries - 1).thenAccept(callback::complete).exceptionally(e -> {
                        callback.completeExceptionally(e);
                        return null;
                    });
                } else {
                    callback.completeExceptionally(new VideoUnavailableException("YouTube gave us the wrong video, please try again later!"));
                }
                return;
            }
            // Case is ignored, so "ok" also passes; any other status text is copied into the
            // exception message.
            if (!result.playabilityStatus.status.equalsIgnoreCase("OK")) {
                callback.completeExceptionally(new VideoUnavailableException("Playability status not OK: " +
                        result.playabilityStatus.status));
                return;
            }
            if (result.streamingData == null) {
                callback.completeExceptionally(new VideoUnavailableException("Missing streaming data"));
                return;
            }
            List<Format> formats = new ArrayList<>();
            // Either list may be absent; a null list adds nothing, and with both absent the format
            // list is empty.
            if (result.streamingData.formats != null) {
                for (me.lorrenix.jinnertube.http.response.Format format : result.streamingData.formats) {
                    // The kind comes from the mime type prefix and the channel count: "video/mp4"
                    // with 2 channels becomes VideoAudioFormat, with 0 a silent VideoFormat, and
                    // "audio/webm" an AudioFormat.
                    if (format.mimeType.startsWith("video")) {
                        if (format.audioChannels != 0) {
                            formats.add(new VideoAudioFormat(format));
                        } else {
                            formats.add(new VideoFormat(format));
                        }
                    } else {
                        formats.add(new AudioFormat(format));
                    }
                }
            }
            if (result.streamingData.adaptiveFormats != null) {
                // Same rules as above; the AdaptiveFormat constructors mark these formats as
                // adaptive.
                for (AdaptiveFormat format : result.streamingData.adaptiveFormats) {
                    if (format.mimeType.startsWith("video")) {
                        if (format.audioChannels != 0) {
                            formats.add(new VideoAudioFormat(format));
                        } else {
                            formats.add(new VideoFormat(format));
                        }
                    } else {
                        formats.add(new AudioFormat(format));
                    }
                }
            }
            callback.complete(new VideoPlayer(result.videoDetails, result.streamingData, result.playerConfig, formats));
        }).exceptionally(ex -> {
            callback.completeExceptionally(ex);
            return null;
        });

        return callback;
    }

    private static class PlayerBody implements Body {
        public String videoId;
        /**
         * These fixed values are sent with every player request.
         */
        public String params = "CgIQBg";
        public boolean racyCheckOk = true;
        public boolean contentCheckOk = true;
        public Context context = new Context();

        public PlayerBody(String videoId) {
            this.videoId = videoId;
        }
    }

    /**
     * Only the status string of playabilityStatus is mapped.
     */
    private static class PlayerResponse {
        public PlayabilityStatus playabilityStatus;
        public StreamingData streamingData;
        public VideoDetails videoDetails;
        public PlayerConfig playerConfig;

        private static class PlayabilityStatus {
            public String status;
        }
    }
}
