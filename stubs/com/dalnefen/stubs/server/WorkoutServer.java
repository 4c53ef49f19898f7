/*
 * Stand-in for the app's server (Injector.getBaseUrl; the endpoints of
 * com.quadatia.network.NetworkService), which can't be had. A plain HTTP server on this machine,
 * JDK and Gson only. It answers from what it holds: podcasts and episodes from server-data.json,
 * a video pack per format built at start, the sync items it is sent (stored by channel id) and
 * the reports it is sent (kept in memory for tests to read).
 */
package com.dalnefen.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints (paths under the base URL "http://host:port/"):
 * GET podcasts, podcast/pid/{pid}, episodes/pid/{pid}, files/format/{format},
 * sync/channelid/{channelId}; POST sync, session, song, downloads, purchase; and the files it
 * serves itself: packs/{format}.zip, media/episodes/{eid}.wav, icons/{pid}.png.
 */
public class WorkoutServer {

    /** The data file, relative to the project folder. */
    public static final String DATA_FILE = "stubs/com/dalnefen/stubs/server/server-data.json";
    /** The app's program, whose exercises' video ids (rid1, rid2) go into the video pack. */
    public static final String PROGRAM_FILE = "src/main/assets/data.zip";

    private static final String EMPTY_SYNC_TIME = "1970-01-01 00:00:00";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Set<String> videos = new LinkedHashSet<>();
    private final Map<String, byte[]> packs = new LinkedHashMap<>();
    private final Map<String, JsonObject> syncItems = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * Reads the data file named by the system property "workout.server.data", else
     * server-data.json from the class path or from DATA_FILE; and the program named by
     * "workout.server.program", else PROGRAM_FILE, if it exists.
     */
    public WorkoutServer() throws IOException {
        this(findDataFile(), new File(System.getProperty("workout.server.program", PROGRAM_FILE)));
    }

    public WorkoutServer(File dataFile, File programFile) throws IOException {
        this(readJson(dataFile), programFile);
    }

    private WorkoutServer(JsonObject data, File programFile) throws IOException {
        this.data = data;
        JsonObject pack = data.getAsJsonObject("pack");
        for (JsonElement video : pack.getAsJsonArray("videos")) {
            videos.add(video.getAsString());
        }
        if (programFile != null && programFile.isFile()) {
            collectProgramVideos(programFile);
        }
        for (JsonElement format : pack.getAsJsonArray("formats")) {
            packs.put(format.getAsString(), buildPack(format.getAsString()));
        }
    }

