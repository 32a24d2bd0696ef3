/*
 * Stand-in for the app's web servers: the OTA server (server time, firmware check, key test,
 * update-state report, watch-face list), the device registry, the app-status file and web pages,
 * OpenWeatherMap, the WMO city-id and forecast service, and Strava. One small HTTP server on this
 * machine; the app reaches it when the system property stub.server.url names it (Remote Config and
 * Retrofit base URLs then point here). Start: StubServer <data folder> [port] (default 8089), or
 * the system property stub.server.data for the folder.
 *
 * Every answer is computed from the data folder:
 *   firmware/<deviceType>/<platformCode>/<version>.<ext>  the firmware catalogue; the newest version
 *                                                         above the watch's is offered
 *   dials/<adapterID>/<name>.<ext>                        the watch faces of a watch, each with an
 *                                                         optional preview <name>.png or .jpg and
 *                                                         description <name>.txt
 *   weather.json                                          cities, current weather and forecast, e.g.
 *     {"blockedKeys":["k1"],"cities":[{"id":2643743,"wmoId":206,"name":"London","country":"GB",
 *       "lat":51.51,"lon":-0.13,"weatherId":500,"main":"Rain","description":"light rain",
 *       "temp":12.5,"tempMin":10,"tempMax":14,"forecast":[["Showers",8,14],["Sunny",9,17]]}]}
 *     temperatures in Celsius; forecast days from today on: weather, min, max; the API keys in
 *     blockedKeys (optional) are answered with cod 429.
 *   strava/tokens.properties                              codes and tokens issued (code.X, refresh.X
 *                                                         = client id; access.X = expiry seconds)
 *   any other file                                        served as it is at its path (web pages,
 *                                                         appstatus/<package>.xml, downloads), a
 *                                                         "Range: bytes=a-b" request with its part
 * What the app reports is appended to records/<name>.log, and Strava uploads are kept in
 * records/strava/. The key test always refuses.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Each request goes through serve, which wraps it in an Exchange and lets handle dispatch it by
 * path. Handlers never return a response: they fill the Exchange through send or json. Any
 * exception they throw becomes a 500 whose body is the exception text.
 */
public final class StubServer {
    /**
     * Root of every file read or written: served files, the firmware and dial catalogues,
     * weather.json, the Strava tokens and the records.
     */
    private final File data;
    private final NanoHTTPD http;

    /** One request and the answer made for it. */
    private static final class Exchange {
        final NanoHTTPD.IHTTPSession request;
        /**
         * Headers gathered before send, which copies them onto the response, so Location,
         * Accept-Ranges and Content-Range must be put here before send or json is called.
         */
        final Map<String, String> answerHeaders = new LinkedHashMap<>();
        /**
         * Set by send and returned by serve, so every path through handle has to end in send or
         * json.
         */
        NanoHTTPD.Response answer;

        Exchange(NanoHTTPD.IHTTPSession request) {
            this.request = request;
        }

        /**
         * NanoHTTPD keeps request header names in lower case, so the name is lowered before the
         * lookup; an absent header gives null.
         */
        String header(String name) {
            return request.getHeaders().get(name.toLowerCase(Locale.ROOT));
        }
    }

    private StubServer(File data, int port) throws IOException {
        this.data = data;
        // NanoHTTPD writes header names as given (Content-Length, Content-Range), as web servers do
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                Exchange exchange = new Exchange(session);
                try {
                    handle(exchange);
                } catch (Exception e) {
                    // A missing parameter (a NullPointerException from parsing or trimming null)
                    // or a malformed number lands here as a 500 with the exception's toString as
                    // its body.
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                return exchange.answer;
            }

            @Override
            protected boolean useGzipWhenAccepted(Response response) {
                // Answers are never gzipped, even when the client accepts it, so each goes out
                // with the fixed length that send gives it.
                return false;
            }
        };
        // The second argument makes the server threads daemons, so they don't keep the JVM alive;
        // main joins its own thread to stay up.
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** Serves the data folder on the port (0: a free one). */
    public static StubServer start(File data, int port) throws IOException {
        return new StubServer(data, port);
    }

