/*
 * Describes one video as plain fields; lengthSeconds is numeric but viewCount is a String, so it
 * must be parsed before any arithmetic.
 */
package me.lorrenix.jinnertube.http.response;

public class VideoDetails {
    public String videoId;
    public String title;
    public long lengthSeconds;
    public String[] keywords;
    public String channelId;
    public boolean isOwnerViewing;
    public String shortDescription;
    public boolean isCrawlable;
    public ThumbnailContainer thumbnail;
    public boolean allowRatings;
    public String viewCount;
    public String author;
    public boolean isPrivate;
    public boolean isUnpluggedCorpus;
    public boolean isLiveContent;
}
