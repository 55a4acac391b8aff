/*
 * Stand-in for the event's backend: a small HTTP server on 127.0.0.1 that answers every call of
 * the app's ApiCommunicator from the data set in stubs/backend/data (see Data), plus the two
 * outside services the app asks for: a directions route (maps/api/directions/json) and a place
 * search for the Facebook stand-in (api/places/). Feedback, rates and uploaded images are kept in
 * memory while the process runs. Media files are small one-colour PNGs computed from their names.
 *
 * Run from the project folder (port: system property backend.port, default 8765; data folder:
 * backend.data, default stubs/backend/data):
 *   mvn -q test-compile exec:java -Dexec.mainClass=backend.EventBackend -Dexec.classpathScope=test -Dbackend.port=8765
 * Tests: EventBackend.start(port) (0 = a free port; returns the port) and EventBackend.stop().
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public final class EventBackend {

	public static final int DEFAULT_PORT = 8765;

	/** Models fetched without a language and a token (api/fetch/model/Main). */
	private static final Set<String> PUBLIC_MODELS = Set.of("Main");

	private static final String RUNNING = "backend.server";
	private static HttpServer server;
	private static ExecutorService executor;
	private static Data data;
	/** What was posted: feedback messages and rates, in arrival order. */
	private static final List<ObjectNode> feedback = new ArrayList<>();
	private static final List<ObjectNode> rates = new ArrayList<>();
	/** Uploaded images by their stored file name. */
	private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	private EventBackend() {
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.getInteger("backend.port", DEFAULT_PORT));
		System.out.println("Event backend stand-in on http://localhost:" + port + "/ (Ctrl-C stops it)");
	}

	/** Starts the server on 127.0.0.1 with a fresh data set; port 0 takes a free port. Returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		// A test runner may load this class more than once (one class loader per sandbox): the
		// server that another copy started is found through the system properties and stopped.
		Object other = System.getProperties().get(RUNNING);
		if (other instanceof HttpServer) {
			((HttpServer) other).stop(0);
		}
		data = Data.load(new File(System.getProperty("backend.data", "stubs/backend/data")));
		feedback.clear();
		rates.clear();
		uploads.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", EventBackend::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		System.getProperties().put(RUNNING, server);
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	// ---------------------------------------------------------------- requests and answers

	/** One request: method, path segments (a doubled slash counts as one), query, form or parts. */
	private static final class Request {
		final HttpExchange exchange;
		final String method;
		final String path;
		final String[] segments;
		final Map<String, String> query;
		final String base;
		final byte[] body;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			// "//en/api/..." reads as a URI with the authority "en": put it back in the path
			URI uri = exchange.getRequestURI();
			String rawPath = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
					+ (uri.getRawPath() == null ? "" : uri.getRawPath());
			List<String> segments = new ArrayList<>();
			for (String segment : rawPath.split("/")) {
				if (!segment.isEmpty()) {
					segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
				}
			}
			this.segments = segments.toArray(new String[0]);
			path = String.join("/", segments);
			query = decodeForm(exchange.getRequestURI().getRawQuery());
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "localhost:" + server.getAddress().getPort();
			}
			base = "http://" + host + "/";
			body = exchange.getRequestBody().readAllBytes();
		}

		String mediaBase() {
			return base + "media/";
		}

		Map<String, String> form() {
			return decodeForm(new String(body, StandardCharsets.UTF_8));
		}

		boolean post() {
			return "POST".equals(method);
		}
	}

	private static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = route(new Request(exchange));
		} catch (Exception e) {
			reply = error(500, "Server error: " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static Reply json(int code, JsonNode node) {
		try {
			return new Reply(code, "application/json; charset=utf-8", Data.MAPPER.writeValueAsBytes(node));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ObjectNode ok() {
		return Data.MAPPER.createObjectNode().put("status", "ok");
	}

	private static Reply ok(JsonNode payload) {
		ObjectNode answer = ok();
		answer.set("data", payload);
		return json(200, answer);
	}

	/** The app's error form: a status other than "ok" and a message. */
	private static Reply error(int code, String message) {
		return json(code, Data.MAPPER.createObjectNode().put("status", "error").put("code", code).put("message", message));
	}

	// ---------------------------------------------------------------- routing

	private static Reply route(Request r) throws IOException {
		String[] segments = r.segments;
		if (segments.length == 0) {
			return error(404, "Unknown path: /");
		}
		switch (segments[0]) {
			case "media":
				return media(r);
			case "maps":
				return "maps/api/directions/json".equals(r.path) ? directions(r) : error(404, "Unknown path: /" + r.path);
			case "api":
				if ("api/mediaurls".equals(r.path)) {
					return mediaUrls(r);
				} else if ("api/places".equals(r.path)) {
					return places(r);
				} else if (segments.length >= 4 && "fetch".equals(segments[1]) && "model".equals(segments[2])) {
					if (!PUBLIC_MODELS.contains(segments[3]) && data.eventForToken(r.query.get("token")) == null) {
						return tokenError(r);
					}
					return fetch(r, data.defaultLanguage(), Arrays.copyOfRange(segments, 3, segments.length));
				}
				return error(404, "Unknown path: /" + r.path);
			default:
				if (segments.length >= 3 && "api".equals(segments[1])) {
					return api(r, segments[0]);
				}
				return error(404, "Unknown path: /" + r.path);
		}
	}

	/** Everything under <lang>/api/. */
	private static Reply api(Request r, String lang) throws IOException {
		String[] segments = r.segments;
		if (!data.languages.containsKey(lang)) {
			return error(404, "Unknown language: " + lang);
		}
		switch (segments[2]) {
			case "login":
				return r.post() ? login(r) : error(405, "POST only");
			case "recover":
				return r.post() ? recover(r) : error(405, "POST only");
			case "events":
				return events(lang);
			default:
				break;
		}
		if (data.eventForToken(r.query.get("token")) == null) {
			return tokenError(r);
		}
		String[] rest = Arrays.copyOfRange(segments, 3, segments.length);
		switch (segments[2]) {
			case "translations":
				return ok(data.translations.get(lang));
			case "apiresources":
				return apiResources(r, lang);
			case "list":
				if (rest.length == 2 && "model".equals(rest[0])) {
					List<ObjectNode> rows = data.rows(rest[1]);
					return rows == null ? error(404, "Unknown model: " + rest[1]) : ok(data.localize(rows, lang));
				}
				break;
			case "fetch":
				if (rest.length >= 2 && "model".equals(rest[0])) {
					return fetch(r, lang, Arrays.copyOfRange(rest, 1, rest.length));
				}
				break;
			case "feedback":
				if (rest.length == 2 && "id".equals(rest[0])) {
					return feedback(r, lang, rest[1]);
				}
				break;
			case "rate":
				if (rest.length == 2 && "id".equals(rest[0])) {
					return rate(r, lang, rest[1]);
				}
				break;
			case "uploadImage":
				if (rest.length == 2 && "id".equals(rest[0])) {
					return r.post() ? upload(r, lang, rest[1]) : error(405, "POST only");
				}
				break;
			default:
				break;
		}
		return error(404, "Unknown path: /" + r.path);
	}

	private static Reply tokenError(Request r) {
		return r.query.containsKey("token") ? error(401, "Invalid token") : error(401, "Missing token");
	}

	// ---------------------------------------------------------------- login, recovery, events

	/** POST en/api/login {pin, platform, push_token}: the login user, its languages and event. */
	private static Reply login(Request r) {
		Map<String, String> form = r.form();
		String eventId = data.eventForPasscode(form.getOrDefault("pin", "").trim());
		if (eventId == null) {
			return json(200, Data.MAPPER.createObjectNode().put("status", "error").put("code", "invalid_pin")
					.put("message", "Invalid passcode"));
		}
		String lang = data.defaultLanguage();
		ObjectNode answer = ok();
		answer.put("token", data.token(eventId));
		answer.put("lang", lang);
		answer.put("event_id", eventId);
		ObjectNode langs = answer.putObject("langs");
		data.languages.forEach(langs::put);
		answer.set("event", data.localize(data.row("Event", eventId), lang));
		return json(200, answer);
	}

	/** POST en/api/recover/ {email, event}: whether the e-mail belongs to that event. */
	private static Reply recover(Request r) {
		Map<String, String> form = r.form();
		String email = form.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
		String eventId = form.getOrDefault("event", "").trim();
		String message;
		if (email.isEmpty() || data.row("Event", eventId) == null) {
			return json(200, Data.MAPPER.createObjectNode().put("status", "error").put("message", "recover_invalid_request"));
		} else if (!data.users.containsKey(email)) {
			message = "recover_email_not_found";
		} else if (!data.users.get(email).contains(eventId)) {
			message = "recover_email_not_assigned";
		} else {
			message = "recover_ok";
		}
		return json(200, Data.MAPPER.createObjectNode().put("status", "recover_ok".equals(message) ? "ok" : "error")
				.put("message", message));
	}

	/** GET en/api/events/: {event id: name}. */
	private static Reply events(String lang) {
		ObjectNode events = Data.MAPPER.createObjectNode();
		for (ObjectNode event : data.rows("Event")) {
			ObjectNode row = data.localize(event, lang);
			events.put(row.path("id").asText(), row.path("name").asText());
		}
		return ok(events);
	}

	// ---------------------------------------------------------------- models

	/**
	 * fetch/model/<Model>[/id/<id>[/related/<relation>]]: all rows (one row as an object), one row,
	 * or the rows related to it.
	 */
	private static Reply fetch(Request r, String lang, String[] modelPath) {
		String model = modelPath[0];
		if (!data.hasModel(model)) {
			return error(404, "Unknown model: " + model);
		}
		if (modelPath.length == 1) {
			List<ObjectNode> rows = data.rows(model);
			return ok(rows.size() == 1 ? data.localize(rows.get(0), lang) : data.localize(rows, lang));
		}
		if (!"id".equals(modelPath[1]) || modelPath.length == 3 || modelPath.length > 5 || modelPath.length == 5 && !"related".equals(modelPath[3])) {
			return error(404, "Unknown path: /" + r.path);
		}
		ObjectNode row = data.row(model, modelPath[2]);
		if (row == null) {
			return error(404, "Unknown id: " + model + " " + modelPath[2]);
		}
		if (modelPath.length == 3) {
			return ok(data.localize(row, lang));
		}
		JsonNode relation = data.relations.get(model + "/" + modelPath[4]);
		if (relation == null) {
			return error(404, "Unknown relation: " + model + " " + modelPath[4]);
		}
		String child = relation.get("model").asText();
		List<ObjectNode> rows = data.rowsWhere(child, relation.get("key").asText(), modelPath[2]);
		return ok("Tweet".equals(child) ? tweets(r, rows) : data.localize(rows, lang));
	}

	/** Tweets in the feed's shape: text, created_at, created_at_ts, user {url, name, screen_name, profile_image_url}. */
	private static ArrayNode tweets(Request r, List<ObjectNode> rows) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		ArrayNode feed = Data.MAPPER.createArrayNode();
		for (ObjectNode row : rows) {
			long ts = row.path("created_at_ts").asLong();
			ObjectNode tweet = feed.addObject();
			tweet.put("id", row.path("id").asText());
			tweet.put("text", row.path("text").asText());
			tweet.put("created_at", format.format(new Date(ts * 1000)));
			tweet.put("created_at_ts", String.valueOf(ts));
			JsonNode user = row.path("user");
			tweet.putObject("user")
					.put("url", user.path("url").asText())
					.put("name", user.path("name").asText())
					.put("screen_name", user.path("screen_name").asText())
					.put("profile_image_url", r.mediaBase() + user.path("profile_image").asText());
		}
		return feed;
	}

	/** GET api/mediaurls/: {Model: {field: {default, small}}} pointing at this server's media. */
	private static Reply mediaUrls(Request r) {
		ObjectNode tables = Data.MAPPER.createObjectNode();
		data.mediaFields.forEach((model, fields) -> {
			ObjectNode table = tables.putObject(model);
			for (String field : fields) {
				table.putObject(field).put("default", r.mediaBase()).put("small", r.mediaBase() + "small/");
			}
		});
		return ok(tables);
	}

	/**
	 * GET <lang>/api/apiresources/: [{type, dataType, url}] for the full download: a list per
	 * model, an object per related fetch of each parent row (with the token in the URL where the
	 * app adds none), a raw entry per media file to preload.
	 */
	private static Reply apiResources(Request r, String lang) {
		ArrayNode resources = Data.MAPPER.createArrayNode();
		String token = r.query.get("token");
		for (JsonNode model : data.resources.path("list")) {
			resources.addObject().put("type", model.asText()).put("dataType", "list")
					.put("url", r.base + lang + "/api/list/model/" + model.asText());
		}
		for (JsonNode object : data.resources.path("object")) {
			String[] parentAndRelation = object.get("relation").asText().split("/");
			String type = data.relations.get(object.get("relation").asText()).get("model").asText();
			for (ObjectNode parent : data.rows(parentAndRelation[0])) {
				String url = r.base + lang + "/api/fetch/model/" + parentAndRelation[0] + "/id/" + parent.path("id").asText()
						+ "/related/" + parentAndRelation[1];
				if (object.path("tokenInUrl").asBoolean()) {
					url += "/?token=" + token;
				}
				resources.addObject().put("type", type).put("dataType", "object").put("url", url);
			}
		}
		Set<String> files = new LinkedHashSet<>();
		for (JsonNode raw : data.resources.path("raw")) {
			String[] modelAndField = raw.asText().split("/");
			for (ObjectNode row : data.rows(modelAndField[0])) {
				String file = row.path(modelAndField[1]).asText("");
				if (!file.isEmpty()) {
					files.add(r.mediaBase() + file);
				}
			}
		}
		for (String file : files) {
			resources.addObject().put("type", "image").put("dataType", "raw").put("url", file);
		}
		return json(200, resources);
	}

	// ---------------------------------------------------------------- what the app sends

	/** POST <lang>/api/feedback/id/<id> {message} keeps the message; GET lists what was kept. */
	private static Reply feedback(Request r, String lang, String id) {
		if (data.row("Feedback", id) == null) {
			return error(404, "Unknown feedback: " + id);
		}
		synchronized (feedback) {
			if (!r.post()) {
				return ok(kept(feedback, "feedback_id", id));
			}
			String message = r.form().getOrDefault("message", "").trim();
			if (message.isEmpty()) {
				return error(400, "Empty message");
			}
			ObjectNode entry = Data.MAPPER.createObjectNode().put("id", String.valueOf(feedback.size() + 1))
					.put("feedback_id", id).put("lang", lang).put("message", message).put("date", now());
			feedback.add(entry);
			return ok(entry);
		}
	}

	private static final Pattern RATE_KEY = Pattern.compile("rate\\[(.+)]");

	/** POST <lang>/api/rate/id/<id> {rate[<item id>]=1..10} keeps the rates; GET lists what was kept. */
	private static Reply rate(Request r, String lang, String id) {
		if (data.row("Rate", id) == null) {
			return error(404, "Unknown rate: " + id);
		}
		synchronized (rates) {
			if (!r.post()) {
				return ok(kept(rates, "rate_id", id));
			}
			ObjectNode given = Data.MAPPER.createObjectNode();
			for (Map.Entry<String, String> field : r.form().entrySet()) {
				Matcher key = RATE_KEY.matcher(field.getKey());
				if (!key.matches()) {
					continue;
				}
				ObjectNode item = data.row("RateItem", key.group(1));
				if (item == null || !id.equals(item.path("rate_id").asText())) {
					return error(400, "Unknown rate item: " + key.group(1));
				}
				int value;
				try {
					value = Integer.parseInt(field.getValue().trim());
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value < 1 || value > 10) {
					return error(400, "Rate out of 1..10: " + field.getValue());
				}
				given.put(key.group(1), value);
			}
			if (given.isEmpty()) {
				return error(400, "No rates");
			}
			ObjectNode entry = Data.MAPPER.createObjectNode().put("id", String.valueOf(rates.size() + 1))
					.put("rate_id", id).put("lang", lang).put("date", now());
			entry.set("rates", given);
			rates.add(entry);
			return ok(entry);
		}
	}

	private static ArrayNode kept(List<ObjectNode> entries, String key, String id) {
		ArrayNode array = Data.MAPPER.createArrayNode();
		for (ObjectNode entry : entries) {
			if (entry.path(key).asText().equals(id)) {
				array.add(entry);
			}
		}
		return array;
	}

	/**
	 * POST <lang>/api/uploadImage/id/<gallery id>, multipart {file, description}: keeps the image,
	 * serves it under media/ and lists it among the gallery's images (UserGallery related images).
	 */
	private static synchronized Reply upload(Request r, String lang, String galleryId) {
		if (data.row("UserGallery", galleryId) == null) {
			return error(404, "Unknown user gallery: " + galleryId);
		}
		String contentType = r.exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, Part> parts = multipart(contentType == null ? "" : contentType, r.body);
		Part file = parts.get("file");
		if (file == null || file.content.length == 0) {
			return error(400, "Missing file");
		}
		Part description = parts.get("description");
		String name = file.filename == null || file.filename.isEmpty() ? "image.jpg" : file.filename;
		String stored = "upload_" + (uploads.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(stored, file.content);
		ObjectNode row = Data.MAPPER.createObjectNode();
		row.put("usergallery_id", galleryId);
		row.put("name", description == null ? "" : description.text());
		row.put("image", stored);
		row.put("position", String.valueOf(data.rowsWhere("UserImage", "usergallery_id", galleryId).size() + 1));
		row.put("date", now());
		row.put("status", "1");
		return ok(data.localize(data.add("UserImage", row), lang));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- media

	/** GET media/<name> or media/small/<name>: an uploaded image as stored, or a one-colour PNG. */
	private static Reply media(Request r) throws IOException {
		boolean small = r.segments.length == 3 && "small".equals(r.segments[1]);
		if (r.segments.length != 2 && !small) {
			return error(404, "Unknown media: /" + r.path);
		}
		String name = r.segments[r.segments.length - 1];
		byte[] upload = uploads.get(name);
		if (upload != null) {
			String lower = name.toLowerCase(Locale.ROOT);
			return new Reply(200, lower.endsWith(".png") ? "image/png" : "image/jpeg", upload);
		}
		if (!name.endsWith(".png")) {
			return error(404, "Unknown media: " + name);
		}
		return new Reply(200, "image/png", png(name, small ? 80 : 320, small ? 60 : 240));
	}

	/** A width × height PNG of one colour, the hue taken from the CRC of the name. */
	static byte[] png(String name, int width, int height) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(name.getBytes(StandardCharsets.UTF_8));
		int rgb = Color.HSBtoRGB((crc.getValue() % 360) / 360f, 0.55f, 0.85f);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- outside services

	/**
	 * GET maps/api/directions/json?origin=lat,lng&destination=lat,lng: one route along the grid,
	 * first north/south then east/west, as a Google encoded polyline.
	 */
	private static Reply directions(Request r) {
		double[] from = latLng(r.query.get("origin"));
		double[] to = latLng(r.query.get("destination"));
		ObjectNode answer = Data.MAPPER.createObjectNode();
		if (from == null || to == null) {
			answer.put("status", r.query.containsKey("origin") && r.query.containsKey("destination") ? "NOT_FOUND" : "INVALID_REQUEST");
			answer.putArray("routes");
			return json(200, answer);
		}
		List<double[]> points = new ArrayList<>();
		int steps = 4;
		for (int i = 0; i <= steps; i++) {
			points.add(new double[] {from[0] + (to[0] - from[0]) * i / steps, from[1]});
		}
		for (int i = 1; i <= steps; i++) {
			points.add(new double[] {to[0], from[1] + (to[1] - from[1]) * i / steps});
		}
		answer.put("status", "OK");
		ObjectNode route = answer.putArray("routes").addObject();
		route.put("summary", "Stand-in route");
		route.putObject("overview_polyline").put("points", encodePolyline(points));
		return json(200, answer);
	}

	private static double[] latLng(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The Google encoded polyline algorithm: deltas in 1e-5 degrees, 5-bit chunks + 63. */
	static String encodePolyline(List<double[]> points) {
		StringBuilder encoded = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1e5);
			long lng = Math.round(point[1] * 1e5);
			encodeValue(lat - lastLat, encoded);
			encodeValue(lng - lastLng, encoded);
			lastLat = lat;
			lastLng = lng;
		}
		return encoded.toString();
	}

	private static void encodeValue(long value, StringBuilder out) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	/**
	 * GET api/places/?lat&lng&radius=<m>&limit=<n>: the data's places within the radius, nearest
	 * first, in the Graph place form {id, name, category, category_list, location}.
	 */
	private static Reply places(Request r) {
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(r.query.get("lat"));
			lng = Double.parseDouble(r.query.get("lng"));
		} catch (RuntimeException e) {
			return json(400, Data.MAPPER.createObjectNode().set("error",
					Data.MAPPER.createObjectNode().put("message", "lat and lng are required")));
		}
		double radius = number(r.query.get("radius"), 1000);
		int limit = (int) number(r.query.get("limit"), 25);
		String lang = data.defaultLanguage();
		List<Object[]> found = new ArrayList<>();
		for (ObjectNode place : data.rows("PlaceItem")) {
			double d = distance(lat, lng, place.path("lat").asDouble(), place.path("lng").asDouble());
			if (d <= radius) {
				found.add(new Object[] {d, data.localize(place, lang)});
			}
		}
		found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		ArrayNode list = Data.MAPPER.createArrayNode();
		for (Object[] entry : found.subList(0, Math.min(Math.max(limit, 0), found.size()))) {
			ObjectNode place = (ObjectNode) entry[1];
			ObjectNode graphPlace = list.addObject();
			graphPlace.put("id", place.path("id").asText());
			graphPlace.put("name", place.path("name").asText());
			ArrayNode categories = graphPlace.putArray("category_list");
			for (String categoryId : place.path("categories").asText().split("[^A-Za-z0-9_-]+")) {
				ObjectNode category = data.row("PlaceCategory", categoryId);
				if (category != null) {
					categories.addObject().put("id", categoryId).put("name", data.localize(category, lang).path("name").asText());
				}
			}
			graphPlace.put("category", categories.size() == 0 ? "" : categories.get(0).path("name").asText());
			String address = place.path("address").asText();
			int comma = address.lastIndexOf(',');
			graphPlace.putObject("location")
					.put("latitude", place.path("lat").asDouble())
					.put("longitude", place.path("lng").asDouble())
					.put("street", comma < 0 ? address : address.substring(0, comma).trim())
					.put("city", comma < 0 ? "" : address.substring(comma + 1).trim());
		}
		ObjectNode answer = Data.MAPPER.createObjectNode();
		answer.set("data", list);
		return json(200, answer);
	}

	private static double number(String value, double fallback) {
		try {
			return value == null ? fallback : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------------------------------------------------------- decoding

	private static Map<String, String> decodeForm(String text) {
		Map<String, String> form = new LinkedHashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** One part of a multipart/form-data body. */
	private static final class Part {
		String filename;
		String charset = "UTF-8";
		byte[] content;

		String text() {
			return new String(content, Charset.forName(charset));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)");

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, Part> multipart(String contentType, byte[] body) {
		Map<String, Part> parts = new LinkedHashMap<>();
		Matcher boundary = BOUNDARY.matcher(contentType);
		if (!boundary.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				Part part = new Part();
				Matcher filename = FILENAME.matcher(headers);
				part.filename = filename.find() ? filename.group(1) : null;
				Matcher charset = CHARSET.matcher(headers);
				if (charset.find() && Charset.isSupported(charset.group(1))) {
					part.charset = charset.group(1);
				}
				part.content = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
				parts.put(name.group(1), part);
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
