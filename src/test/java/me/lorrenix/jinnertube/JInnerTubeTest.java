package me.lorrenix.jinnertube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import me.lorrenix.jinnertube.account.CookieAccount;
import me.lorrenix.jinnertube.exception.VideoUnavailableException;
import me.lorrenix.jinnertube.format.Format;
import me.lorrenix.jinnertube.http.Body;
import me.lorrenix.jinnertube.http.Http;
import me.lorrenix.jinnertube.http.Request;
import me.lorrenix.jinnertube.http.endpoint.Next;
import me.lorrenix.jinnertube.http.endpoint.NextPlaylist;
import me.lorrenix.jinnertube.http.response.MetadataItem;
import me.lorrenix.jinnertube.http.response.SectionListItem;
import me.lorrenix.jinnertube.http.response.Text;
import server.InnerTubeStub;

/**
 * The library's features, called as a user would, against the stand-in server from stubs/.
 */
class JInnerTubeTest {

    private static String apiUrl;
    private final JInnerTube client = new JInnerTube();

    @BeforeAll
    static void startStandIn() throws IOException {
        // Port 0 lets the OS choose a free port, and the real port is read back from the bound
        // address to build the base url.
        apiUrl = "http://localhost:" + InnerTubeStub.start(0).getAddress().getPort() + "/youtubei/v1";
        System.setProperty("jinnertube.apiUrl", apiUrl);
    }

    private static <T> T get(CompletableFuture<T> future) throws Exception {
        // The ten-second bound makes a hung request fail the test with a TimeoutException instead
        // of blocking the run.
        return future.get(10, TimeUnit.SECONDS);
    }

    private static Throwable failure(CompletableFuture<?> future) {
        // getCause gives the exception the future was completed with, not the ExecutionException
        // wrapper added by get.
        return assertThrows(ExecutionException.class, () -> get(future)).getCause();
    }

    private static List<String> ids(List<VideoPreview> videos) {
        return videos.stream().map(VideoPreview::getVideoId).toList();
    }

    @Test
    void searchGivesMatchingVideosAndSkipsTheUnavailableEntry() throws Exception {
        SearchResults results = get(client.search("LOFI chill"));

        assertEquals("LOFI chill", results.getQuery());
        assertEquals(List.of("giFkMH-rcGo", "Rn8sLofi002"), ids(results.getItems()));
        VideoPreview first = results.getItems().get(0);
        assertEquals("Lofi Beats to Study To", first.getTitle());
        assertEquals("Chill Radio", first.getAuthor());
        assertEquals("1,520,034 views", first.getViewText());
        assertEquals("Mar 3, 2024", first.getPublishedTime());
        assertEquals("3:32", first.getDuration());
        assertEquals(480, first.getBestThumbnail().getWidth());
        assertTrue(first.getChannelThumbnail().getUrl().endsWith("/ch/UCchillradio.jpg"));
        // The same video found twice is one entry in a set.
        assertEquals(1, new HashSet<>(List.of(first, get(client.search("LOFI chill")).getItems().get(0))).size());

        assertEquals(0, get(client.search("lofi neon")).size());
    }

