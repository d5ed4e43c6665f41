/*
 * Holds one playlist's details and a growing list of video previews, built from either of two
 * response shapes. Only the browse-shaped constructor reads a continuation token. While that token
 * and the endpoint are both set, next() passes this playlist to the endpoint's continuation call,
 * and loadAll() repeats next() until it reports false. The endpoint is kept so that these later
 * page requests can reach it.
 */
package me.lorrenix.jinnertube;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.lorrenix.jinnertube.http.endpoint.BrowsePlaylist;
import me.lorrenix.jinnertube.http.response.PlaylistVideoListRenderer;
import me.lorrenix.jinnertube.http.response.SectionListItem;
import me.lorrenix.jinnertube.http.response.Text;

public class Playlist {

    private final BrowsePlaylist endpoint;

    private final String playlistId;
    private final String title;
    private final String url;
    private final int count;
    private final String author;
    private final List<VideoPreview> videos = new ArrayList<>();
    private String continuation;

    public Playlist(BrowsePlaylist endpoint, me.lorrenix.jinnertube.http.response.Playlist response) {
        this.endpoint = endpoint;

        this.playlistId = response.playlistId;
        this.title = response.title;
        // The link is built from the playlist id alone, so it stays the same whichever response
        // shape supplied the data.
        this.url = "https://youtube.com/playlist?list=" + response.playlistId;
        this.count = response.totalVideos;
        this.author = Text.toString(response.ownerName);

        // Only panel entries that have a title become previews. Other kinds of entry and untitled
        // ones are skipped. No continuation token is read here, so next() on such a playlist
        // completes with false at once.
        for (me.lorrenix.jinnertube.http.response.Playlist.Content video : response.contents) {
            if (video.playlistPanelVideoRenderer != null) {
                if (video.playlistPanelVideoRenderer.title == null) {
                    continue;
                }
                this.videos.add(new VideoPreview(video.playlistPanelVideoRenderer));
            }
        }
    }

    public Playlist(BrowsePlaylist endpoint, BrowsePlaylist.BrowseResponse response) {
        this.endpoint = endpoint;

        this.playlistId = response.header.playlistHeaderRenderer.playlistId;
        this.title = Text.toString(response.header.playlistHeaderRenderer.title);
        this.url = "https://youtube.com/playlist?list=" + this.playlistId;
        this.count = response.header.playlistHeaderRenderer.numVideosText.getFirstAsInt();
        this.author = Text.toString(response.header.playlistHeaderRenderer.ownerText);

        // Walks tabs, then section items, then playlist video lists. A tab without a tab renderer,
        // or an item without a video list, is passed over.
        for (BrowsePlaylist.BrowseResponse.Contents.SingleColumnBrowseResultsRenderer.Tab tab : response.contents.singleColumnBrowseResultsRenderer.tabs) {
            if (tab.tabRenderer != null) {
                for (SectionListItem item : tab.tabRenderer.content.sectionListRenderer.contents) {
                    if (item.playlistVideoListRenderer != null) {
                        if (item.playlistVideoListRenderer.continuations != null) {
                            // Only the first continuation entry is read. If several video lists
                            // carry tokens, the last one visited wins.
                            this.continuation = item.playlistVideoListRenderer.continuations[0].nextContinuationData.continuation;
                        }
                        for (PlaylistVideoListRenderer.Item video : item.playlistVideoListRenderer.contents) {
                            if (video.playlistVideoRenderer != null) {
                                this.videos.add(new VideoPreview(video.playlistVideoRenderer));
                            }
                        }
                    }
                }
            }
        }
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVideoCount() {
        return count;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns the backing list itself, so any later additions to it show through to callers.
     */
    public List<VideoPreview> getVideos() {
        return videos;
    }

    public String getContinuation() {
        return continuation;
    }

    /**
     * Setting null ends paging, because next() then completes with false.
     */
    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    public CompletableFuture<Boolean> next() {
        CompletableFuture<Boolean> callback = new CompletableFuture<>();
        if (this.continuation == null || this.endpoint == null) {
            callback.complete(false);
            return callback;
        }
        // Completes with true once the continuation call finishes without error. True only means a
        // request ran, not that videos were added. A failure is forwarded to the returned future.
        this.endpoint.continuation(this)
            .thenAccept(v -> callback.complete(true))
            .exceptionally(ex -> {
                callback.completeExceptionally(ex);
                return null;
            });
        return callback;
    }

    /**
     * Chains next() calls, starting each one only after the previous one has finished, and
     * completes when one of them reports false. It therefore ends only once the token becomes
     * null. The first failure completes the returned future exceptionally.
     */
    public CompletableFuture<Void> loadAll() {
        CompletableFuture<Void> callback = new CompletableFuture<>();
        this.next()
            .thenAccept(b -> {
                if (b) {
                    this.loadAll()
                        .thenAccept(v -> callback.complete(null))
                        .exceptionally(ex -> {
                            callback.completeExceptionally(ex);
                            return null;
                        });
                } else {
                    callback.complete(null);
                }
            })
            .exceptionally(ex -> {
                callback.completeExceptionally(ex);
                return null;
            });
        return callback;
    }
}
