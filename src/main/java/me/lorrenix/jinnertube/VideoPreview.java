/*
 * Holds a short summary of one video, built from any of four sources: a compact renderer, a
 * playlist panel entry, a full player, or a playlist video entry. Fields that a source lacks stay
 * null. Durations given as numbers are turned into clock text by toTime. Equality and hashing use
 * only the video id, so previews with the same id collapse into one in sets.
 */
package me.lorrenix.jinnertube;

import java.util.List;

import me.lorrenix.jinnertube.http.response.CompactVideoRenderer;
import me.lorrenix.jinnertube.http.response.PlaylistVideoRenderer;
import me.lorrenix.jinnertube.http.response.Text;

public class VideoPreview {

    private final String videoId;
    private final String title;
    private final String author;
    private final String viewText;
    private final String publishedTime;
    private final String duration;
    private final List<Thumbnail> thumbnails;
    private final Thumbnail channelThumbnail;

    public VideoPreview(CompactVideoRenderer compactVideoRenderer) {
        this.videoId = compactVideoRenderer.videoId;
        this.title = Text.toString(compactVideoRenderer.title);
        this.author = Text.toString(compactVideoRenderer.longBylineText);
        this.viewText = Text.toString(compactVideoRenderer.shortViewCountText);
        this.publishedTime = Text.toString(compactVideoRenderer.publishedTimeText);
        this.duration = Text.toString(compactVideoRenderer.lengthText);
        // Only the first channel thumbnail is kept, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        this.channelThumbnail = compactVideoRenderer.channelThumbnail.thumbnails[0];
        this.thumbnails = List.of(compactVideoRenderer.thumbnail.thumbnails);
    }

    public VideoPreview(me.lorrenix.jinnertube.http.response.Playlist.Content.PlaylistPanelVideoRenderer playlistPanelVideoRenderer) {
        this.videoId = playlistPanelVideoRenderer.videoId;
        this.title = Text.toString(playlistPanelVideoRenderer.title);
        this.author = Text.toString(playlistPanelVideoRenderer.longBylineText);
        // Panel entries carry no view count, publish time or channel thumbnail, so these stay
        // null.
        this.viewText = null;
        this.publishedTime = null;
        this.duration = Text.toString(playlistPanelVideoRenderer.lengthText);
        this.channelThumbnail = null;
        this.thumbnails = List.of(playlistPanelVideoRenderer.thumbnail.thumbnails);
    }

    public VideoPreview(VideoPlayer player) {
        this.videoId = player.getVideoId();
        this.title = player.getTitle();
        this.author = player.getAuthor();
        this.viewText = null;
        this.publishedTime = null;
        // The player's duration is already in milliseconds, which is what toTime expects.
        this.duration = toTime(player.getDuration());
        this.channelThumbnail = null;
        // Shares the player's thumbnail list instead of copying it.
        this.thumbnails = player.getThumbnails();
    }

    public VideoPreview(PlaylistVideoRenderer playlistVideoRenderer) {
        this.videoId = playlistVideoRenderer.videoId;
        this.title = Text.toString(playlistVideoRenderer.title);
        this.author = Text.toString(playlistVideoRenderer.shortBylineText);
        this.viewText = null;
        this.publishedTime = null;
        // Seconds are turned into milliseconds because toTime expects milliseconds.
        this.duration = toTime(playlistVideoRenderer.lengthSeconds * 1000L);
        this.channelThumbnail = null;
        this.thumbnails = List.of(playlistVideoRenderer.thumbnail.thumbnails);
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up. For example, 185000 gives
     * "03:05" and 3725000 gives "01:02:05". Leftover milliseconds are dropped, and hours are not
     * capped, so 100 hours prints as "100:00:00".
     */
    private static String toTime(long time) {
        long hours = (time / 1000 / 60 / 60);
        long minutes = (time / 1000 / 60) % 60;
        long seconds = (time / 1000) % 60;

        if (hours >= 1) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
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

    public String getViewText() {
        return viewText;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public String getDuration() {
        return duration;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public Thumbnail getChannelThumbnail() {
        return channelThumbnail;
    }

    /**
     * Returns the widest thumbnail, keeping the earlier one on ties. An empty list makes get(0)
     * throw.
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

    /**
     * Two previews are equal when their video ids match. No other field is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoPreview other) {
            return other.videoId.equals(videoId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the id to match equals, so previews with the same id share a bucket in hash
        // sets and maps.
        return videoId.hashCode();
    }
}
