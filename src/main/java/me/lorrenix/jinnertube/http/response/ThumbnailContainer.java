/*
 * Wraps the array of Thumbnail objects that video, playlist and owner entries share.
 */
package me.lorrenix.jinnertube.http.response;

import me.lorrenix.jinnertube.Thumbnail;

public class ThumbnailContainer {
    public Thumbnail[] thumbnails;
}