    @Test
    void videoPlayerByIdAndLinksWithTypedFormats() throws Exception {
        // The bare id, a short link with a tracking parameter, and a watch url with extra
        // parameters must all give the same id.
        for (String link : List.of("giFkMH-rcGo", "https://youtu.be/giFkMH-rcGo?si=EdMFl38UAkx1hmlD",
                "https://www.youtube.com/watch?v=giFkMH-rcGo&t=42&feature=share")) {
            assertEquals("giFkMH-rcGo", get(client.getVideoPlayer(link)).getVideoId());
        }
        VideoPlayer player = get(client.getVideoPlayer("giFkMH-rcGo"));

        assertEquals("Lofi Beats to Study To", player.getTitle());
        assertEquals("Chill Radio", player.getAuthor());
        assertEquals(212_000, player.getDuration());
        assertEquals(-1.5, player.getLoudnessDb());
        assertEquals(-15.5, player.getPerceptualLoudnessDb());
        assertTrue(player.getEstimatedExpiration() > System.currentTimeMillis() + 21_000_000L);
        assertEquals(480, player.getBestThumbnail().getWidth());

        // Three progressive streams with audio, video only in mp4 and webm per height, audio in mp4 and webm per rate.
        assertEquals(3 + 6 + 4, player.getFormats().size());
        assertEquals(3, player.getVideoAudioFormats().size());
        // Nine is the 3 progressive streams plus the 6 video-only ones, so the progressive streams
        // count as video formats too.
        assertEquals(9, player.getVideoFormats().size());
        // Two sample rates times the mp4 and webm variants give four, and the progressive streams
        // are not counted here.
        assertEquals(4, player.getAudioFormats().size());
        // The order is progressive streams first, then mp4 and webm for each height, then audio
        // mp4 (m4a) and webm (weba) for each rate.
        assertEquals(List.of("mp4", "mp4", "mp4", "mp4", "webm", "mp4", "webm", "mp4", "webm", "m4a", "weba", "m4a", "weba"),
                player.getFormats().stream().map(Format::getExtension).toList());
        // Index 0 is a progressive stream and index 3 is the first adaptive one, the boundary
        // after the three progressive entries.
        assertFalse(player.getFormats().get(0).isAdaptive());
        assertTrue(player.getFormats().get(3).isAdaptive());

        assertEquals(1080, player.getBestVideoFormat().getHeight());
        assertEquals(1080, player.getBestVideoAudioFormat().getHeight());
        assertEquals(48000, player.getBestAudioFormat().getAudioSampleRate());
        assertEquals("m4a", player.getBestAudioFormat().getExtension());
        assertEquals("720p", player.getBestVideoFormat(720).getQuality());
        // A 480 cap gives 360, so no progressive height lies between 360 and 480.
        assertEquals(360, player.getBestVideoAudioFormat(480).getHeight());
        assertEquals(44100, player.getBestAudioFormat(44100).getAudioSampleRate());
        // A cap of 100 is below every height, so no format qualifies and null comes back instead
        // of an exception.
        assertNull(player.getBestVideoFormat(100));
        assertNull(player.getBestAudioFormat(8000));
    }

    @Test
    void unplayableAndUnknownVideosFail() {
        Throwable unplayable = failure(client.getVideoPlayer("Jz4cafe0003"));
        assertInstanceOf(VideoUnavailableException.class, unplayable);
        assertTrue(unplayable.getMessage().contains("LOGIN_REQUIRED"));
        // An unknown id gives only the status ERROR with no video details, and that must fail in
        // the same way.
        assertInstanceOf(VideoUnavailableException.class, failure(client.getVideoPlayer("https://youtu.be/noSuchVideo")));
    }

    @Test
    void playlistLoadsEveryPageInOrder() throws Exception {
        Playlist playlist = get(client.getPlaylist("PLlofiMix"));

        assertEquals("Lofi Mix", playlist.getTitle());
        assertEquals("Chill Radio", playlist.getAuthor());
        assertEquals(5, playlist.getVideoCount());
        assertEquals(List.of("giFkMH-rcGo", "Rn8sLofi002"), ids(playlist.getVideos()));
        assertEquals("01:02:05", playlist.getVideos().get(1).getDuration());
        assertNotNull(playlist.getContinuation());

        // next fetches the page starting at index 2, adding two videos for 4 in all.
        assertTrue(get(playlist.next()));
        assertEquals(4, playlist.getVideos().size());
        get(playlist.loadAll());
        assertEquals(List.of("giFkMH-rcGo", "Rn8sLofi002", "Mj5piano004", "Ej6guitr005", "Sw7drive006"), ids(playlist.getVideos()));
        assertNull(playlist.getContinuation());
        assertFalse(get(playlist.next()));

        // The list parameter of a watch url picks the playlist, and two videos fit on one page, so
        // there is no continuation.
        Playlist linked = get(client.getPlaylist("https://www.youtube.com/watch?v=Mj5piano004&list=PLjazzEvenings&index=1"));
        assertEquals("PLjazzEvenings", linked.getPlaylistId());
        assertEquals(List.of("Mj5piano004", "Ej6guitr005"), ids(linked.getVideos()));
        assertNull(linked.getContinuation());

        assertInstanceOf(IOException.class, failure(client.getPlaylist("PLnoSuchList")));
    }

