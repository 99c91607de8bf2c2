/*
 * Stand-in for a WeldeFen router's HTTP/XML interface, for runs and tests on this machine.
 * GET /html/index.html starts a new session and sets its cookie; GET /api/... answers the XML
 * in <folder>/api/....xml when the request carries the current session's cookie, and error
 * 125002 when it does not; anything else is 404.
 * Start: java stubs/router/WeldeFenDevice.java stubs/router/responses [address]   (port 80, as root)
 */
package router;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class WeldeFenDevice {
    private static final String SESSION = "SessionID";
    private static final String EXPIRED =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><code>125002</code><message></message></error>";

    private final Path responses;
    private final ServerSocket server;
    private final Thread acceptor;
    private volatile String session = "";

    private WeldeFenDevice(Path responses, String address, int port) throws IOException {
        this.responses = responses;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        acceptor = new Thread(this::serve, "WeldeFenDevice");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the device on address:80, answering from the responses folder. */
    public static WeldeFenDevice start(Path responses, String address) throws IOException {
        return new WeldeFenDevice(responses, address, 80);
    }

    /** Closes the port and waits until it is free again. */
    public void stop() throws IOException, InterruptedException {
        server.close();
        acceptor.join();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                // A client that connects and sends nothing is dropped, so stop() is not held up.
                socket.setSoTimeout(5000);
                handle(socket);
            } catch (IOException closedOrBroken) {
                // A closed server ends the loop; a broken connection is dropped.
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        String cookie = null;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.regionMatches(true, 0, "Cookie:", 0, 7)) {
                cookie = line.substring(7).trim();
            }
        }
        String path = request.length > 1 ? request[1].split("\\?")[0] : "";
        OutputStream out = socket.getOutputStream();
        if (!request[0].equals("GET")) {
            send(out, 404, "", "");
        } else if (path.equals("/html/index.html")) {
            session = UUID.randomUUID().toString();
            send(out, 200, "Set-Cookie: " + SESSION + "=" + session + "; path=/\r\n", "<html><body>WeldeFen</body></html>");
        } else if (path.startsWith("/api/") && !path.contains("..")) {
            Path file = responses.resolve(path.substring(1) + ".xml");
            if (session.isEmpty() || cookie == null || !cookie.contains(SESSION + "=" + session)) {
                send(out, 200, "", EXPIRED);
            } else if (Files.isRegularFile(file)) {
                send(out, 200, "", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            } else {
                send(out, 404, "", "");
            }
        } else {
            send(out, 404, "", "");
        }
    }

    private static void send(OutputStream out, int code, String headers, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n" + headers
                + "Content-Type: text/" + (body.startsWith("<html") ? "html" : "xml") + "; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: WeldeFenDevice <responses folder> [address]");
            System.exit(2);
        }
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        start(Paths.get(args[0]), address);
        System.out.println("WeldeFen device stand-in on http://" + address + "/");
        Thread.currentThread().join();
    }
}
