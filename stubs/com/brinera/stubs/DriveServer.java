package com.brinera.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the Google Drive v3 server, on this machine, for what the served Drive client
 * (google-api-services-drive) sends to it; its root URL (getUrl) goes into the client's root URL
 * setting. It keeps every file in its folder: the content as "id", the metadata (id, name,
 * parents, appProperties, modifiedTime) as "id.json".
 * <ul>
 *   <li>list: GET drive/v3/files with spaces, q (terms "appProperties has { key='k' and
 *   value='v' }" and "name = 'n'" joined by "or") and fields, e.g. "files(id,name)";</li>
 *   <li>resumable create and update: POST upload/drive/v3/files[/id]?uploadType=resumable with
 *   the metadata (an update comes as POST with X-HTTP-Method-Override: PATCH), answered with the
 *   session address in Location; then PUT of the bytes to that address, answered with the
 *   file's metadata limited to the fields asked;</li>
 *   <li>download: GET drive/v3/files/id?alt=media, with or without a Range;</li>
 *   <li>delete: DELETE drive/v3/files/id.</li>
 * </ul>
 * Tokens are not checked.
 */
public class DriveServer extends FileServer {

    private static final Pattern APP_PROPERTY = Pattern.compile("appProperties has \\{ key='(.*)' and value='(.*)' \\}");
    private static final Pattern NAME = Pattern.compile("name = '(.*)'");

    /** An upload waiting for its bytes: the file's metadata and the fields to answer with. */
    private static class Session {
        JsonObject metadata;
        String fields;
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Gson gson = new Gson();

    public DriveServer(File folder) throws IOException {
        super(folder);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) method = override;
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if (path.equals("/drive/v3/files") && method.equals("GET")) {
            list(exchange, query);
        } else if (path.startsWith("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
            startUpload(exchange, path.substring("/upload/drive/v3/files".length()), query);
        } else if (path.startsWith("/upload/session/") && method.equals("PUT")) {
            finishUpload(exchange, path.substring("/upload/session/".length()));
        } else if (path.startsWith("/drive/v3/files/") && method.equals("GET") && "media".equals(query.get("alt"))) {
            download(exchange, path.substring("/drive/v3/files/".length()));
        } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
            String id = path.substring("/drive/v3/files/".length());
            if (!metadataFile(id).isFile()) {
                sendError(exchange, 404);
                return;
            }
            contentFile(id).delete();
            metadataFile(id).delete();
            send(exchange, 204, "application/json", new byte[0]);
        } else {
            sendError(exchange, 400);
        }
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q");
        List<JsonObject> found = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            JsonObject metadata = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            // Files in appDataFolder are listed only in that space, and only they.
            boolean inAppData = metadata.get("parents").toString().contains("\"appDataFolder\"");
            if (inAppData != "appDataFolder".equals(query.get("spaces"))) continue;
            Boolean matches = q == null ? Boolean.TRUE : matches(metadata, q);
            if (matches == null) {
                sendError(exchange, 400);
                return;
            }
            if (matches) found.add(metadata);
        }

        // fields like "files(id,name)" name the fields of each file.
        String fields = query.get("fields");
        String fileFields = fields != null && fields.startsWith("files(") ? fields.substring(6, fields.length() - 1) : null;
        StringBuilder json = new StringBuilder("{\"files\":[");
        for (int i = 0; i < found.size(); i++) {
            if (i > 0) json.append(',');
            json.append(select(found.get(i), fileFields));
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the file matches the query, or null for a query this server does not read. */
    private Boolean matches(JsonObject metadata, String q) {
        for (String term : q.split(" or ")) {
            term = term.trim();
            Matcher property = APP_PROPERTY.matcher(term);
            Matcher name = NAME.matcher(term);
            if (property.matches()) {
                JsonObject properties = metadata.has("appProperties") ? metadata.getAsJsonObject("appProperties") : new JsonObject();
                if (properties.has(property.group(1)) && !properties.get(property.group(1)).isJsonNull()
                        && properties.get(property.group(1)).getAsString().equals(property.group(2))) return true;
            } else if (name.matches()) {
                if (metadata.has("name") && metadata.get("name").getAsString().equals(name.group(1))) return true;
            } else {
                return null;
            }
        }
        return false;
    }

    /** Create (no id) or update (an existing id): keeps the metadata until the bytes come. */
    private void startUpload(HttpExchange exchange, String idPath, Map<String, String> query) throws IOException {
        byte[] body = readBody(exchange);
        JsonObject sent = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject metadata;
        if (idPath.isEmpty()) {
            metadata = new JsonObject();
            metadata.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            metadata.add("parents", sent.has("parents") ? sent.get("parents") : gson.toJsonTree(Arrays.asList("root")));
            metadata.add("appProperties", new JsonObject());
        } else {
            File existing = metadataFile(idPath.substring(1));
            if (!existing.isFile()) {
                sendError(exchange, 404);
                return;
            }
            metadata = JsonParser.parseString(new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (sent.has("name")) metadata.add("name", sent.get("name"));
        if (sent.has("appProperties")) {
            // As on Drive, the properties sent are added to the file's; a null value removes one.
            JsonObject properties = metadata.getAsJsonObject("appProperties");
            for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject("appProperties").entrySet()) {
                if (entry.getValue().isJsonNull()) properties.remove(entry.getKey());
                else properties.add(entry.getKey(), entry.getValue());
            }
        }

        Session session = new Session();
        session.metadata = metadata;
        session.fields = query.get("fields");
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, session);

        exchange.getResponseHeaders().set("Location", getUrl() + "upload/session/" + sessionId);
        send(exchange, 200, "application/json", new byte[0]);
    }

    private void finishUpload(HttpExchange exchange, String sessionId) throws IOException {
        Session session = sessions.remove(sessionId);
        if (session == null) {
            sendError(exchange, 404);
            return;
        }
        String id = session.metadata.get("id").getAsString();
        Files.write(contentFile(id).toPath(), readBody(exchange));
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        session.metadata.addProperty("modifiedTime", rfc3339.format(new Date()));
        Files.write(metadataFile(id).toPath(), session.metadata.toString().getBytes(StandardCharsets.UTF_8));
        send(exchange, 200, "application/json; charset=UTF-8", select(session.metadata, session.fields).getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange, String id) throws IOException {
        File content = contentFile(id);
        if (!metadataFile(id).isFile() || !content.isFile()) {
            sendError(exchange, 404);
            return;
        }
        byte[] bytes = Files.readAllBytes(content.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (matcher == null || !matcher.matches() || bytes.length == 0) {
            send(exchange, 200, "application/octet-stream", bytes);
            return;
        }
        int start = Integer.parseInt(matcher.group(1));
        int end = matcher.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(matcher.group(2)), bytes.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1));
    }

    /** The metadata limited to the comma-separated fields (all of it when fields is null). */
    private static String select(JsonObject metadata, String fields) {
        if (fields == null) return metadata.toString();
        JsonObject selected = new JsonObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (metadata.has(field)) selected.add(field, metadata.get(field));
        }
        return selected.toString();
    }

    private File metadataFile(String id) {
        return new File(folder, new File(id).getName() + ".json");
    }

    private File contentFile(String id) {
        return new File(folder, new File(id).getName());
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void sendError(HttpExchange exchange, int code) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", ("{\"error\":{\"code\":" + code + "}}").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            query.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }
}
