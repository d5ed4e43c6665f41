/*
 * Unchecked error whose message is the reason a video could not be loaded.
 */
package me.lorrenix.jinnertube.exception;

public class VideoUnavailableException extends RuntimeException {
    public VideoUnavailableException(String status) {
        super(status);
    }
}
