// Stands in for the AbaSky document store, a CouchDB-protocol server that the app replicates its
// database with.
package ch.abacus.stub.couchdb;

import ch.abacus.stub.server.AbaSkyStubServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A small working replacement (the served pouchdb-server refuses the app's
 * {@code oauth2:<access token>} Basic credentials) over plain HTTP on loopback, in memory, serving what
 * Couchbase Lite 1.4's replicator calls: {@code _local} checkpoints, {@code _changes} (normal and
 * longpoll, GET or POST), {@code _all_docs} (with keys), document GET (revs, attachments), document
 * PUT (JSON or multipart/related, with or without {@code new_edits=false}), {@code _revs_diff} and
 * {@code _bulk_docs}. Databases come into being on first use. Every database request needs Basic
 * {@code oauth2:<JWT>} whose {@code exp} lies ahead (else 401) and whose {@code sub} ends the
 * database name (else 403); the token's signature is not checked.
 */
public final class CouchDbStubServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final long MAX_LONGPOLL_MILLIS = 20000;
    /** The running server's base URL (a field, as Robolectric restores system properties after each test class). */
    private static String url;

    private final Map<String, Db> dbs = new ConcurrentHashMap<>();

    private static final class Db {
        long seq;
        final Map<String, Doc> docs = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> locals = new HashMap<>();
    }

    private static final class Doc {
        long seq;
        /** revision id -> revision; bodies of ancestors only known by id are null */
        final Map<String, Rev> revs = new LinkedHashMap<>();
    }

    private static final class Rev {
        String parent;
        Map<String, Object> body;
        /** name -> metadata, with the content as byte[] under "data" */
        Map<String, Map<String, Object>> attachments = new LinkedHashMap<>();
    }

    private CouchDbStubServer() {
    }

    /** Starts the server once on a free loopback port; returns its base URL (http://127.0.0.1:port). */
    public static synchronized String start() throws IOException {
        if (url != null) {
            return url;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CouchDbStubServer stub = new CouchDbStubServer();
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                stub.send(exchange, 500, error("internal", String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "couchdb-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/", 3);
        String method = exchange.getRequestMethod();
        Map<String, String> query = AbaSkyStubServer.parse(exchange.getRequestURI().getRawQuery());
        if (path[0].isEmpty()) {
            send(exchange, 200, map("couchdb", "Welcome", "version", "1.6.1"));
            return;
        }
        String dbName = URLDecoder.decode(path[0], "UTF-8");
        int denied = authorize(exchange, dbName);
        if (denied != 0) {
            send(exchange, denied, error(denied == 401 ? "unauthorized" : "forbidden", "a valid oauth2 access token for this database is required"));
            return;
        }
        Db db = dbs.computeIfAbsent(dbName, name -> new Db());
        String part = path.length > 1 ? URLDecoder.decode(path[1], "UTF-8") : "";
        String rest = path.length > 2 ? URLDecoder.decode(path[2], "UTF-8") : null;
        synchronized (db) {
            if (part.isEmpty()) {
                // Answers 201 to PUT on a database that already exists, where CouchDB answers 412;
                // doc_count here includes deleted documents, which CouchDB leaves out of
                // doc_count.
                send(exchange, method.equals("PUT") ? 201 : 200, method.equals("PUT") ? map("ok", true)
                        : map("db_name", dbName, "update_seq", db.seq, "doc_count", db.docs.size(), "instance_start_time", "0"));
            } else if (part.equals("_local") && rest != null) {
                local(exchange, db, method, rest);
            } else if (part.equals("_changes")) {
                // Only since is read from a POST body, and filter, doc_ids, include_docs and
                // descending are ignored, all of which CouchDB's _changes honours.
                changes(exchange, db, query, method.equals("POST") ? readJson(exchange) : new HashMap<>());
            } else if (part.equals("_revs_diff")) {
                send(exchange, 200, revsDiff(db, readJson(exchange)));
            } else if (part.equals("_bulk_docs")) {
                Map<String, Object> body = readJson(exchange);
                List<Object> results = new ArrayList<>();
                boolean newEdits = !Boolean.FALSE.equals(body.get("new_edits"));
                for (Object doc : (List<?>) body.get("docs")) {
                    Map<String, Object> result = newEdits ? edit(db, cast(doc)) : store(db, cast(doc), new HashMap<>());
                    if (newEdits || result.containsKey("error")) {
                        results.add(result);
                    }
                }
                send(exchange, 201, results);
            } else if (part.equals("_all_docs")) {
                // Only keys and include_docs are used; startkey, endkey, limit, skip and
                // descending, which CouchDB's _all_docs honours, are ignored, and keys are read
                // only from a POST body.
                send(exchange, 200, allDocs(db, method.equals("POST") ? (List<?>) readJson(exchange).get("keys") : null,
                        "true".equals(query.get("include_docs"))));
            } else if (part.startsWith("_")) {
                send(exchange, 404, error("not_found", "not served here: " + part));
            } else if (method.equals("GET")) {
                getDocument(exchange, db, part, query);
            } else if (method.equals("PUT")) {
                putDocument(exchange, db, part, query);
            } else {
                // DELETE on a document is refused here; CouchDB deletes the document when given
                // its current rev.
                send(exchange, 405, error("method_not_allowed", method));
            }
        }
    }

    /** 0 when the Basic oauth2 token is unexpired and made out to the database's user, else 401/403. */
    private static int authorize(HttpExchange exchange, String dbName) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
            String token = credentials.substring("oauth2:".length());
            Map<String, Object> claims = JSON.readValue(Base64.getUrlDecoder().decode(token.split("\\.")[1]), Map.class);
            if (!header.startsWith("Basic ") || !credentials.startsWith("oauth2:")
                    || ((Number) claims.get("exp")).longValue() * 1000 <= System.currentTimeMillis()) {
                return 401;
            }
            return dbName.endsWith(String.valueOf(claims.get("sub"))) ? 0 : 403;
        } catch (Exception e) {
            return 401;
        }
    }

    private void local(HttpExchange exchange, Db db, String method, String id) throws IOException {
        Map<String, Object> existing = db.locals.get(id);
        if (method.equals("GET")) {
            send(exchange, existing == null ? 404 : 200, existing == null ? error("not_found", "missing") : existing);
        } else if (method.equals("DELETE")) {
            db.locals.remove(id);
            send(exchange, 200, map("ok", true, "id", "_local/" + id));
        } else {
            Map<String, Object> body = readJson(exchange);
            if (existing != null && !existing.get("_rev").equals(body.get("_rev"))) {
                send(exchange, 409, error("conflict", "Document update conflict."));
                return;
            }
            String rev = "0-" + (existing == null ? 1 : Integer.parseInt(((String) existing.get("_rev")).substring(2)) + 1);
            body.put("_id", "_local/" + id);
            body.put("_rev", rev);
            db.locals.put(id, body);
            send(exchange, 201, map("ok", true, "id", "_local/" + id, "rev", rev));
        }
    }

    private void changes(HttpExchange exchange, Db db, Map<String, String> query, Map<String, Object> body) throws Exception {
        String since = query.containsKey("since") ? query.get("since") : String.valueOf(body.getOrDefault("since", "0"));
        // A since that is not all digits, such as now, starts from 0 here; CouchDB takes now as
        // the current sequence.
        long from = since.matches("\\d+") ? Long.parseLong(since) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        boolean allLeaves = "all_docs".equals(query.get("style"));
        if ("longpoll".equals(query.get("feed")) && db.seq <= from) {
            // heartbeat here caps the wait and the timeout parameter is ignored; in CouchDB
            // heartbeat only sends keep-alive newlines and timeout ends the wait.
            long heartbeat = query.containsKey("heartbeat") ? Long.parseLong(query.get("heartbeat")) : MAX_LONGPOLL_MILLIS;
            db.wait(Math.max(1, Math.min(heartbeat, MAX_LONGPOLL_MILLIS)));
        }
        List<Map.Entry<String, Doc>> changed = new ArrayList<>();
        for (Map.Entry<String, Doc> entry : db.docs.entrySet()) {
            if (entry.getValue().seq > from) {
                changed.add(entry);
            }
        }
        changed.sort((a, b) -> Long.compare(a.getValue().seq, b.getValue().seq));
        List<Object> results = new ArrayList<>();
        long lastSeq = from;
        for (Map.Entry<String, Doc> entry : changed.subList(0, Math.min(limit, changed.size()))) {
            String winner = winner(entry.getValue());
            List<Object> revs = new ArrayList<>();
            for (String leaf : allLeaves ? leaves(entry.getValue()) : java.util.Collections.singletonList(winner)) {
                revs.add(map("rev", leaf));
            }
            Map<String, Object> change = map("seq", entry.getValue().seq, "id", entry.getKey(), "changes", revs);
            if (isDeleted(entry.getValue().revs.get(winner))) {
                change.put("deleted", true);
            }
            results.add(change);
            lastSeq = entry.getValue().seq;
        }
        send(exchange, 200, map("results", results, "last_seq", results.isEmpty() ? Math.max(from, db.seq) : lastSeq));
    }

    private Map<String, Object> revsDiff(Db db, Map<String, Object> request) {
        Map<String, Object> response = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : request.entrySet()) {
            Doc doc = db.docs.get(entry.getKey());
            List<Object> missing = new ArrayList<>();
            for (Object rev : (List<?>) entry.getValue()) {
                if (doc == null || doc.revs.get(rev) == null || doc.revs.get(rev).body == null) {
                    missing.add(rev);
                }
            }
            if (!missing.isEmpty()) {
                Map<String, Object> result = map("missing", missing);
                if (doc != null) {
                    List<Object> ancestors = new ArrayList<>();
                    for (Map.Entry<String, Rev> rev : doc.revs.entrySet()) {
                        if (rev.getValue().body != null) {
                            ancestors.add(rev.getKey());
                        }
                    }
                    result.put("possible_ancestors", ancestors);
                }
                response.put(entry.getKey(), result);
            }
        }
        return response;
    }

    private Map<String, Object> allDocs(Db db, List<?> keys, boolean includeDocs) {
        List<Object> rows = new ArrayList<>();
        for (Object key : keys != null ? keys : new ArrayList<>(db.docs.keySet())) {
            Doc doc = db.docs.get(key);
            if (doc == null) {
                rows.add(map("key", key, "error", "not_found"));
                continue;
            }
            String winner = winner(doc);
            boolean deleted = isDeleted(doc.revs.get(winner));
            if (deleted && keys == null) {
                continue;
            }
            Map<String, Object> value = map("rev", winner);
            if (deleted) {
                value.put("deleted", true);
            }
            Map<String, Object> row = map("id", key, "key", key, "value", value);
            if (includeDocs) {
                row.put("doc", deleted ? null : render((String) key, doc, winner, false, false));
            }
            rows.add(row);
        }
        // total_rows counts deleted documents too, whereas CouchDB's count leaves them out.
        return map("total_rows", db.docs.size(), "offset", 0, "rows", rows);
    }

    private void getDocument(HttpExchange exchange, Db db, String id, Map<String, String> query) throws IOException {
        Doc doc = db.docs.get(id);
        String rev = doc == null ? null : query.containsKey("rev") ? query.get("rev") : winner(doc);
        if (doc == null || doc.revs.get(rev) == null || doc.revs.get(rev).body == null
                || (!query.containsKey("rev") && isDeleted(doc.revs.get(rev)))) {
            send(exchange, 404, error("not_found", doc == null ? "missing" : "deleted"));
            return;
        }
        // open_revs and atts_since are ignored and the answer is always JSON; CouchDB serves
        // open_revs and can answer with multipart.
        send(exchange, 200, render(id, doc, rev, "true".equals(query.get("revs")), "true".equals(query.get("attachments"))));
    }

    private void putDocument(HttpExchange exchange, Db db, String id, Map<String, String> query) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, Object> body;
        if (contentType.startsWith("multipart/")) {
            body = multipart(exchange.getRequestBody().readAllBytes(), contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), parts);
        } else {
            body = readJson(exchange);
        }
        body.put("_id", id);
        Map<String, Object> result = "false".equals(query.get("new_edits")) ? store(db, body, parts) : edit(db, body);
        send(exchange, !result.containsKey("error") ? 201 : "conflict".equals(result.get("error")) ? 409 : 400, result);
    }

    /** An edit (new_edits true): the body's _rev must be the current winner; gives {id, rev} or an error. */
    private Map<String, Object> edit(Db db, Map<String, Object> body) {
        String id = body.containsKey("_id") ? (String) body.get("_id") : UUID.randomUUID().toString();
        Doc doc = db.docs.get(id);
        String current = doc == null ? null : winner(doc);
        Object given = body.get("_rev");
        if (current != null && !isDeleted(doc.revs.get(current)) && !current.equals(given)) {
            return map("id", id, "error", "conflict", "reason", "Document update conflict.");
        }
        int generation = current == null ? 1 : Integer.parseInt(current.substring(0, current.indexOf('-'))) + 1;
        List<Object> ids = new ArrayList<>();
        // The new revision id is random here; CouchDB derives it from the content and parent
        // revision, so the same edit gives the same id there.
        ids.add(UUID.randomUUID().toString().replace("-", ""));
        if (current != null) {
            ids.add(current.substring(current.indexOf('-') + 1));
        }
        body.put("_id", id);
        body.put("_revisions", map("start", generation, "ids", ids));
        return store(db, body, new HashMap<>());
    }

    /**
     * Stores a revision with its given id and history (new_edits false); attachments come inline
     * ("data"), from multipart parts ("follows") or from an ancestor ("stub"). Gives {ok, id, rev} or an error.
     */
    private Map<String, Object> store(Db db, Map<String, Object> body, Map<String, byte[]> parts) {
        String id = (String) body.get("_id");
        Map<String, Object> revisions = cast(body.get("_revisions"));
        List<?> ids = revisions != null ? (List<?>) revisions.get("ids") : null;
        int start = revisions != null ? ((Number) revisions.get("start")).intValue() : 0;
        if (ids == null || ids.isEmpty()) {
            String rev = (String) body.get("_rev");
            if (rev == null) {
                return map("id", id, "error", "bad_request", "reason", "_rev or _revisions is required");
            }
            start = Integer.parseInt(rev.substring(0, rev.indexOf('-')));
            ids = java.util.Collections.singletonList(rev.substring(rev.indexOf('-') + 1));
        }
        Doc doc = db.docs.computeIfAbsent(id, key -> new Doc());
        String revId = start + "-" + ids.get(0);
        if (doc.revs.get(revId) != null && doc.revs.get(revId).body != null) {
            return map("ok", true, "id", id, "rev", revId);
        }
        for (int i = ids.size() - 1; i >= 0; i--) {
            String ancestor = (start - i) + "-" + ids.get(i);
            Rev rev = doc.revs.computeIfAbsent(ancestor, key -> new Rev());
            if (i < ids.size() - 1) {
                rev.parent = (start - i - 1) + "-" + ids.get(i + 1);
            }
        }
        Rev rev = doc.revs.get(revId);
        Map<String, Object> attachments = cast(body.remove("_attachments"));
        if (attachments != null) {
            for (Map.Entry<String, Object> entry : attachments.entrySet()) {
                Map<String, Object> meta = new LinkedHashMap<>(cast(entry.getValue()));
                if (meta.containsKey("data")) {
                    meta.put("data", Base64.getDecoder().decode((String) meta.get("data")));
                } else if (Boolean.TRUE.equals(meta.remove("follows"))) {
                    meta.put("data", parts.get(entry.getKey()));
                } else {
                    meta = ancestorAttachment(doc, rev.parent, entry.getKey());
                }
                if (meta == null || meta.get("data") == null) {
                    return map("id", id, "error", "missing_stub", "reason", "no content for attachment " + entry.getKey());
                }
                meta.remove("stub");
                meta.put("length", ((byte[]) meta.get("data")).length);
                meta.putIfAbsent("revpos", start);
                rev.attachments.put(entry.getKey(), meta);
            }
        }
        for (String key : new ArrayList<>(body.keySet())) {
            if (key.startsWith("_") && !key.equals("_deleted")) {
                body.remove(key);
            }
        }
        rev.body = body;
        doc.seq = ++db.seq;
        db.notifyAll();
        return map("ok", true, "id", id, "rev", revId);
    }

    private static Map<String, Object> ancestorAttachment(Doc doc, String revId, String name) {
        for (Rev rev = revId == null ? null : doc.revs.get(revId); rev != null; rev = rev.parent == null ? null : doc.revs.get(rev.parent)) {
            if (rev.attachments.containsKey(name)) {
                return new LinkedHashMap<>(rev.attachments.get(name));
            }
        }
        return null;
    }

    private static Map<String, Object> render(String id, Doc doc, String revId, boolean revs, boolean attachments) {
        Rev rev = doc.revs.get(revId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", id);
        json.put("_rev", revId);
        json.putAll(rev.body);
        if (!rev.attachments.isEmpty()) {
            Map<String, Object> atts = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> entry : rev.attachments.entrySet()) {
                Map<String, Object> meta = new LinkedHashMap<>(entry.getValue());
                if (!attachments) {
                    meta.remove("data");
                    meta.put("stub", true);
                }
                atts.put(entry.getKey(), meta);
            }
            json.put("_attachments", atts);
        }
        if (revs) {
            List<Object> ids = new ArrayList<>();
            for (String r = revId; r != null; r = doc.revs.get(r).parent) {
                ids.add(r.substring(r.indexOf('-') + 1));
            }
            json.put("_revisions", map("start", Integer.parseInt(revId.substring(0, revId.indexOf('-'))), "ids", ids));
        }
        return json;
    }

    /** Leaf revisions with a body; the winner is the longest non-deleted one (then the highest id). */
    private static List<String> leaves(Doc doc) {
        List<String> leaves = new ArrayList<>();
        for (Map.Entry<String, Rev> entry : doc.revs.entrySet()) {
            boolean isParent = false;
            for (Rev other : doc.revs.values()) {
                isParent |= entry.getKey().equals(other.parent);
            }
            if (!isParent && entry.getValue().body != null) {
                leaves.add(entry.getKey());
            }
        }
        return leaves;
    }

    private static String winner(Doc doc) {
        String winner = null;
        for (String leaf : leaves(doc)) {
            if (winner == null || compare(doc, leaf, winner) > 0) {
                winner = leaf;
            }
        }
        return winner;
    }

    private static int compare(Doc doc, String a, String b) {
        int deleted = Boolean.compare(isDeleted(doc.revs.get(b)), isDeleted(doc.revs.get(a)));
        int generation = Integer.compare(Integer.parseInt(a.substring(0, a.indexOf('-'))), Integer.parseInt(b.substring(0, b.indexOf('-'))));
        return deleted != 0 ? deleted : generation != 0 ? generation : a.compareTo(b);
    }

    private static boolean isDeleted(Rev rev) {
        return rev != null && rev.body != null && Boolean.TRUE.equals(rev.body.get("_deleted"));
    }

    /** The JSON part of a multipart/related body; the attachment parts go into parts by file name. */
    private static Map<String, Object> multipart(byte[] content, String boundary, Map<String, byte[]> parts) throws IOException {
        String text = new String(content, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, Object> json = null;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            String headers = text.substring(at + delimiter.length(), headersEnd).toLowerCase();
            byte[] data = java.util.Arrays.copyOfRange(content, headersEnd + 4, next);
            if (json == null && !headers.contains("filename=")) {
                json = JSON.readValue(data, Map.class);
            } else {
                String name = text.substring(at + delimiter.length(), headersEnd)
                        .replaceAll("(?is).*filename=\"?([^\"\r\n;]+)\"?.*", "$1");
                parts.put(name, data);
            }
            at = next + 2;
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> readJson(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        return body.length == 0 ? new HashMap<>() : JSON.readValue(body, Map.class);
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Server", "CouchDB/1.6.1 (abaorder stand-in)");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static Map<String, Object> error(String error, String reason) {
        return map("error", error, "reason", reason);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
