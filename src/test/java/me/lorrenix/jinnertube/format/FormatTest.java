/*
 * Builds bare response formats that have only a mime type and checks the extension each format
 * class derives from it, for both progressive and adaptive sources.
 */
package me.lorrenix.jinnertube.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import me.lorrenix.jinnertube.http.response.AdaptiveFormat;

class FormatTest {

    /**
     * The fully qualified name keeps the response class apart from this package's own Format.
     */
    private static me.lorrenix.jinnertube.http.response.Format progressive(String mimeType) {
        me.lorrenix.jinnertube.http.response.Format response = new me.lorrenix.jinnertube.http.response.Format();
        response.mimeType = mimeType;
        return response;
    }

    private static AdaptiveFormat adaptive(String mimeType) {
        AdaptiveFormat response = new AdaptiveFormat();
        response.mimeType = mimeType;
        return response;
    }

    @Test
    void extensionFollowsMimeTypeAndFormatType() {
        assertEquals("mp4", new VideoAudioFormat(progressive("video/mp4; codecs=\"avc1, mp4a\"")).getExtension());
        assertEquals("mp4", new VideoFormat(adaptive("video/mp4; codecs=\"avc1\"")).getExtension());
        // An audio mp4 type gives m4a, not mp4, so the main type matters as well as the subtype.
        assertEquals("m4a", new AudioFormat(adaptive("audio/mp4; codecs=\"mp4a\"")).getExtension());
        assertEquals("webm", new VideoFormat(adaptive("video/webm; codecs=\"vp9\"")).getExtension());
        assertEquals("weba", new AudioFormat(progressive("audio/webm; codecs=\"opus\"")).getExtension());
        assertEquals("flv", new VideoAudioFormat(progressive("video/x-flv")).getExtension());
        assertEquals("3gp", new VideoAudioFormat(progressive("video/3gpp")).getExtension());
        assertEquals("unknown", new AudioFormat(adaptive("audio/ogg")).getExtension());
        assertEquals("unknown", new VideoFormat(progressive("")).getExtension());
        // A null mime type must give unknown just like an empty or unrecognised one, not throw.
        assertEquals("unknown", new VideoFormat(progressive(null)).getExtension());
    }
}
