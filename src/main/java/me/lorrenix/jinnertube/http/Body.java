/*
 * Marker for request payload objects handed to Endpoint.getRequest; it declares no members.
 */
package me.lorrenix.jinnertube.http;

public interface Body {

}
