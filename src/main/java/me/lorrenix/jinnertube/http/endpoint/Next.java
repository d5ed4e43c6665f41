/*
 * Posts a video id to the next endpoint and completes with the section-list items found at
 * contents.singleColumnWatchNextResults.results.contents of the reply. Download or parse errors,
 * and exceptions raised while walking that path, fail the returned future.
 */
package me.lorrenix.jinnertube.http.endpoint;

import java.util.concurrent.CompletableFuture;

import me.lorrenix.jinnertube.JInnerTube;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Context;
import me.lorrenix.jinnertube.http.Http;
import me.lorrenix.jinnertube.http.Request;
import me.lorrenix.jinnertube.http.response.SectionListItem;

public class Next extends Endpoint {
    public Next(JInnerTube jInnerTube) {
        super(jInnerTube);
    }

    @Override
    public String getEndpoint() {
        return "next";
    }

    public CompletableFuture<SectionListItem[]> next(String videoId) {
        CompletableFuture<SectionListItem[]> callback = new CompletableFuture<>();

        Request request = getRequest(new NextBody(videoId));
        Http.downloadAsync(request, NextResponse.class).thenAccept(result -> {
            // The array is handed over as parsed, without filtering item kinds.
            callback.complete(result.contents.singleColumnWatchNextResults.results.contents);
        }).exceptionally(ex -> {
            callback.completeExceptionally(ex);
            return null;
        });

        return callback;
    }

    private static class NextBody implements Body {
        public String videoId;
        public Context context = new Context();

        public NextBody(String videoId) {
            this.videoId = videoId;
        }
    }

    /**
     * Private nested classes work with Gson, which fills them by reflection; each level matches
     * one JSON key.
     */
    private static class NextResponse {
        public Contents contents;

        private static class Contents {
            public SingleColumnWatchNextResults singleColumnWatchNextResults;

            private static class SingleColumnWatchNextResults {
                public Results results;

                private static class Results {
                    public SectionListItem[] contents;
                }
            }
        }
    }
}
