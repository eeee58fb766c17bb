// Stand-in replacement of the app's HTTP backend, for tests (not the real server). JDK only:
// serves http://127.0.0.1:8080/api/<name>.do and /api/files/<name> from the in-memory data of
// Store, seeded from seed.txt. Started by stubs/serve:
//   java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -cp <classes> Backend <seed.txt> [port]
// This file: the HTTP side (form and multipart parsing, cookie, JSON replies, file serving).
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static Store store;

    public static void main(String[] args) throws Exception {
        Path seed = Path.of(args.length > 0 ? args[0] : "stubs/backend/seed.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        store = new Store(Files.readAllLines(seed, UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/api/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend: http://127.0.0.1:" + port + "/api/ seeded from " + seed);
    }

    /** One request: its parameters (query, form or multipart text parts), files, session and base URL. */
    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Store.Blob> files = new ArrayList<>();
        String sessionId, user, base, newSession;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int dflt) {
            try { return Integer.parseInt(get(name)); } catch (NumberFormatException e) { return dflt; }
        }
    }

    static void handle(HttpExchange ex) {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        try {
            if (name.startsWith("files/")) {
                Store.Blob b = store.file(name.substring("files/".length()));
                byte[] body = b == null ? "not found".getBytes(UTF_8) : b.bytes;
                ex.getResponseHeaders().set("Content-Type", b == null ? "text/plain" : b.type);
                ex.sendResponseHeaders(b == null ? 404 : 200, body.length);
                ex.getResponseBody().write(body);
                System.out.println(ex.getRequestMethod() + " " + name + " -> " + (b == null ? 404 : body.length + " bytes"));
                return;
            }
            Req req = parse(ex);
            Map<String, Object> reply;
            try {
                reply = store.call(name, req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Store.fail("0", "服务器内部错误: " + e);
            }
            byte[] body = Json.write(reply).getBytes(UTF_8);
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", "application/json;charset=UTF-8");
            if (req.newSession != null) setCookie(h, "JSESSIONID=" + req.newSession + "; Path=/");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            Map<String, String> shown = new LinkedHashMap<>(req.params);
            shown.computeIfPresent("pwd", (k, v) -> "***");
            System.out.println(ex.getRequestMethod() + " " + name + " " + shown + (req.files.isEmpty() ? "" : " files=" + req.files.size())
                    + " user=" + req.user + " -> " + reply.get("errorcode") + " " + reply.get("errormsg"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /**
     * The app (VolleyRequests.FormJsonRequest) finds the cookie with the case-sensitive pattern
     * "Set-Cookie.*?;" in the text of the reply's header map, but Headers writes every name as
     * "Set-cookie". So the exact name goes into Headers' own map (opened by --add-opens).
     */
    @SuppressWarnings("unchecked")
    static void setCookie(Headers h, String value) {
        try {
            Field f = Headers.class.getDeclaredField("map");
            f.setAccessible(true);
            ((Map<String, List<String>>) f.get(h)).put("Set-Cookie", new ArrayList<>(List.of(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("backend: WARNING cannot send the header name Set-Cookie (run java with "
                    + "--add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED); sending Set-cookie");
            h.add("Set-Cookie", value);
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:8080" : host) + "/api/";
        String cookies = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
        Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies);
        if (m.find()) r.sessionId = m.group(1);
        urlencoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (type.toLowerCase().startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (b.find()) multipart(body, b.group(1), r);
        } else if (body.length > 0) {
            // The body is decoded as UTF-8 whatever charset its Content-Type names, and URLDecoder
            // then reads each percent escape as UTF-8 as well, so a form sent in another charset
            // gives different text here than the sender meant.
            urlencoded(new String(body, UTF_8), r.params);
        }
        return r;
    }

    static void urlencoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** multipart/form-data (httpmime MultipartEntity, curl -F): text parts to params, file parts to files. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)").matcher(head);
            String ctype = ct.find() ? ct.group(1).trim() : "";
            if (filename != null) {
                if (!filename.isEmpty() || content.length > 0) r.files.add(new Store.Blob(name, filename, ctype, content));
            } else if (name != null) {
                Matcher cs = Pattern.compile("(?i)charset=([\\w.-]+)").matcher(ctype);
                Charset charset = UTF_8;
                try { if (cs.find()) charset = Charset.forName(cs.group(1)); } catch (RuntimeException ignored) { }
                r.params.put(name, new String(content, charset));
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        // Only quoted values match here, though Content-Disposition parameters may also be bare
        // tokens such as name=photo; such a value gives null, so a part with a bare-token name and
        // no quoted filename is dropped by multipart.
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Minimal JSON writer for Map, Collection, String, Number, Boolean and null. */
    static class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(sb, o);
            return sb.toString();
        }

        static void write(StringBuilder sb, Object o) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else if (o instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append(sep);
                    write(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (o instanceof Collection) {
                sb.append('[');
                String sep = "";
                for (Object item : (Collection<?>) o) {
                    sb.append(sep);
                    write(sb, item);
                    sep = ",";
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : o.toString().toCharArray()) {
                    switch (c) {
                        case '"': sb.append("\\\""); break;
                        case '\\': sb.append("\\\\"); break;
                        case '\n': sb.append("\\n"); break;
                        case '\r': sb.append("\\r"); break;
                        case '\t': sb.append("\\t"); break;
                        default:
                            if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                            else sb.append(c);
                    }
                }
                sb.append('"');
            }
        }
    }
}
