package com.brinera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stands in for the remote file servers the app downloads from (the presentations catalogue at
 * the place_url setting, a link opened by Importa): serves the files of one folder of this
 * machine over HTTP, on a free local port. GET /name returns the folder's file "name", or 404.
 * Requests are handled one at a time.
 */
public class FileServer {

    protected final File folder;
    private final HttpServer server;

    public FileServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "application/json", "{\"error\":{\"code\":500}}".getBytes("UTF-8"));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The server's address, ending with a slash, e.g. "http://127.0.0.1:41234/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    protected void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        boolean inFolder = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (!exchange.getRequestMethod().equals("GET") || !inFolder || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    protected static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // -1 announces an empty body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
