package com.quadatia.http.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Collections;

/**
 * Small http server on the device that serves the app's media files to the cast receiver. The
 * request path is the file's path, as the players and cast messages build it (for example
 * "/data/.../files/male.jpg"); a relative path is read from the files dir. Clients bind it
 * through HttpServiceClient and get status 1 (running, with address and port), 2 (idle) or 3
 * (error).
 */
public class SimpleHttpService extends Service implements HttpCommands {
    /**
     * Null before onCreate and after onDestroy.
     */
    private static SimpleHttpService instance;

    private String tag = SimpleHttpService.class.getSimpleName();
    private ServiceStub stub;
    private Handler handler;
    /**
     * volatile because the server threads read these fields while the service replaces them.
     */
    private volatile ServerSocket serverSocket;
    private volatile Thread serverThread;
    private SimpleHttpInfo info;
    private int port;
    /**
     * Kept so a server thread started later gets it too.
     */
    private int priority = Thread.NORM_PRIORITY;

    public static SimpleHttpService getInstance() {
        return instance;
    }

    /**
     * The address and port being served, or null while no server runs.
     */
    public SimpleHttpInfo getInfo() {
        return info;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Status updates are posted to the main thread, so info changes and sends happen in order
        // there.
        handler = new Handler(Looper.getMainLooper());
        stub = new ServiceStub(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub.getBinder();
    }

    @Override
    public void onDestroy() {
        // Closing first ends the accept loop. Because closeServer also nulls serverSocket, that
        // loop sends no idle status of its own.
        closeServer();
        // -30: tells the clients the service stopped
        stub.send(-30, null);
        instance = null;
        super.onDestroy();
    }

    /**
     * Starts serving on the given port, 0 for any free one. A server already running on it is
     * kept, and its status is sent again.
     */
    @Override
    public void loadPage(int requestedPort) {
        // Port 0, or the port already in use, keeps the running server. Repeated starts from
        // several clients therefore do not drop open connections.
        if (info != null && (requestedPort == 0 || requestedPort == info.port)) {
            stub.send(1, info);
            return;
        }
        // Any other port restarts the server there.
        port = requestedPort;
        openServer();
    }

    /**
     * Restarts the server on the port it had, reading the device address again.
     */
    @Override
    public void reset() {
        // With no server running, the last requested port is kept; at first that is 0, any free
        // port.
        if (info != null) {
            port = info.port;
        }
        openServer();
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
        // Connection threads inherit the accept thread's priority when created; ones already
        // running keep theirs.
        if (serverThread != null) {
            serverThread.setPriority(priority);
        }
    }

    private void sendStatus(final int status, final SimpleHttpInfo httpInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any status other than 1 clears info, so getInfo matches the last status sent.
                info = status == 1 ? httpInfo : null;
                stub.send(status, httpInfo);
            }
        });
    }

    private void closeServer() {
        // Cleared at once, so getInfo reports no server as soon as a close starts.
        info = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(tag, "error closing server: ", e);
            }
            // Nulling this makes the old thread's final check fail, so a deliberate close sends no
            // idle status.
            serverSocket = null;
        }
        // A thread still binding sees it is no longer current and closes its socket.
        serverThread = null;
    }

    private void openServer() {
        closeServer();
        // Copied so a later change to port cannot affect this thread.
        final int requested = port;
        final String root = getFilesDir().getPath();
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ServerSocket socket;
                SimpleHttpInfo httpInfo;
                try {
                    InetAddress address = findDeviceAddress();
                    socket = new ServerSocket();
                    // Must be set before bind, so a restart on the same port works while the old
                    // socket lingers.
                    socket.setReuseAddress(true);
                    // Listens on every interface; the receiver is told the device address.
                    socket.bind(new InetSocketAddress(requested));
                    // A newer start has replaced this one while it was binding.
                    if (serverThread != Thread.currentThread()) {
                        socket.close();
                        return;
                    }
                    // From here, closeServer can close this socket and end the accept loop.
                    serverSocket = socket;
                    // getLocalPort gives the real port when 0 was requested.
                    httpInfo = new SimpleHttpInfo(address.getHostAddress(), socket.getLocalPort(), root);
                } catch (IOException e) {
                    Log.e(tag, "error starting server: ", e);
                    // Status 3 also clears info.
                    sendStatus(3, null);
                    return;
                }
                Log.d(tag, "serving " + httpInfo);
                sendStatus(1, httpInfo);
                while (!socket.isClosed()) {
                    try {
                        // accept throws once the socket is closed, and the break ends the loop.
                        final Socket connection = socket.accept();
                        // One thread per connection, so a long video transfer does not hold up
                        // other requests. The number of threads is not limited.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(connection, root);
                            }
                        }).start();
                    } catch (IOException e) {
                        break;
                    }
                }
                // A server closed by closeServer is replaced or stopped on purpose; one that
                // failed on its own goes idle.
                if (serverSocket == socket) {
                    sendStatus(2, httpInfo);
                }
                Log.d(tag, "stopped " + httpInfo);
            }
        }, "SimpleHttpService");
        serverThread.setPriority(priority);
        serverThread.start();
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback one; the loopback
     * address when the device has no other.
     */
    private static InetAddress findDeviceAddress() throws IOException {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address;
                }
            }
        }
        // In that case the receiver is told the loopback address.
        return InetAddress.getByName("127.0.0.1");
    }

    /**
     * Answers one GET or HEAD request with the file at its path; a "Range: bytes=a-b" request
     * gets that part, so the receiver can seek in a video.
     */
    private void serve(Socket connection, String root) {
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = connection.getOutputStream();
            // Only the request line and headers are read; request bodies are ignored.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                connection.close();
                return;
            }
            String range = null;
            String line;
            // Headers end at the first empty line. Only Range is kept, and a later one replaces an
            // earlier one.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            // For "GET /a%20b.mp4 HTTP/1.1", parts are the method, the encoded path and the
            // version.
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String path = parts.length > 1 ? parts[1] : "/";
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            // Decoding after the query is cut keeps an encoded '?' in the file name. URLDecoder
            // also turns '+' into a space.
            path = URLDecoder.decode(path, "UTF-8");

            if (!method.equals("GET") && !method.equals("HEAD")) {
                writeHead(out, "405 Method Not Allowed", "text/plain", 0, null);
                connection.close();
                return;
            }
            File file = new File(path);
            // A path that is not an existing file is tried again under root, so "music/a.mp3"
            // reads root/music/a.mp3.
            if (!file.isFile()) {
                file = new File(root, path);
            }
            // The app's own music and videos may lie outside root, but its private data beside
            // root (databases, preferences) is not served.
            File filesDir = new File(root).getCanonicalFile();
            // Canonical paths resolve ".." and links before the check below.
            String canonical = file.getCanonicalPath();
            // With root "/data/data/app/files", "/data/data/app/databases/x.db" is refused.
            // "/data/data/app/files/a.mp4" and paths outside "/data/data/app" pass.
            if (!file.isFile() || !file.canRead()
                    || (canonical.startsWith(filesDir.getParent() + File.separator)
                        && !canonical.startsWith(filesDir.getPath() + File.separator))) {
                writeHead(out, "404 Not Found", "text/plain", 0, null);
                connection.close();
                return;
            }

            long length = file.length();
            long start = 0;
            long end = length - 1;
            String status = "200 OK";
            String contentRange = null;
            // "bytes=100-199" sends 100 to 199, "bytes=-500" the last 500 bytes, "bytes=100-" the
            // rest. An end past the file is clipped, and an empty file ignores Range.
            if (range != null && range.startsWith("bytes=") && length > 0) {
                String[] bounds = range.substring(6).split("-", -1);
                try {
                    if (bounds[0].isEmpty()) {
                        // A suffix longer than the file starts at 0.
                        start = Math.max(0, length - Long.parseLong(bounds[1]));
                    } else {
                        start = Long.parseLong(bounds[0]);
                        if (bounds.length > 1 && !bounds[1].isEmpty()) {
                            end = Math.min(end, Long.parseLong(bounds[1]));
                        }
                    }
                } catch (NumberFormatException e) {
                    // Unparseable bounds fall back to the whole file, still answered as 206.
                    start = 0;
                    end = length - 1;
                }
                if (start > end) {
                    writeHead(out, "416 Range Not Satisfiable", "text/plain", 0, "bytes */" + length);
                    connection.close();
                    return;
                }
                status = "206 Partial Content";
                contentRange = "bytes " + start + "-" + end + "/" + length;
            }

            // An empty file leaves end at -1, so count is forced to 0.
            long count = length == 0 ? 0 : end - start + 1;
            writeHead(out, status, contentType(file.getName()), count, contentRange);
            // HEAD gets the same headers with no body.
            if (method.equals("GET") && count > 0) {
                FileInputStream fileIn = new FileInputStream(file);
                try {
                    long skipped = 0;
                    // skip may skip less than asked, so it is repeated until start is reached.
                    while (skipped < start) {
                        skipped += fileIn.skip(start - skipped);
                    }
                    byte[] buffer = new byte[16 * 1024];
                    long left = count;
                    int read;
                    // Reads no more than count, so the body never exceeds Content-Length even if
                    // the file grew. It stops early if the file shrank.
                    while (left > 0 && (read = fileIn.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                        out.write(buffer, 0, read);
                        left -= read;
                    }
                } finally {
                    fileIn.close();
                }
            }
            out.flush();
            connection.close();
        } catch (IOException e) {
            // The receiver dropped the connection, as it does when it seeks or stops.
            Log.d(tag, "connection closed: " + e.getMessage());
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHead(OutputStream out, String status, String type, long length, String contentRange) throws IOException {
        StringBuilder head = new StringBuilder();
        // Every response ends with the connection closed; there is no keep-alive.
        head.append("HTTP/1.1 ").append(status).append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(length).append("\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        // Lets a web page on the receiver read the responses across origins.
        head.append("Access-Control-Allow-Origin: *\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
    }

    private static String contentType(String name) {
        // Extensions match in any case; unknown ones are sent as application/octet-stream.
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".m4a")) return "audio/mp4";
        if (lower.endsWith(".ogg")) return "audio/ogg";
        if (lower.endsWith(".wav")) return "audio/wav";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }
}
