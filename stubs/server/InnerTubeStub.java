/*
 * A small stand-in for the InnerTube API server, which no machine here can reach. It answers
 * POST <base>/search, /player, /browse and /next on localhost from the catalog in
 * stubs/catalog.json, in the JSON shapes the client reads. A request signed with a SAPISIDHASH is
 * checked (401 when the hash does not match), and private playlists are served only to such a
 * request. Start it with a port:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.InnerTubeStub -Dexec.args=8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InnerTubeStub {
    private static final Gson GSON = new Gson();
    /** Videos per playlist page, small so that a playlist of five videos takes three pages. */
    private static final int PAGE = 2;

    record Video(String id, String title, String author, String channelId, long lengthSeconds, long views,
                 String published, String subscribers, String likes, String description, String status,
                 double loudnessDb, double perceptualLoudnessDb, int[] heights, int[] sampleRates) {
    }

    record Playlist(String id, String title, String owner, List<String> videos, boolean isPrivate) {
    }

    record Catalog(List<Video> videos, List<Playlist> playlists) {
    }

    private final Catalog catalog;
    /** http://host:port of the current request, for the thumbnail and stream urls. */
    private final String base;
    private boolean signedIn;

    private InnerTubeStub(Catalog catalog, String base) {
        this.catalog = catalog;
        this.base = base;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("InnerTube stand-in on http://localhost:" + server.getAddress().getPort() + "/youtubei/v1");
    }

    /** Starts the server on localhost; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        Catalog catalog = GSON.fromJson(Files.readString(Path.of("stubs/catalog.json")), Catalog.class);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange ->
                new InnerTubeStub(catalog, "http://" + exchange.getRequestHeaders().getFirst("Host")).handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            JsonObject body = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String path = exchange.getRequestURI().getPath();
            signedIn = signedIn(exchange.getRequestHeaders());
            answer = switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "search" -> search(body.get("query").getAsString());
                case "player" -> player(body.get("videoId").getAsString());
                case "browse" -> body.has("continuation")
                        ? continuation(body.get("continuation").getAsString())
                        : browse(body.get("browseId").getAsString().substring(2));
                case "next" -> body.has("playlistId")
                        ? panel(body.get("playlistId").getAsString())
                        : watchNext(body.get("videoId").getAsString());
                default -> throw new NoSuchElementException("Unknown endpoint " + path);
            };
        } catch (NoSuchElementException | SecurityException e) {
            status = e instanceof SecurityException ? 401 : 404;
            answer = obj("error", obj("code", status, "message", e.getMessage()));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * False for a request without a SAPISIDHASH. With one, the SHA-1 of "time SAPISID origin" is
     * recomputed from the Cookie and origin headers, and a mismatch is refused. The JDK's
     * HttpURLConnection drops an Origin header, so X-Origin is read first.
     */
    private static boolean signedIn(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("SAPISIDHASH ")) {
            return false;
        }
        Matcher cookie = Pattern.compile("(?:^|;\\s*)SAPISID=([^;]*)").matcher(String.valueOf(headers.getFirst("Cookie")));
        String origin = headers.containsKey("X-Origin") ? headers.getFirst("X-Origin") : headers.getFirst("Origin");
        String time = authorization.replaceFirst("^SAPISIDHASH (\\d+)_.*$", "$1");
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(
                    (time + " " + (cookie.find() ? cookie.group(1) : "") + " " + origin).getBytes(StandardCharsets.UTF_8));
            if (!authorization.equals("SAPISIDHASH " + time + "_" + HexFormat.of().formatHex(hash))) {
                throw new SecurityException("SAPISIDHASH does not match");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Videos whose title or author holds every word of the query; unplayable ones under the id the client skips. */
    private Object search(String query) {
        List<Object> items = new ArrayList<>();
        for (Video video : catalog.videos()) {
            String text = (video.title() + " " + video.author()).toLowerCase(Locale.ROOT);
            // A video matches only when each whitespace-separated query word occurs in its
            // lowercased title and author. This is a plain filter with no ranking, unlike
            // YouTube's search.
            if (Arrays.stream(query.toLowerCase(Locale.ROOT).split("\\s+")).allMatch(text::contains)) {
                items.add(obj("compactVideoRenderer", obj(
                        "videoId", video.status().equals("OK") ? video.id() : "aQvGIIdgFDM",
                        "title", text(video.title()),
                        "longBylineText", text(video.author()),
                        "shortViewCountText", text(String.format(Locale.US, "%,d views", video.views())),
                        "publishedTimeText", text(video.published()),
                        "lengthText", text(length(video)),
                        "thumbnail", thumbnails(video),
                        "channelThumbnail", channelThumbnail(video))));
            }
        }
        return obj("contents", obj("sectionListRenderer", obj("contents",
                List.of(obj("itemSectionRenderer", obj("contents", items))))));
    }

    private Object player(String videoId) {
        Video video = find(videoId);
        if (video == null) {
            return obj("playabilityStatus", obj("status", "ERROR"));
        }
        Map<String, Object> answer = obj(
                "playabilityStatus", obj("status", video.status()),
                "videoDetails", obj("videoId", video.id(), "title", video.title(), "author", video.author(),
                        "channelId", video.channelId(), "lengthSeconds", video.lengthSeconds(),
                        "viewCount", String.valueOf(video.views()), "shortDescription", video.description(),
                        "thumbnail", thumbnails(video)),
                "playerConfig", obj("audioConfig", obj("loudnessDb", video.loudnessDb(),
                        "perceptualLoudnessDb", video.perceptualLoudnessDb())));
        if (video.status().equals("OK")) {
            List<Object> formats = new ArrayList<>();
            List<Object> adaptiveFormats = new ArrayList<>();
            int rate = video.sampleRates()[0];
            for (int height : video.heights()) {
                formats.add(format(video, formats.size() + 1, "video/mp4; codecs=\"avc1.4d401f, mp4a.40.2\"", height, rate));
                adaptiveFormats.add(format(video, 100 + adaptiveFormats.size(), "video/mp4; codecs=\"avc1.4d401f\"", height, 0));
                adaptiveFormats.add(format(video, 100 + adaptiveFormats.size(), "video/webm; codecs=\"vp9\"", height, 0));
            }
            for (int sampleRate : video.sampleRates()) {
                adaptiveFormats.add(format(video, 100 + adaptiveFormats.size(), "audio/mp4; codecs=\"mp4a.40.2\"", 0, sampleRate));
                adaptiveFormats.add(format(video, 100 + adaptiveFormats.size(), "audio/webm; codecs=\"opus\"", 0, sampleRate));
            }
            answer.put("streamingData", obj("expiresInSeconds", "21540", "formats", formats, "adaptiveFormats", adaptiveFormats));
        }
        return answer;
    }

    /** A stream: with a height it carries video, with a sample rate it carries stereo audio. */
    private Map<String, Object> format(Video video, int itag, String mimeType, int height, int sampleRate) {
        Map<String, Object> format = obj("itag", itag, "url", base + "/videoplayback?id=" + video.id() + "&itag=" + itag,
                "mimeType", mimeType, "bitrate", height * 2500L + sampleRate * 3L,
                "approxDurationMs", video.lengthSeconds() * 1000);
        if (height > 0) {
            format.putAll(obj("width", height * 16 / 9, "height", height, "fps", 30, "qualityLabel", height + "p"));
        }
        if (sampleRate > 0) {
            format.putAll(obj("audioSampleRate", sampleRate, "audioChannels", 2));
        }
        return format;
    }

    private Object browse(String playlistId) {
        Playlist playlist = playlist(playlistId);
        Object sections = obj("contents", List.of(obj("playlistVideoListRenderer", page(playlist, 0))));
        return obj(
                "header", obj("playlistHeaderRenderer", obj("playlistId", playlist.id(), "title", text(playlist.title()),
                        "numVideosText", obj("runs", List.of(obj("text", String.format(Locale.US, "%,d", playlist.videos().size())),
                                obj("text", " videos"))),
                        "ownerText", text(playlist.owner()))),
                "contents", obj("singleColumnBrowseResultsRenderer", obj("tabs", List.of(
                        obj("tabRenderer", obj("content", obj("sectionListRenderer", sections)))))));
    }

    /** The token is the playlist id and the index of the page's first video. */
    private Object continuation(String token) {
        // The token is readable plain text split at its last colon, while InnerTube's own
        // continuation tokens are opaque encoded strings.
        int split = token.lastIndexOf(':');
        return obj("continuationContents", obj("playlistVideoListContinuation",
                page(playlist(token.substring(0, split)), Integer.parseInt(token.substring(split + 1)))));
    }

    private Map<String, Object> page(Playlist playlist, int start) {
        List<Object> items = new ArrayList<>();
        for (int i = start; i < Math.min(start + PAGE, playlist.videos().size()); i++) {
            Video video = video(playlist.videos().get(i));
            Map<String, Object> entry = entry(video);
            entry.putAll(obj("index", text(String.valueOf(i + 1)), "lengthSeconds", video.lengthSeconds()));
            items.add(obj("playlistVideoRenderer", entry));
        }
        Map<String, Object> renderer = obj("playlistId", playlist.id(), "contents", items);
        if (start + PAGE < playlist.videos().size()) {
            renderer.put("continuations", List.of(obj("nextContinuationData", obj("continuation", playlist.id() + ":" + (start + PAGE)))));
        }
        return renderer;
    }

    private Object panel(String playlistId) {
        Playlist playlist = playlist(playlistId);
        List<Object> items = new ArrayList<>();
        for (String videoId : playlist.videos()) {
            Map<String, Object> entry = entry(video(videoId));
            entry.put("longBylineText", entry.get("shortBylineText"));
            items.add(obj("playlistPanelVideoRenderer", entry));
        }
        return obj("contents", obj("singleColumnWatchNextResults", obj("playlist", obj("playlist", obj(
                "title", playlist.title(), "playlistId", playlist.id(), "totalVideos", playlist.videos().size(),
                "ownerName", text(playlist.owner()), "contents", items)))));
    }

    private Object watchNext(String videoId) {
        Video video = video(videoId);
        List<Object> items = List.of(
                obj("slimVideoInformationRenderer", obj("title", text(video.title()),
                        "collapsedSubtitle", text(String.format(Locale.US, "%s · %,d views", video.author(), video.views())))),
                obj("slimOwnerRenderer", obj("title", text(video.author()), "thumbnail", channelThumbnail(video),
                        "subscribeButton", obj("subscribeButtonRenderer", obj("buttonText", text("Subscribe"),
                                "subscriberCountText", text(video.subscribers()), "subscribed", false)))),
                obj("slimVideoScrollableActionBarRenderer", obj("buttons", List.of(obj("slimMetadataToggleButtonRenderer",
                        obj("isLike", true, "button", obj("defaultText", text(video.likes()))))))),
                obj("slimVideoDescriptionRenderer", obj("publishDate", text(video.published()),
                        "description", text(video.description()))));
        return obj("contents", obj("singleColumnWatchNextResults", obj("results", obj("contents",
                List.of(obj("slimVideoMetadataSectionRenderer", obj("videoId", video.id(), "contents", items)))))));
    }

    /** The fields that playlist pages and the playlist panel share. */
    private Map<String, Object> entry(Video video) {
        return obj("videoId", video.id(), "title", text(video.title()), "shortBylineText", text(video.author()),
                "lengthText", text(length(video)), "thumbnail", thumbnails(video));
    }

    private Video find(String videoId) {
        return catalog.videos().stream().filter(v -> v.id().equals(videoId)).findFirst().orElse(null);
    }

    private Video video(String videoId) {
        Video video = find(videoId);
        if (video == null) {
            throw new NoSuchElementException("Unknown video " + videoId);
        }
        return video;
    }

    private Playlist playlist(String playlistId) {
        return catalog.playlists().stream().filter(p -> p.id().equals(playlistId) && (signedIn || !p.isPrivate())).findFirst()
                .orElseThrow(() -> new NoSuchElementException("Unknown playlist " + playlistId));
    }

    private Object thumbnails(Video video) {
        List<Object> thumbnails = new ArrayList<>();
        for (int width : new int[] {120, 320, 480}) {
            thumbnails.add(obj("url", base + "/vi/" + video.id() + "/" + width + ".jpg", "width", width, "height", width * 3 / 4));
        }
        return obj("thumbnails", thumbnails);
    }

    private Object channelThumbnail(Video video) {
        return obj("thumbnails", List.of(obj("url", base + "/ch/" + video.channelId() + ".jpg", "width", 68, "height", 68)));
    }

    private static String length(Video video) {
        long seconds = video.lengthSeconds();
        return seconds >= 3600
                ? String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private static Map<String, Object> text(String text) {
        return obj("runs", List.of(obj("text", text)));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
