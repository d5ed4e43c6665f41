/*
 * An ordered list of sections, which Search visits in array order.
 */
package me.lorrenix.jinnertube.http.response;

public class SectionListRenderer {
    public SectionListItem[] contents;
}
