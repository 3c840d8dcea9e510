// Stand-in for the app's PHP backend (http://host/api/service/index.php?controller=X): a small HTTP
// server on 127.0.0.1 that answers from one in-memory Store; uploaded files are served under /files/.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	static final Gson GSON = new Gson();
	/** controller name → handler; each *Api file adds its own. */
	static final Map<String, Function<Req, JsonObject>> ROUTES = new HashMap<>();
	static {
		AccountApi.add(ROUTES);
		CatalogueApi.add(ROUTES);
		ConvenienceApi.add(ROUTES);
		DirectoryApi.add(ROUTES);
		UserApi.add(ROUTES);
		// Last: wraps the catalogue's product.list.
		OrderApi.add(ROUTES);
	}
	static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
	static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

	/** http://127.0.0.1:port */
	public String base;
	public volatile Store store = Store.load();
	HttpServer server;

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
		b.server.createContext("/api/service/index.php", b::api);
		b.server.createContext("/files/", b::file);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
	}

	/** Drops everything written since the start and reloads the seed. */
	public void reset() {
		store = Store.load();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 10022).base);
	}

	static JsonObject reply(String code, String message, Object result) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.add("resultCode", GSON.toJsonTree(result));
		return o;
	}

	static JsonObject ok(Object result) {
		return reply("10000", "成功", result);
	}

	/** An error; empty is the endpoint's empty value ("" , [] or {}) so clients still parse it. */
	static JsonObject fail(String message, Object empty) {
		return reply("20000", message, empty);
	}

	void api(HttpExchange ex) throws IOException {
		Req r = new Req(this, store);
		JsonObject out;
		try {
			r.form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
			if (type.startsWith("multipart/form-data"))
				r.multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else
				r.form(new String(body, UTF_8));
			Function<Req, JsonObject> h = ROUTES.get(Objects.toString(r.p("controller"), ""));
			synchronized (r.s) {
				out = h == null ? fail("未知接口: " + r.p("controller"), "") : h.apply(r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = fail("服务器错误: " + e, "");
		}
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
	}

	void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] d;
		synchronized (store) {
			d = store.files.get(name);
		}
		if (d == null)
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		else
			send(ex, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), d);
	}

	static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	/** One request: query and body parameters merged (the last one of a name wins), and file parts. */
	static class Req {
		final Backend b;
		final Store s;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();

		Req(Backend b, Store s) {
			this.b = b;
			this.s = s;
		}

		/** The parameter, or null when missing, empty, a bare key or "null". */
		String p(String name) {
			String v = params.get(name);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		/** Stores the uploaded file part and returns its absolute URL, or null when none was sent. */
		String save(String name) {
			byte[] d = files.get(name);
			if (d == null || d.length == 0)
				return null;
			String fn = fileNames.get(name);
			return b.base + "/files/" + s.save(d, fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
		}

		void form(String raw) {
			if (raw == null || raw.isEmpty())
				return;
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}

		void multipart(byte[] body, String boundary) {
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0)
					continue;
				String head = part.substring(0, h);
				byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
				Matcher name = NAME.matcher(head), file = FILE.matcher(head);
				if (!name.find())
					continue;
				if (file.find()) {
					files.put(name.group(1), data);
					fileNames.put(name.group(1), file.group(1));
				} else
					params.put(name.group(1), new String(data, UTF_8));
			}
		}
	}
}
