/*
 * Loads a playlist through the browse endpoint and fetches its later pages. browse posts the
 * playlist id and builds a Playlist from the whole parsed response, handing it this endpoint.
 * continuation posts the token stored on a Playlist, appends the new videos to that playlist's own
 * list and stores the next token. It therefore needs a Playlist that holds a token, which browse
 * or an earlier continuation supplies. The nested response classes mirror the JSON nesting that
 * Gson fills by field name.
 */
package me.lorrenix.jinnertube.http.endpoint;

import java.util.concurrent.CompletableFuture;

import me.lorrenix.jinnertube.JInnerTube;
import me.lorrenix.jinnertube.Playlist;
import me.lorrenix.jinnertube.VideoPreview;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Context;
import me.lorrenix.jinnertube.http.Http;
import me.lorrenix.jinnertube.http.Request;
import me.lorrenix.jinnertube.http.response.PlaylistVideoListRenderer;
import me.lorrenix.jinnertube.http.response.SectionListRenderer;
import me.lorrenix.jinnertube.http.response.Text;

public class BrowsePlaylist extends Endpoint {
    public BrowsePlaylist(JInnerTube jInnerTube) {
        super(jInnerTube);
    }

    @Override
    public String getEndpoint() {
        return "browse";
    }

    public CompletableFuture<Playlist> browse(String playlistId) {
        CompletableFuture<Playlist> callback = new CompletableFuture<>();

        Request request = getRequest(new BrowseBody(playlistId));
        // exceptionally is chained after thenAccept, so both download failures and exceptions
        // thrown while building the Playlist fail the returned future.
        Http.downloadAsync(request, BrowseResponse.class).thenAccept(result -> {
            Playlist playlist = new Playlist(this, result);
            callback.complete(playlist);
        }).exceptionally(ex -> {
            callback.completeExceptionally(ex);
            return null;
        });

        return callback;
    }

    /**
     * Works by side effect on the given playlist; the future carries no value and completes only
     * after the videos and token are stored.
     */
    public CompletableFuture<Void> continuation(Playlist playlist) {
        CompletableFuture<Void> callback = new CompletableFuture<>();

        Request request = getRequest(new ContinueBody(playlist.getContinuation()));
        Http.downloadAsync(request, ContinueResponse.class).thenAccept(result -> {
            for (PlaylistVideoListRenderer.Item item : result.continuationContents.playlistVideoListContinuation.contents) {
                // Items of other kinds in the list are skipped.
                if (item.playlistVideoRenderer != null) {
                    playlist.getVideos().add(new VideoPreview(item.playlistVideoRenderer));
                }
            }
            // Only the first continuation entry is read; without one the token becomes null,
            // marking the last page.
            if (result.continuationContents.playlistVideoListContinuation.continuations != null) {
                playlist.setContinuation(result.continuationContents.playlistVideoListContinuation.continuations[0].nextContinuationData.continuation);
            } else {
                playlist.setContinuation(null);
            }
            callback.complete(null);
        }).exceptionally(ex -> {
            callback.completeExceptionally(ex);
            return null;
        });
        return callback;
    }

    private static class BrowseBody implements Body {
        public String browseId;
        /**
         * Each body carries a new default Context alongside its own field.
         */
        public Context context = new Context();

        private BrowseBody(String playlistId) {
            // For playlistId "abc" the browse id sent is "VLabc".
            this.browseId = "VL" + playlistId;
        }
    }

    private static class ContinueBody implements Body {
        public String continuation;
        public Context context = new Context();

        public ContinueBody(String continuation) {
            this.continuation = continuation;
        }
    }

    /**
     * Passed whole to the Playlist constructor; Gson fills only the declared fields and ignores
     * other keys.
     */
    public static class BrowseResponse {
        public Contents contents;
        public Header header;

        public static class Contents {
            public SingleColumnBrowseResultsRenderer singleColumnBrowseResultsRenderer;

            public static class SingleColumnBrowseResultsRenderer {
                public Tab[] tabs;

                public static class Tab {
                    public TabRenderer tabRenderer;

                    public static class TabRenderer {
                        public Content content;

                        public static class Content {
                            public SectionListRenderer sectionListRenderer;
                        }
                    }
                }
            }
        }

        public static class Header {
            public PlaylistHeaderRenderer playlistHeaderRenderer;

            public static class PlaylistHeaderRenderer {
                public String playlistId;
                public Text title;
                public Text numVideosText;
                public Text descriptionText;
                public Text ownerText;
                public Text viewCountText;
            }
        }
    }

    /**
     * Only the playlistVideoListContinuation branch is mapped.
     */
    public static class ContinueResponse {
        public ContinuationContents continuationContents;

        public static class ContinuationContents {
            public PlaylistVideoListRenderer playlistVideoListContinuation;
        }
    }
}
