package me.lorrenix.jinnertube;

/**
 * One thumbnail image, filled by Gson from the response's url, width and height.
 */
public class Thumbnail {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
