/*
 * Holds the continuation token string from a playlist video list's continuations.
 */
package me.lorrenix.jinnertube.http.response;

public class NextContinuationData {
    public String continuation;
}
