/*
 * Holds one video entry of a search result; Search checks videoId and passes the whole object to
 * VideoPreview.
 */
package me.lorrenix.jinnertube.http.response;

public class CompactVideoRenderer {
    public String videoId;
    public ThumbnailContainer thumbnail;
    public Text title;
    public Text longBylineText;
    public Text publishedTimeText;
    public Text viewCountText;
    public Text lengthText;
    public Text shortBylineText;
    public ThumbnailContainer channelThumbnail;
    public Text shortViewCountText;
    public ThumbnailOverlay[] thumbnailOverlays;

    /**
     * The overlay's text is reached through thumbnailOverlayTimeStatusRenderer, which stays null
     * when the data lacks it.
     */
    public static class ThumbnailOverlay {
        public ThumbnailOverlayTimeStatusRenderer thumbnailOverlayTimeStatusRenderer;

        public static class ThumbnailOverlayTimeStatusRenderer {
            public Text text;
        }
    }
}
