/*
 * Builds a client with no account, requests player data for a short link, and prints the resolved
 * video id or the failure's stack trace.
 */
package me.lorrenix.jinnertube;

public class Test {

    public static void main(String[] args) {
        JInnerTube jinnertube = new JInnerTube();

        jinnertube.getVideoPlayer("https://youtu.be/giFkMH-rcGo?si=EdMFl38UAkx1hmlD")
            .thenAccept(player -> {
                System.out.println(player.getVideoId());
            })
            .exceptionally(ex -> {
                ex.printStackTrace();
                return null;
            });
    }
}
