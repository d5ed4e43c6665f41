/*
 * Describes one playlist video; lengthSeconds is numeric, while lengthText and index are display
 * Text.
 */
package me.lorrenix.jinnertube.http.response;

public class PlaylistVideoRenderer {
    public String videoId;
    public ThumbnailContainer thumbnail;
    public Text title;
    public Text index;
    public Text shortBylineText;
    public Text lengthText;
    public long lengthSeconds;
}
