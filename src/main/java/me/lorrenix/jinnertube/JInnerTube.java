package me.lorrenix.jinnertube;

import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lorrenix.jinnertube.account.Account;
import me.lorrenix.jinnertube.http.endpoint.BrowsePlaylist;
import me.lorrenix.jinnertube.http.endpoint.NextPlaylist;
import me.lorrenix.jinnertube.http.endpoint.Player;
import me.lorrenix.jinnertube.http.endpoint.Search;

/**
 * Entry point for the client. Each endpoint is built once and given this instance, so one client
 * serves every request.
 */
public class JInnerTube {

    private final Search search;
    private final Player player;
    private final NextPlaylist nextPlaylist;
    private final BrowsePlaylist browsePlaylist;
    private final Account account;

    public JInnerTube() {
        this(null);
    }

    /**
     * A client whose requests the given account authenticates; null means no account.
     */
    public JInnerTube(Account account) {
        this.account = account;
        this.search = new Search(this);
        this.player = new Player(this);
        this.nextPlaylist = new NextPlaylist(this);
        this.browsePlaylist = new BrowsePlaylist(this);
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Queries the YouTube InnerTube API for a video search result.
     * @param query - search term
     * @return A CompletableFuture that returns the SearchResults object.
     */
    public CompletableFuture<SearchResults> search(String query) {
        return search.search(query);
    }

    /**
     * Queries the YouTube InnerTube API for information about a video player.
     * Can accept watch url aswell as video id
     * @param videoIdOrUrl - video id or url
     * @return A CompletableFuture that returns the VideoPlayer object.
     */
    public CompletableFuture<VideoPlayer> getVideoPlayer(String videoIdOrUrl) {
        String videoId = null;

        // Matches both youtu.be/ID and youtube.com/watch?v=ID. Group 3 is everything after the
        // path, cut at the first & or ?, so "youtu.be/abc?x=1" gives "abc". Text that does not
        // match is used as an id unchanged, and a null argument throws in matcher().
        Pattern pattern = Pattern.compile(".*youtu\\.?be(.com)?/(watch\\?v=)?(.*)");
        Matcher matcher = pattern.matcher(videoIdOrUrl);
        if (matcher.find()) {
            videoId = matcher.group(3).split("[&?]")[0];
        } else {
            videoId = videoIdOrUrl;
        }

        return player.player(videoId);
    }

    /**
     * Queries the YouTube InnerTube API for information about a playlist
     * Can accept watch url aswell as playlist id
     * @param playlistIdOrUrl - playlist id or url
     * @return A CompletableFuture that returns the Playlist object.
     */
    public CompletableFuture<Playlist> getPlaylist(String playlistIdOrUrl) {
        String playlistId = null;

        // Group 4 is the text after the last "list=", cut at the first &. For example,
        // "youtube.com/watch?v=abc&list=PLx&index=2" gives "PLx". Text that does not match is used
        // as a playlist id unchanged.
        Pattern pattern = Pattern.compile(".*youtu\\.?be(.com)?/(watch\\?v=)?(.*)&?list=(.*)");
        Matcher matcher = pattern.matcher(playlistIdOrUrl);
        if (matcher.find()) {
            playlistId = matcher.group(4).split("&")[0];
        } else {
            playlistId = playlistIdOrUrl;
        }

        return browsePlaylist.browse(playlistId);
    }
}
