/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as text, either raw
 * or parsed from JSON. Every public method funnels into download, which opens a connection and
 * applies the request's headers, method and optional body. It then reads the reply line by line
 * and retries on any IOException, including statuses of 300 or more. The async variants run
 * download on one shared cached thread pool and report through a CompletableFuture, while the sync
 * variants block the caller. In all parsing variants an empty body yields null instead of a parsed
 * object.
 */
package me.lorrenix.jinnertube.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class used to make HTTP requests.
 */
public class Http {

    /**
     * Counts total attempts, not extra retries. With 2, a first failure drops the counter to 1 and
     * loops, and a second drops it to 0 and ends, so a request is tried at most twice.
     */
    private static final int MAX_RETRIES = 2;

    /**
     * Shared by every async call; a cached pool starts threads on demand and reuses idle ones.
     */
    private static final ExecutorService scheduler = Executors.newCachedThreadPool();

    /**
     * Downloads the response for the given request
     * @param request the request
     * @return the future
     */
    public static CompletableFuture<String> downloadAsync(Request request) {
        CompletableFuture<String> callback = new CompletableFuture<>();
        // Any exception from download, checked or not, ends the future exceptionally instead of
        // escaping on the pool thread.
        scheduler.execute(() -> {
            try {
                callback.complete(download(request));
            } catch (Exception e) {
                callback.completeExceptionally(e);
            }
        });
        return callback;
    }

    /**
     * Downloads the response for the given request
     * @param request the request
     * @return the future
     */
    public static <T> CompletableFuture<T> downloadAsync(Request request, Class<T> clazz) {
        CompletableFuture<T> callback = new CompletableFuture<>();
        scheduler.execute(() -> {
            try {
                String result = download(request);

                // download adds a newline after every line read, so only a reply with no content
                // at all gives an empty string.
                if (result.isEmpty()) {
                    callback.complete(null);
                } else {
                    callback.complete(new Gson().fromJson(result, clazz));
                }
            } catch (Exception e) {
                callback.completeExceptionally(e);
            }
        });
        return callback;
    }

    /**
     * Downloads the response for the given request.
     * This method blocks the current thread until the response arrives.
     * @param request the request to download
     * @return the response body
     * @throws IOException if an I/O error occurs
     */
    public static JsonObject downloadSync(Request request) throws IOException {
        String result = download(request);
        if (result.isEmpty()) {
            return null;
        }
        // getAsJsonObject throws if the top-level JSON value is not an object, such as an array.
        return new JsonParser().parse(result).getAsJsonObject();
    }

    /**
     * Downloads the response for the given request.
     * This method blocks the current thread until the response arrives.
     * @param request the request to download
     * @return the response body
     * @throws IOException if an I/O error occurs
     */
    public static <T> T downloadSync(Request request, Class<T> clazz) throws IOException {
        String result = download(request);
        if (result.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(result, clazz);
    }

    private static String download(Request request) throws IOException {
        String downloadUrl = request.getUrl();
        Map<String, String> headers = request.getHeaders();

        int maxRetries = MAX_RETRIES;
        IOException exception = null;
        StringBuilder result;

        do {
            // A fresh builder per attempt discards any lines read before a failure.
            result = new StringBuilder();

            try {
                HttpURLConnection urlConnection = openConnection(downloadUrl, headers);
                urlConnection.setRequestMethod(request.getMethod());

                // Output must be enabled before getOutputStream is called. The body has to be
                // written before the status is read, because reading the status sends the request.
                if (request.getBody() != null) {
                    urlConnection.setDoOutput(true);
                    try (OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8)) {
                        outputWriter.write(request.getBody());
                        outputWriter.flush();
                    }
                }

                int responseCode = urlConnection.getResponseCode();

                // Statuses of 300 and up end in an IOException, which the catch below treats like
                // a network failure, so they are retried too.
                if (responseCode >= 300) {
                    // error
                    BufferedReader br = null;
                    // Printed to standard output once per failed attempt.
                    System.out.println(responseCode);
                    // A status without a body, such as an unfollowed redirect, has no error stream.
                    if (urlConnection.getErrorStream() == null) {
                        throw new IOException("Failed to download: " + responseCode);
                    }
                    try {
                        br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), StandardCharsets.UTF_8));
                        String inputLine;
                        while ((inputLine = br.readLine()) != null) {
                            result.append(inputLine).append("\n");
                        }
                    } finally {
                        closeSilently(br);
                    }
                    throw new IOException("Failed to download: " + responseCode);
                }

                // success
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
                    String inputLine;
                    while ((inputLine = br.readLine()) != null) {
                        result.append(inputLine).append("\n");
                    }
                } finally {
                    closeSilently(br);
                }

                // Clearing the error left by an earlier failed attempt is what lets the loop stop
                // after a success.
                exception = null;
            } catch (IOException e) {
                --maxRetries;
                exception = e;
            }
        } while (maxRetries > 0 && exception != null);

        // Only the last attempt's exception reaches the caller.
        if (exception != null) {
            throw exception;
        }

        // readLine strips any line ending and one newline is added back, so a body with lines "a"
        // and "b" returns "a\nb\n" whatever endings the server used.
        return result.toString();
    }

    private static HttpURLConnection openConnection(String httpUrl, Map<String, String> headers) throws IOException {
        URL url = new URL(httpUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        // A null header map is allowed and simply adds no headers.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return urlConnection;
    }

    private static void closeSilently(Closeable closeable) {
        // A null argument is skipped and errors from close are ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