    /**
     * Starts on the given address and port (0 for any free one) and returns the base URL.
     */
    public synchronized String start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return getBaseUrl();
    }

    /** Starts on the loopback address. */
    public String start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "workout.baseUrl" property. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    /** The reports of one kind it was sent so far: "session", "song", "downloads" or "purchase". */
    public List<JsonObject> getReports(String kind) {
        List<JsonObject> list = reports.get(kind);
        return list == null ? Collections.<JsonObject>emptyList() : new ArrayList<>(list);
    }

    /** The sync item stored for a channel id, or null. */
    public JsonObject getSyncItem(String channelId) {
        return syncItems.get(channelId);
    }

    /** The video ids the pack of each format holds, as "{id}.mp4". */
    public Set<String> getPackVideos() {
        return Collections.unmodifiableSet(videos);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            String[] parts = path.split("/");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

            if (method.equals("POST")) {
                JsonObject body = readJson(exchange.getRequestBody());
                if (parts.length == 1 && parts[0].equals("sync")) {
                    postSync(exchange, body);
                } else if (parts.length == 1 && (parts[0].equals("session") || parts[0].equals("song")
                        || parts[0].equals("downloads") || parts[0].equals("purchase"))) {
                    List<JsonObject> list = reports.computeIfAbsent(parts[0], k -> Collections.synchronizedList(new ArrayList<>()));
                    list.add(body);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("report", parts[0]);
                    answer.addProperty("count", list.size());
                    sendJson(exchange, 200, answer);
                } else {
                    sendError(exchange, 404, "no such endpoint: " + path);
                }
                return;
            }
            if (!method.equals("GET")) {
                sendError(exchange, 405, "method not allowed: " + method);
                return;
            }

            if (parts.length == 1 && parts[0].equals("podcasts")) {
                JsonArray list = new JsonArray();
                for (JsonElement podcast : data.getAsJsonArray("podcasts")) {
                    list.add(podcastWithIcons(podcast.getAsJsonObject(), base));
                }
                sendJson(exchange, 200, list);
            } else if (parts.length == 3 && parts[0].equals("podcast") && parts[1].equals("pid")) {
                JsonObject podcast = findById(data.getAsJsonArray("podcasts"), "pid", parts[2]);
                if (podcast == null) {
                    sendError(exchange, 404, "no podcast " + parts[2]);
                } else {
                    sendJson(exchange, 200, podcastWithIcons(podcast, base));
                }
            } else if (parts.length == 3 && parts[0].equals("episodes") && parts[1].equals("pid")) {
                sendJson(exchange, 200, episodesOf(parts[2], base));
            } else if (parts.length == 3 && parts[0].equals("files") && parts[1].equals("format")) {
                if (packs.containsKey(parts[2])) {
                    JsonObject file = new JsonObject();
                    file.addProperty("format", parts[2]);
                    file.addProperty("url", base + "packs/" + parts[2] + ".zip");
                    sendJson(exchange, 200, file);
                } else {
                    sendError(exchange, 404, "no file for format " + parts[2]);
                }
            } else if (parts.length == 3 && parts[0].equals("sync") && parts[1].equals("channelid")) {
                JsonObject item = syncItems.get(parts[2]);
                if (item == null) {
                    // Nothing stored for this channel yet: an empty profile older than any device's.
                    item = new JsonObject();
                    item.add("sessions", new JsonArray());
                    item.add("workouts", new JsonArray());
                    item.addProperty("updated_ts", EMPTY_SYNC_TIME);
                }
                sendJson(exchange, 200, item);
            } else if (parts.length == 2 && parts[0].equals("packs") && parts[1].endsWith(".zip")
                    && packs.containsKey(parts[1].substring(0, parts[1].length() - 4))) {
                send(exchange, 200, "application/zip", packs.get(parts[1].substring(0, parts[1].length() - 4)));
            } else if (parts.length == 3 && parts[0].equals("media") && parts[1].equals("episodes") && parts[2].endsWith(".wav")
                    && findById(data.getAsJsonArray("episodes"), "eid", parts[2].substring(0, parts[2].length() - 4)) != null) {
                send(exchange, 200, "audio/wav", silentWav(1));
            } else if (parts.length == 2 && parts[0].equals("icons") && parts[1].endsWith(".png")
                    && findById(data.getAsJsonArray("podcasts"), "pid", parts[1].substring(0, parts[1].length() - 4)) != null) {
                send(exchange, 200, "image/png", icon(Long.parseLong(parts[1].substring(0, parts[1].length() - 4))));
            } else {
                sendError(exchange, 404, "no such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, "bad request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /**
     * The channel id is the one the device files its items under: the settings', else the first
     * workout's or session's, else the item's channel.
     */
    private void postSync(HttpExchange exchange, JsonObject item) throws IOException {
        String channelId = null;
        if (item.has("settings") && item.get("settings").isJsonObject()) {
            channelId = stringOrNull(item.getAsJsonObject("settings").get("channelid"));
        }
        for (String list : new String[]{"workouts", "sessions"}) {
            if (channelId == null && item.has(list) && item.getAsJsonArray(list).size() > 0) {
                channelId = stringOrNull(item.getAsJsonArray(list).get(0).getAsJsonObject().get("channelid"));
            }
        }
        if (channelId == null) {
            channelId = stringOrNull(item.get("channel"));
        }
        if (channelId == null) {
            sendError(exchange, 400, "sync item without a channel id");
            return;
        }
        syncItems.put(channelId, item);
        JsonObject answer = new JsonObject();
        answer.addProperty("channelid", channelId);
        answer.addProperty("sessions", item.has("sessions") ? item.getAsJsonArray("sessions").size() : 0);
        answer.addProperty("workouts", item.has("workouts") ? item.getAsJsonArray("workouts").size() : 0);
        sendJson(exchange, 200, answer);
    }

    private JsonObject podcastWithIcons(JsonObject podcast, String base) {
        JsonObject copy = podcast.deepCopy();
        String icon = base + "icons/" + podcast.get("pid").getAsString() + ".png";
        if (!copy.has("url_icon")) {
            copy.addProperty("url_icon", icon);
        }
        if (!copy.has("url_icon_large")) {
            copy.addProperty("url_icon_large", icon);
        }
        return copy;
    }

    private JsonArray episodesOf(String pid, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement episode : data.getAsJsonArray("episodes")) {
            if (episode.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                JsonObject copy = episode.getAsJsonObject().deepCopy();
                if (!copy.has("link")) {
                    copy.addProperty("link", base + "media/episodes/" + copy.get("eid").getAsString() + ".wav");
                }
                list.add(copy);
            }
        }
        list.sort((a, b) -> Integer.compare(a.get("position").getAsInt(), b.get("position").getAsInt()));
        JsonArray array = new JsonArray();
        for (JsonObject episode : list) {
            array.add(episode);
        }
        return array;
    }

    private static JsonObject findById(JsonArray items, String key, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String stringOrNull(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * Every entry of the program that reads as JSON is searched for exercises' rid1 and rid2,
     * the ids of the two videos each exercise needs to be available.
     */
    private void collectProgramVideos(File programFile) throws IOException {
        try (ZipFile zip = new ZipFile(programFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
                    collectVideoIds(new JsonParser().parse(reader));
                } catch (RuntimeException notJson) {
                    // media and other entries that are not JSON hold no exercises
                }
            }
        }
    }

    private void collectVideoIds(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectVideoIds(child);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if ((field.getKey().equals("rid1") || field.getKey().equals("rid2")) && field.getValue().isJsonPrimitive()) {
                    videos.add(String.valueOf(field.getValue().getAsLong()));
                } else {
                    collectVideoIds(field.getValue());
                }
            }
        }
    }

    /**
     * One "{id}.mp4" placeholder per video id and a "manifest" entry naming them, which the app's
     * installer skips.
     */
    private byte[] buildPack(String format) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonObject manifest = new JsonObject();
            manifest.addProperty("format", format);
            JsonArray names = new JsonArray();
            for (String video : videos) {
                names.add(video + ".mp4");
                zip.putNextEntry(new ZipEntry(video + ".mp4"));
                zip.write(("placeholder video " + video + " (" + format + ")\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            manifest.add("videos", names);
            zip.putNextEntry(new ZipEntry("manifest"));
            zip.write(gson.toJson(manifest).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A mono 8 kHz 16-bit WAV of the given seconds of silence. */
    private static byte[] silentWav(int seconds) {
        int rate = 8000;
        int dataSize = rate * 2 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
        wav.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return wav.array();
    }

    /** A 64x64 PNG of one solid colour picked by the podcast id. */
    private static byte[] icon(long pid) throws IOException {
        int[] colours = {0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A, 0xEF6C00};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = colours[(int) (Math.abs(pid) % colours.length)];
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        sendJson(exchange, status, error);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject readJson(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement element = new JsonParser().parse(reader);
            if (!element.isJsonObject()) {
                throw new IllegalArgumentException("expected a JSON object");
            }
            return element.getAsJsonObject();
        }
    }

    private static JsonObject readJson(File file) throws IOException {
        return readJson(new FileInputStream(file));
    }

    private static JsonObject findDataFile() throws IOException {
        String property = System.getProperty("workout.server.data");
        if (property != null) {
            return readJson(new File(property));
        }
        InputStream resource = WorkoutServer.class.getResourceAsStream("server-data.json");
        if (resource != null) {
            return readJson(resource);
        }
        return readJson(new File(DATA_FILE));
    }

    /**
     * Usage: WorkoutServer [port [host]]; port 8080 and all addresses by default. Runs until
     * stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String host = args.length > 1 ? args[1] : "0.0.0.0";
        WorkoutServer workoutServer = new WorkoutServer();
        workoutServer.start(host, port);
        System.out.println("Workout server on port " + workoutServer.getPort()
                + " with " + workoutServer.videos.size() + " videos per pack; start the app with -Dworkout.baseUrl=http://<this machine>:"
                + workoutServer.getPort() + "/");
    }
}
