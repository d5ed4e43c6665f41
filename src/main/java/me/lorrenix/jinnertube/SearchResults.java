/*
 * Pairs a search query with its list of previews. Iteration, size and the getter all read the list
 * that was passed to the constructor, without copying it.
 */
package me.lorrenix.jinnertube;

import java.util.Iterator;
import java.util.List;

public class SearchResults implements Iterable<VideoPreview> {

    private final String query;
    private final List<VideoPreview> items;

    public SearchResults(String query, List<VideoPreview> items) {
        this.query = query;
        this.items = items;
    }

    public String getQuery() {
        return query;
    }

    public List<VideoPreview> getItems() {
        return items;
    }

    @Override
    public Iterator<VideoPreview> iterator() {
        return items.iterator();
    }

    public int size() {
        return items.size();
    }
}
