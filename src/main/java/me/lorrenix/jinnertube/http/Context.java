/*
 * Client block placed in each endpoint body, holding fixed defaults: clientName ANDROID,
 * clientVersion 17.34.35, plus hl and gl.
 */
package me.lorrenix.jinnertube.http;

public class Context {
    public Client client = new Client();

    public static class Client {
        public String hl = "en";
        public String gl = "US";
        public String clientName = "ANDROID";
        public String clientVersion = "17.34.35";
    }
}
