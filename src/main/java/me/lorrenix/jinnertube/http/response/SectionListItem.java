/*
 * One section; Search reads only itemSectionRenderer, and the other two fields hold the other
 * section kinds.
 */
package me.lorrenix.jinnertube.http.response;

public class SectionListItem {
    public ItemSectionRenderer itemSectionRenderer;
    public SlimVideoMetadataSectionRenderer slimVideoMetadataSectionRenderer;
    public PlaylistVideoListRenderer playlistVideoListRenderer;
}
