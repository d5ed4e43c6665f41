/*
 * Pairs a video id with the metadata items that describe that video.
 */
package me.lorrenix.jinnertube.http.response;

public class SlimVideoMetadataSectionRenderer {
    public MetadataItem[] contents;
    public String videoId;
}
