/*
 * Holds a list of playlist video items plus continuation entries, each of which may carry a token
 * in nextContinuationData.
 */
package me.lorrenix.jinnertube.http.response;

public class PlaylistVideoListRenderer {
    public Item[] contents;
    public String playlistId;
    public ContinuationData[] continuations;

    public static class ContinuationData {
        public NextContinuationData nextContinuationData;
    }

    public static class Item {
        public PlaylistVideoRenderer playlistVideoRenderer;
    }
}
