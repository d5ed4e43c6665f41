/*
 * One section of results; Search iterates contents and skips items without a compactVideoRenderer.
 */
package me.lorrenix.jinnertube.http.response;

public class ItemSectionRenderer {

    public Item[] contents;

    public static class Item {
        public CompactVideoRenderer compactVideoRenderer;
    }
}
