/*
 * Posts a playlist id to the next endpoint and turns the playlist object nested at
 * contents.singleColumnWatchNextResults.playlist.playlist into a Playlist. Errors from the
 * download, or from building the Playlist, fail the returned future.
 */
package me.lorrenix.jinnertube.http.endpoint;

import java.util.concurrent.CompletableFuture;

import me.lorrenix.jinnertube.JInnerTube;
import me.lorrenix.jinnertube.Playlist;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Context;
import me.lorrenix.jinnertube.http.Http;
import me.lorrenix.jinnertube.http.Request;
import me.lorrenix.jinnertube.http.response.SectionListItem;

public class NextPlaylist extends Endpoint {
    public NextPlaylist(JInnerTube jInnerTube) {
        super(jInnerTube);
    }

    @Override
    public String getEndpoint() {
        return "next";
    }

    public CompletableFuture<Playlist> next(String playlistId) {
        CompletableFuture<Playlist> callback = new CompletableFuture<>();

        Request request = getRequest(new NextBody(playlistId));
        Http.downloadAsync(request, NextResponse.class).thenAccept(result -> {
            // The outer playlist key wraps an inner one, hence the doubled field access.
            me.lorrenix.jinnertube.http.response.Playlist response =
                    result.contents.singleColumnWatchNextResults.playlist.playlist;
            // Built with a null endpoint, unlike BrowsePlaylist, which passes itself; this
            // constructor takes the response Playlist type instead of BrowseResponse.
            Playlist playlist = new Playlist(null, response);
            callback.complete(playlist);
        }).exceptionally(ex -> {
            callback.completeExceptionally(ex);
            return null;
        });

        return callback;
    }

    private static class NextBody implements Body {
        /**
         * Uses the same endpoint name as Next, but the body sends playlistId instead of videoId.
         */
        public String playlistId;
        public Context context = new Context();

        public NextBody(String playlistId) {
            this.playlistId = playlistId;
        }
    }

    private static class NextResponse {
        public Contents contents;

        private static class Contents {
            public SingleColumnWatchNextResults singleColumnWatchNextResults;

            private static class SingleColumnWatchNextResults {
                public Results results;
                public OuterPlaylist playlist;

                private static class Results {
                    public SectionListItem[] contents;
                }
            }

            private static class OuterPlaylist {
                public me.lorrenix.jinnertube.http.response.Playlist playlist;
            }
        }
    }
}
