/*
 * The top-level wrapper that Search goes through to reach the section list.
 */
package me.lorrenix.jinnertube.http.response;

public class Contents {
    public SectionListRenderer sectionListRenderer;
}
