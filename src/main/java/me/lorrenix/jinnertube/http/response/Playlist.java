/*
 * Describes a playlist as public fields; its contents are panel entries, each wrapping a
 * PlaylistPanelVideoRenderer with id, title, length and thumbnail.
 */
package me.lorrenix.jinnertube.http.response;

public class Playlist {
    public String title;
    public Content[] contents;
    public String playlistId;
    /**
     * totalVideos is a plain int, while totalVideosText holds the display form as Text.
     */
    public int totalVideos;
    public Text ownerName;
    public boolean isInfinite;
    public Text shortBylineText;
    public Text longBylineText;
    public Text totalVideosText;
    public Text titleText;

    public static class Content {
        public PlaylistPanelVideoRenderer playlistPanelVideoRenderer;

        public static class PlaylistPanelVideoRenderer {
            public Text title;
            public Text longBylineText;
            public ThumbnailContainer thumbnail;
            public Text lengthText;
            public String videoId;
            public Text shortBylineText;
        }
    }
}