    @Test
    void nextPlaylistReadsTheWatchPagePanel() throws Exception {
        // The watch-page panel carries every video in one answer, so there is nothing more to
        // load.
        Playlist panel = get(new NextPlaylist(client).next("PLjazzEvenings"));

        assertEquals("Jazz Evenings", panel.getTitle());
        assertEquals("Blue Note Keys", panel.getAuthor());
        assertEquals(2, panel.getVideoCount());
        assertEquals(List.of("Mj5piano004", "Ej6guitr005"), ids(panel.getVideos()));
        assertEquals("Evening Jazz Guitar", panel.getVideos().get(1).getTitle());
        assertFalse(get(panel.next()));
    }

    @Test
    void nextGivesTheVideosMetadata() throws Exception {
        Next next = new Next(new JInnerTube());
        for (List<String> video : List.of(List.of("giFkMH-rcGo", "Lofi Beats to Study To", "Chill Radio", "Two hours of calm beats for work and study."),
                List.of("Sw7drive006", "Synthwave Drive", "Neon Roads", "Night drive through a neon city."))) {
            SectionListItem[] sections = get(next.next(video.get(0)));

            assertEquals(video.get(0), sections[0].slimVideoMetadataSectionRenderer.videoId);
            MetadataItem[] items = sections[0].slimVideoMetadataSectionRenderer.contents;
            assertEquals(video.get(1), Text.toString(items[0].slimVideoInformationRenderer.title));
            assertEquals(video.get(2), Text.toString(items[1].slimOwnerRenderer.title));
            assertTrue(items[2].slimVideoScrollableActionBarRenderer.buttons[0].slimMetadataToggleButtonRenderer.isLike);
            assertEquals(video.get(3), Text.toString(items[3].slimVideoDescriptionRenderer.description));
        }
        assertInstanceOf(IOException.class, failure(next.next("noSuchVideo")));
    }

    @Test
    void cookieAccountSignsEveryRequest() throws Exception {
        JInnerTube signedIn = new JInnerTube(new CookieAccount.Builder()
                .setSID("sid").setHSID("hsid").setSSID("ssid").setAPISID("apisid").setSAPISID("sapisid/Xy_9").build());

        Playlist favourites = get(signedIn.getPlaylist("PLmyFavourites"));
        get(favourites.loadAll());
        assertEquals(List.of("Sw7drive006", "Rn8sLofi002", "giFkMH-rcGo"), ids(favourites.getVideos()));
        assertInstanceOf(IOException.class, failure(client.getPlaylist("PLmyFavourites")));

        // Search results do not depend on signing, but a signed request with a wrong hash would
        // get a 401 instead of results.
        assertEquals(2, get(signedIn.search("jazz")).size());
        assertEquals(2, get(client.search("jazz")).size());
    }

    /**
     * Gson serialises the public field, so the request body is {"query":"synthwave"}.
     */
    static class QueryBody implements Body {
        public String query = "synthwave";
    }

    @Test
    void rawRequestsParseTheAnswerOrFailOnAnErrorStatus() throws Exception {
        JsonObject answer = Http.downloadSync(new Request(apiUrl + "/search", "POST", new QueryBody()));
        assertEquals("Sw7drive006", answer.getAsJsonObject("contents").getAsJsonObject("sectionListRenderer")
                .getAsJsonArray("contents").get(0).getAsJsonObject().getAsJsonObject("itemSectionRenderer")
                .getAsJsonArray("contents").get(0).getAsJsonObject().getAsJsonObject("compactVideoRenderer")
                .get("videoId").getAsString());

        assertThrows(IOException.class, () -> Http.downloadSync(new Request(apiUrl + "/nothing", "POST", new QueryBody())));
    }

    @Test
    void exampleProgramPrintsTheVideoId() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so the example's printed id can be read back.
        // The finally block restores it even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // The fully qualified name is needed because the simple name Test refers to the
            // imported JUnit annotation.
            me.lorrenix.jinnertube.Test.main(new String[0]);
            // The example may print from another thread, so the loop polls up to 100 times 100 ms,
            // ten seconds in all, stopping once anything appears.
            for (int i = 0; i < 100 && printed.size() == 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(console);
        }
        assertEquals("giFkMH-rcGo", printed.toString().trim());
    }
}
