/*
 * Runs a search request asynchronously and turns the response into SearchResults of video
 * previews. search wraps the query in a SearchBody, sends it through getRequest and
 * Http.downloadAsync, then walks the section list of the SearchResponse and keeps each compact
 * video entry. The returned future is separate from the download chain and is completed from
 * inside it, with either the parsed results or the exception.
 */
package me.lorrenix.jinnertube.http.endpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.lorrenix.jinnertube.JInnerTube;
import me.lorrenix.jinnertube.SearchResults;
import me.lorrenix.jinnertube.VideoPreview;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Context;
import me.lorrenix.jinnertube.http.Http;
import me.lorrenix.jinnertube.http.Request;
import me.lorrenix.jinnertube.http.response.Contents;
import me.lorrenix.jinnertube.http.response.ItemSectionRenderer;
import me.lorrenix.jinnertube.http.response.SectionListItem;

public class Search extends Endpoint {

    public Search(JInnerTube jInnerTube) {
        super(jInnerTube);
    }

    @Override
    public String getEndpoint() {
        return "search";
    }

    /**
     * Results keep the order in which sections and items appear; an empty section list gives an
     * empty SearchResults, not a failure.
     */
    public CompletableFuture<SearchResults> search(String query) {
        CompletableFuture<SearchResults> callback = new CompletableFuture<>();

        Request request = getRequest(new SearchBody(query));
        Http.downloadAsync(request, SearchResponse.class)
                .thenAccept(result -> {
                    // Parse results
                    List<VideoPreview> results = new ArrayList<>();
                    SectionListItem[] items = result.contents.sectionListRenderer.contents;
                    for (SectionListItem sectionListItem : items) {
                        // Sections of other kinds leave itemSectionRenderer null and are skipped,
                        // as are items whose compactVideoRenderer is null.
                        if (sectionListItem.itemSectionRenderer != null) {
                            for (ItemSectionRenderer.Item item : sectionListItem.itemSectionRenderer.contents) {
                                if (item.compactVideoRenderer != null) {
                                    // This video id stands for an unavailable entry and is skipped
                                    if (!item.compactVideoRenderer.videoId.equals("aQvGIIdgFDM")) {
                                        results.add(new VideoPreview(item.compactVideoRenderer));
                                    }
                                    else {
                                        System.out.println("Video unavailable in search results");
                                    }
                                }
                            }
                        }
                    }

                    // Send search results
                    callback.complete(new SearchResults(query, results));
                })
                .exceptionally(ex -> {
                    // Chained after thenAccept, so this handler gets both download failures and
                    // exceptions thrown while parsing, such as a NullPointerException when
                    // contents is missing; without it callback would never complete in those
                    // cases.
                    callback.completeExceptionally(ex);
                    return null;
                });

        return callback;
    }

    /**
     * The request body: the query plus a new Context built for each request.
     */
    private static class SearchBody implements Body {
        public String query;
        public Context context = new Context();

        public SearchBody(String query) {
            this.query = query;
        }
    }

    /**
     * The type passed to Http.downloadAsync for the reply; only contents is read.
     */
    private static class SearchResponse {
        public Contents contents;
    }
}