    public String url() {
        // getListeningPort gives the port actually bound, so a server started on port 0 still
        // reports its real address.
        return "http://127.0.0.1:" + http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        // Folder: first argument, else the stub.server.data property, else stubs/server-data;
        // port: second argument, else 8089.
        String folder = args.length > 0 ? args[0] : System.getProperty("stub.server.data", "stubs/server-data");
        StubServer server = start(new File(folder), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Serving " + folder + " at " + server.url());
        // The current thread never ends, so joining it keeps the process serving until it is
        // killed.
        Thread.currentThread().join();
    }

    /**
     * Every parameter lands in one map: the query string first, then a url-encoded or multipart
     * body, whose values overwrite query values of the same name. The first matching path branch
     * wins; any other path is served as a file from the data folder.
     */
    private void handle(Exchange exchange) throws Exception {
        String path = exchange.request.getUri();
        String length = exchange.header("Content-Length");
        // Reads exactly Content-Length bytes; with no header the body is empty and nothing is
        // read, and a shorter stream throws EOFException, which serve turns into a 500.
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        new DataInputStream(exchange.request.getInputStream()).readFully(body);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.request.getQueryParameterString(), params);
        // String.valueOf turns an absent header into "null", so the startsWith checks below don't
        // throw.
        String type = String.valueOf(exchange.header("Content-Type"));
        byte[] file = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            // Pulls the boundary out of the header, quoted or not: "multipart/form-data;
            // boundary=abc" gives abc.
            file = parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
        }
        // Built from the Host header so that download URLs in answers point back at this server as
        // the client addressed it.
        String host = "http://" + exchange.header("Host");
        if (path.endsWith("/getServiceTime.php") || path.endsWith("/getServerTime.php")) {
            // Both names answer the current time in seconds.
            json(exchange, 200, map("time", System.currentTimeMillis() / 1000));
        } else if (path.endsWith("/checkFirmware.php")) {
            checkFirmware(exchange, params, host);
        } else if (path.endsWith("/testKey.php")) {
            // The same answer for any input.
            json(exchange, 200, map("data", map("type", "1")));
        } else if (path.endsWith("/updateFirmwareState.php")) {
            record("firmware-state", params);
            json(exchange, 200, map("status", 0));
        } else if (path.endsWith("/checkClockDial.php")) {
            checkClockDial(exchange, params, host);
        } else if (path.endsWith("z_btdevice.php")) {
            record("btdevice", params);
            json(exchange, 200, map("status", 0));
        } else if (path.equals("/data/2.5/weather")) {
            currentWeather(exchange, params);
        } else if (path.equals("/data/2.5/find")) {
            findCity(exchange, params);
        } else if (path.startsWith("/wmo/cityid")) {
            // The parameter here is long, not lon as on the OpenWeatherMap paths.
            JsonObject city = nearestCity(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("long")));
            send(exchange, 200, "text/plain", city.get("wmoId").getAsString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/wmo/forecast/\\d+_\\w+\\.json")) {
            // Takes the digits before the underscore: /wmo/forecast/206_en.json gives 206.
            forecast(exchange, Integer.parseInt(path.replaceAll("\\D*(\\d+)_.*", "$1")));
        } else if (path.endsWith("/oauth/mobile/authorize") || path.endsWith("/oauth/authorize")) {
            // The code is stored with the client id, so the token exchange can check it; the
            // redirect carries an empty state and echoes the scope.
            String code = issue("code.", params.get("client_id"));
            exchange.answerHeaders.put("Location", params.get("redirect_uri") + "?state=&code=" + code + "&scope=" + params.get("scope"));
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/token") || path.equals("/api/v3/oauth/token")) {
            stravaToken(exchange, params);
        } else if (path.equals("/api/v3/uploads")) {
            stravaUpload(exchange, params, file, exchange.header("Authorization"));
        } else {
            // Canonical paths resolve ".." first; only a regular file strictly inside the data
            // folder is served, so anything resolving outside it, or to a folder, gets a 404.
            File target = new File(data, path).getCanonicalFile();
            if (target.isFile() && target.getPath().startsWith(data.getCanonicalPath() + File.separator)) {
                sendFile(exchange, contentType(target.getName()), Files.readAllBytes(target.toPath()));
            } else {
                send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The newest firmware of the watch's type and platform, offered when it is above the watch's version. */
    private void checkFirmware(Exchange exchange, Map<String, String> p, String host) throws Exception {
        // The signature string concatenates version, deviceType, platformCode, clientType and
        // time, then testKey or "" when absent; its hex md5 must equal the md5 parameter, ignoring
        // case.
        String signed = p.get("version") + p.get("deviceType") + p.get("platformCode") + p.get("clientType") + p.get("time") + p.getOrDefault("testKey", "");
        if (!md5(signed.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(p.get("md5"))) {
            json(exchange, 403, map("message", "md5 does not match"));
            return;
        }
        String folder = "firmware/" + p.get("deviceType") + "/" + p.get("platformCode");
        File newest = null;
        // list sorts by name and the loop keeps the greatest version; on equal versions (1.2.bin
        // and 1.2.zip) the file first in name order stays, since only a strictly greater one
        // replaces it.
        for (File f : list(new File(data, folder))) {
            if (newest == null || compareVersions(baseName(f), baseName(newest)) > 0) {
                newest = f;
            }
        }
        // An empty or missing folder, or a newest version equal to or below the watch's, answers
        // needUpdate false with the watch's own version echoed.
        if (newest == null || compareVersions(baseName(newest), p.get("version")) <= 0) {
            json(exchange, 200, map("data", map("needUpdate", "false", "version", p.get("version"))));
            return;
        }
        // The file URL points under the data folder, which the fallback branch of handle serves,
        // and md5 is that of the file's bytes.
        json(exchange, 200, map("data", map("needUpdate", "true", "version", baseName(newest),
                "filePath", host + "/" + folder + "/" + newest.getName(), "md5", md5(Files.readAllBytes(newest.toPath())))));
    }

    /** The watch faces for the adapter, when the request is signed with md5(protoID + adapterID + clientType + time). */
    private void checkClockDial(Exchange exchange, Map<String, String> p, String host) throws Exception {
        // protoID and adapterID are trimmed before signing; unlike checkFirmware, a wrong
        // signature answers 200 with status 1 rather than 403.
        String signed = p.get("protoID").trim() + p.get("adapterID").trim() + p.get("clientType") + p.get("time");
        if (!md5(signed.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(p.get("md5"))) {
            json(exchange, 200, map("status", 1, "data", null));
            return;
        }
        String folder = "dials/" + p.get("adapterID").trim();
        List<Object> dials = new ArrayList<>();
        for (File f : list(new File(data, folder))) {
            String name = baseName(f);
            // Previews and descriptions are companions, not faces; every other file is one face,
            // e.g. face1.bin with face1.png and face1.txt.
            if (f.getName().matches(".*\\.(png|jpg|txt)")) {
                continue;
            }
            // A .png preview is taken over a .jpg of the same name; with neither, the preview path
            // is null.
            String preview = new File(f.getParent(), name + ".png").isFile() ? name + ".png" : new File(f.getParent(), name + ".jpg").isFile() ? name + ".jpg" : null;
            File describe = new File(f.getParent(), name + ".txt");
            // id and dialName are both the base name, and dialSize is the file length in bytes as
            // a string.
            dials.add(map("id", name, "adapterID", p.get("adapterID"), "dialName", name, "dialSize", String.valueOf(f.length()),
                    "dialPreviewPath", preview == null ? null : host + "/" + folder + "/" + preview, "filePath", host + "/" + folder + "/" + f.getName(),
                    "appDescribe", describe.isFile() ? new String(Files.readAllBytes(describe.toPath()), StandardCharsets.UTF_8).trim() : ""));
        }
        json(exchange, 200, map("status", 0, "data", dials));
    }

    private void currentWeather(Exchange exchange, Map<String, String> p) throws IOException {
        // The 429 is carried in the body's cod field; the HTTP status stays 200.
        if (blocked(p.get("APPID"))) {
            json(exchange, 200, map("cod", "429", "message", "key blocked"));
            return;
        }
        json(exchange, 200, weatherOf(nearestCity(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))), p.get("units")));
    }

    /** Cities whose name contains the query, ignoring case. */
    private void findCity(Exchange exchange, Map<String, String> p) throws IOException {
        List<Object> found = new ArrayList<>();
        for (JsonObject city : cities()) {
            // A missing or blank q matches every city, since every name contains the empty string.
            if (city.get("name").getAsString().toLowerCase().contains(p.getOrDefault("q", "").trim().toLowerCase())) {
                found.add(weatherOf(city, p.get("units")));
            }
        }
        json(exchange, 200, map("message", "accurate", "cod", "200", "count", found.size(), "list", found));
    }

    /** The forecast of the city with that WMO id, its days dated from today on (yyyy-M-d). */
    private void forecast(Exchange exchange, int wmoId) throws IOException {
        // The first city with that WMO id answers; with none the answer is an empty 404.
        for (JsonObject city : cities()) {
            if (city.get("wmoId").getAsInt() != wmoId) {
                continue;
            }
            List<Object> days = new ArrayList<>();
            // Dates start at the current day in the default time zone and step one day per
            // forecast entry, formatted without zero padding.
            Calendar day = Calendar.getInstance();
            for (JsonElement e : city.getAsJsonArray("forecast")) {
                JsonArray d = e.getAsJsonArray();
                // Temperatures go out as strings, in the file's Celsius, whatever the unit.
                days.add(map("forecastDate", new SimpleDateFormat("yyyy-M-d").format(day.getTime()), "weather", d.get(0).getAsString(),
                        "minTemp", d.get(1).getAsString(), "maxTemp", d.get(2).getAsString()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            json(exchange, 200, map("city", map("cityId", wmoId, "cityName", city.get("name").getAsString(),
                    "cityLatitude", city.get("lat").getAsString(), "cityLongitude", city.get("lon").getAsString(),
                    "member", map("memName", city.get("country").getAsString()), "forecast", map("forecastDay", days))));
            return;
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** OpenWeatherMap's current-weather shape; Celsius from the file, Fahrenheit for imperial, Kelvin otherwise. */
    private static Map<String, Object> weatherOf(JsonObject c, String units) {
        // For 12.5 in the file: metric gives 12.5, imperial 12.5 * 1.8 + 32 = 54.5, and no units
        // or any other value 12.5 + 273.15 = 285.65.
        double scale = "imperial".equals(units) ? 1.8 : 1;
        double offset = "metric".equals(units) ? 0 : "imperial".equals(units) ? 32 : 273.15;
        return map("coord", map("lon", c.get("lon").getAsDouble(), "lat", c.get("lat").getAsDouble()),
                "weather", List.of(map("id", c.get("weatherId").getAsInt(), "main", c.get("main").getAsString(), "description", c.get("description").getAsString())),
                "main", map("temp", c.get("temp").getAsDouble() * scale + offset, "temp_min", c.get("tempMin").getAsDouble() * scale + offset,
                        "temp_max", c.get("tempMax").getAsDouble() * scale + offset),
                "dt", System.currentTimeMillis() / 1000, "sys", map("country", c.get("country").getAsString()),
                "id", c.get("id").getAsInt(), "name", c.get("name").getAsString(), "cod", "200");
    }

    /**
     * Keeps the first of equally near cities; with no cities it returns null, and the callers' get
     * on it then throws, giving a 500.
     */
    private JsonObject nearestCity(double lat, double lon) throws IOException {
        JsonObject nearest = null;
        for (JsonObject city : cities()) {
            if (nearest == null || distance(city, lat, lon) < distance(nearest, lat, lon)) {
                nearest = city;
            }
        }
        return nearest;
    }

    private static double distance(JsonObject city, double lat, double lon) {
        double dLat = city.get("lat").getAsDouble() - lat;
        // Longitude differences shrink by cos(latitude) at the query point: at latitude 60 one
        // degree of longitude counts as half a degree. The result is squared and only compared, so
        // no square root or earth radius is needed.
        double dLon = (city.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }

    /**
     * weather.json is read afresh on each call, so edits to it apply from the next request without
     * a restart.
     */
    private List<JsonObject> cities() throws IOException {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonElement e : weather().getAsJsonArray("cities")) {
            cities.add(e.getAsJsonObject());
        }
        return cities;
    }

    private boolean blocked(String key) throws IOException {
        JsonArray keys = weather().getAsJsonArray("blockedKeys");
        // A missing key becomes "null", which is blocked only if "null" itself is listed; a file
        // without blockedKeys blocks nothing.
        return keys != null && keys.contains(new com.google.gson.JsonPrimitive(String.valueOf(key)));
    }

    private JsonObject weather() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, "weather.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Exchanges an issued code, or refreshes with an issued refresh token, for a new access token. */
    private synchronized void stravaToken(Exchange exchange, Map<String, String> p) throws IOException {
        Properties tokens = tokens();
        boolean byCode = "authorization_code".equals(p.get("grant_type"));
        String key = byCode ? "code." + p.get("code") : "refresh." + p.get("refresh_token");
        if (p.get("client_id") == null || !p.get("client_id").equals(tokens.getProperty(key))) {
            json(exchange, 400, map("message", "Bad Request", "errors", List.of(map("field", byCode ? "code" : "refresh_token", "code", "invalid"))));
            return;
        }
        // A code grant issues a new refresh token; a refresh grant keeps the one it was given.
        String refresh = byCode ? issue("refresh.", p.get("client_id")) : p.get("refresh_token");
        // Access tokens last 21600 seconds, six hours, from now; the expiry is stored as the
        // access token's value.
        long expiresAt = System.currentTimeMillis() / 1000 + 21600;
        String access = issue("access.", String.valueOf(expiresAt));
        if (byCode) {
            // Reloaded because the issue calls above rewrote the file; saving the earlier copy
            // would drop the refresh and access tokens just issued. Removing the code makes each
            // code good for one exchange.
            tokens = tokens();
            tokens.remove(key);
            saveTokens(tokens);
        }
        json(exchange, 200, map("token_type", "Bearer", "access_token", access, "refresh_token", refresh, "expires_at", expiresAt, "expires_in", 21600));
    }

    /** Keeps an upload made with a valid access token in records/strava/<id>.<data_type>. */
    private synchronized void stravaUpload(Exchange exchange, Map<String, String> p, byte[] file, String authorization) throws IOException {
        // A Bearer header wins, its prefix matched in any case; else the access_token parameter.
        // With neither, the lookup is for access.null and fails with 401.
        String access = authorization != null ? authorization.replaceFirst("(?i)^Bearer\\s+", "") : p.get("access_token");
        String expiresAt = tokens().getProperty("access." + access);
        // Expiry is in seconds and compared with the current time; a token is refused only once
        // that second has passed.
        if (expiresAt == null || Long.parseLong(expiresAt) < System.currentTimeMillis() / 1000) {
            json(exchange, 401, map("message", "Authorization Error"));
            return;
        }
        if (file == null || file.length == 0) {
            json(exchange, 400, map("message", "Bad Request", "errors", List.of(map("field", "file", "code", "empty"))));
            return;
        }
        File folder = new File(data, "records/strava");
        folder.mkdirs();
        // The id is the count of files already in records/strava plus one, so the first upload is
        // 1.
        int id = list(folder).size() + 1;
        // data_type, gpx when absent, becomes the file's extension.
        Files.write(new File(folder, id + "." + p.getOrDefault("data_type", "gpx")).toPath(), file);
        // The id goes into the logged parameters so that each log line names its file.
        p.put("id", String.valueOf(id));
        record("strava-uploads", p);
        json(exchange, 201, map("id", id, "id_str", String.valueOf(id), "external_id", p.get("external_id"), "error", null,
                "status", "Your activity is still being processed.", "activity_id", null));
    }

    /** Issues a new random value under the prefix, stored with the given value. */
    private synchronized String issue(String prefix, String value) throws IOException {
        // A random UUID without dashes: 32 hex characters.
        String issued = UUID.randomUUID().toString().replace("-", "");
        Properties tokens = tokens();
        // A null value is stored as the string "null".
        tokens.setProperty(prefix + issued, String.valueOf(value));
        // The whole token file is rewritten on each issue; the methods that touch it are
        // synchronized on this server so writes don't interleave.
        saveTokens(tokens);
        return issued;
    }

    /**
     * A missing token file gives empty properties, so every code and token check fails until
     * something is issued.
     */
    private Properties tokens() throws IOException {
        Properties tokens = new Properties();
        File file = new File(data, "strava/tokens.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                tokens.load(in);
            }
        }
        return tokens;
    }

    private void saveTokens(Properties tokens) throws IOException {
        File file = new File(data, "strava/tokens.properties");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            tokens.store(out, null);
        }
    }

    /**
     * Appends one line per report: the current Date's toString and the parameter map's toString;
     * synchronized so lines from concurrent requests don't mix.
     */
    private synchronized void record(String name, Map<String, String> params) throws IOException {
        File file = new File(data, "records/" + name + ".log");
        file.getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND)) {
            out.write(new Date() + " " + params + "\n");
        }
    }

    /**
     * A pair without "=" gets an empty value, a later duplicate name overwrites an earlier one,
     * and URLDecoder turns + into a space.
     */
    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts into params and returns the content of the part that carries a file name. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 maps each byte to one char and back, so binary file content survives the
        // split and getBytes unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        // The preamble and the closing "--" piece have no blank line ending headers and are
        // skipped.
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            // Drops the CRLF that ends each part before the next boundary; the Math.max keeps the
            // end from falling before the start when a part is shorter.
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            // Only text parts use this name.
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                // With several file parts, the last one is returned.
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                // Text values are turned back into bytes and decoded as UTF-8.
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** Compares dotted versions number by number, e.g. 2.9 < 2.15. */
    static int compareVersions(String a, String b) {
        // Everything but digits and dots is stripped first, so "V2.15" compares as 2.15.
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or empty parts count as 0, so 1.2 equals 1.2.0; for 2.9 against 2.15, 9 < 15
            // gives a negative result.
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) {
                return Long.compare(m, n);
            }
        }
        return 0;
    }

    private static List<File> list(File folder) {
        List<File> files = new ArrayList<>();
        // Regular files only; a missing folder gives null here and so an empty list. Sorting by
        // path makes the order fixed.
        File[] found = folder.listFiles(File::isFile);
        if (found != null) {
            java.util.Arrays.sort(found);
            files.addAll(java.util.Arrays.asList(found));
        }
        return files;
    }

    private static String baseName(File f) {
        // Drops only the last extension: 1.2.3.bin gives 1.2.3, and a name without a dot stays as
        // it is.
        return f.getName().replaceFirst("\\.[^.]*$", "");
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Lower-case hex, two digits per byte, 32 characters in all.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Takes keys and values in alternation; the LinkedHashMap keeps their order, so JSON fields
     * come out as written.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String contentType(String name) {
        // The text after the last dot, in lower case; a name without a dot is taken whole and gets
        // application/octet-stream.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("html") ? "text/html; charset=utf-8" : ext.equals("xml") ? "text/xml; charset=utf-8" : ext.equals("json") ? "application/json"
                : ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void json(Exchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A file as a web server gives it: Accept-Ranges, and for a "Range: bytes=a-b" request (a
     * suffix "-n" too) 206 with that part and its Content-Range, or 416 past the end.
     */
    private static void sendFile(Exchange exchange, String type, byte[] bytes) throws IOException {
        exchange.answerHeaders.put("Accept-Ranges", "bytes");
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)")
                .matcher(String.valueOf(exchange.header("Range")));
        // An absent header (seen as "null"), a form the pattern doesn't match, or "bytes=-" gets
        // the whole file with 200.
        if (!range.matches() || range.group(1).isEmpty() && range.group(2).isEmpty()) {
            send(exchange, 200, type, bytes);
            return;
        }
        int last = bytes.length - 1;
        // For a 100-byte file: "bytes=10-19" gives 10 to 19, "bytes=-30" gives 70 to 99,
        // "bytes=50-" gives 50 to 99, and a suffix larger than the file starts at 0.
        int start = range.group(1).isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(range.group(2))) : Integer.parseInt(range.group(1));
        int end = range.group(1).isEmpty() || range.group(2).isEmpty() ? last : Math.min(last, Integer.parseInt(range.group(2)));
        if (start > end) {
            exchange.answerHeaders.put("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, type, new byte[0]);
            return;
        }
        exchange.answerHeaders.put("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        send(exchange, 206, type, java.util.Arrays.copyOfRange(bytes, start, end + 1));
    }

    private static void send(Exchange exchange, int code, String type, byte[] bytes) {
        // The fixed length is the byte count given, so the body is sent as is, without chunking.
        exchange.answer = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup(code), type, new ByteArrayInputStream(bytes), bytes.length);
        // Copies the headers gathered earlier in the exchange onto this response.
        exchange.answerHeaders.forEach(exchange.answer::addHeader);
    }
}
