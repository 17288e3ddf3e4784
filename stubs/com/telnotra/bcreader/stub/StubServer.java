/*
 * Stand-in for the servers that the app names, none of which can be reached here:
 *   - the app's own API, https://api.cardapp.example/ (RemoteModule, RxApi): /user/register, /user/login,
 *     /get/cardslist, /card/download
 *   - the cards web service, https://www.cards.example/api/ (DataRepository.migrateToCardition):
 *     register.php, login.php, create_default_card.php, create_card_by_scanner2.php
 *   - the language pack downloads, https://docs.google.com/uc?export=download&id= (LanguagePack)
 *   - the geocoder, https://search.mapzen.com/v1/search (NetService ADDRESS, Api.getResults)
 * It is a stand-in: one small HTTP server on 127.0.0.1 that does their work, keeping what it is sent as
 * files in a data folder so that a run or a test can read back what arrived. The app reaches it when
 * the JVM system property bcreader.server names it, e.g. -Dbcreader.server=http://127.0.0.1:8765
 *
 * Data folder layout:
 *   requests.log                              one line per request: METHOD raw-URI
 *   api/users/<email>.json                    accounts made by /user/register (the body as sent)
 *   api/sessions/<token>                      the email logged in under that session cookie
 *   cards/<email>/<name>.data, <name>.jpg     a user's cloud cards, put there by a run or a test
 *   packs/<id>                                language pack zips, put there by a run or a test
 *   cardition/users/<email>.json              register.php accounts: user_id and the fields as sent
 *   cardition/default_cards/<user_id>.json    create_default_card.php fields as sent
 *   cardition/cards/<user_id>/<n>.json, <n>.jpg   create_card_by_scanner2.php fields, canvas_front decoded
 */
package com.telnotra.bcreader.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String SESSION_COOKIE = "session";
    // Log code that the app reads as success (DataRepository.registerAndLogin passes only "500").
    private static final String CODE_OK = "500";
    private static final int MAX_FEATURES = 10;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();

    private StubServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.executor = Executors.newCachedThreadPool();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        dataDir.mkdirs();
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(httpServer, dataDir);
        httpServer.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "target/stub-data");
        final StubServer stub = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("StubServer on http://127.0.0.1:" + stub.port() + ", data in " + dir.getAbsolutePath());
        // The server's dispatcher thread keeps the JVM running until it is stopped.
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            logRequest(ex);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            switch (path) {
                case "/user/register":
                    if (requireMethod(ex, method, "POST")) apiRegister(ex);
                    break;
                case "/user/login":
                    if (requireMethod(ex, method, "POST")) apiLogin(ex);
                    break;
                case "/get/cardslist":
                    if (requireMethod(ex, method, "GET")) apiCardsList(ex);
                    break;
                case "/card/download":
                    if (requireMethod(ex, method, "GET")) apiDownload(ex);
                    break;
                case "/api/register.php":
                    cardsRegister(ex);
                    break;
                case "/api/login.php":
                    cardsLogin(ex);
                    break;
                case "/api/create_default_card.php":
                    cardsCreateDefault(ex);
                    break;
                case "/api/create_card_by_scanner2.php":
                    cardsCreateScanned(ex);
                    break;
                case "/uc":
                    if (requireMethod(ex, method, "GET")) languagePack(ex);
                    break;
                case "/v1/search":
                    if (requireMethod(ex, method, "GET")) geocode(ex);
                    break;
                default:
                    sendText(ex, 404, "Not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendText(ex, 500, "Server error: " + e);
            } catch (IOException alreadyAnswered) {
                // The answer had begun before the failure; closing the exchange ends it.
            }
        } finally {
            ex.close();
        }
    }

    private boolean requireMethod(HttpExchange ex, String method, String wanted) throws IOException {
        if (wanted.equals(method)) return true;
        ex.getResponseHeaders().set("Allow", wanted);
        sendText(ex, 405, "Method not allowed: " + method);
        return false;
    }

    private synchronized void logRequest(HttpExchange ex) throws IOException {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI().toString() + "\n";
        Files.write(new File(dataDir, "requests.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---------------------------------------------------------------- api.cardapp.example

    /** RxApi.register: JSON RegisterBody {email, password}; answers RegisterResponse. */
    private synchronized void apiRegister(HttpExchange ex) throws IOException {
        JsonObject body = readJsonObject(ex);
        if (body == null) {
            sendText(ex, 400, "Expected a JSON object");
            return;
        }
        String email = string(body, "email");
        String password = string(body, "password");
        if (isBlank(email) || isBlank(password) || !email.contains("@") || !isSafeName(email)) {
            sendJson(ex, 200, apiAnswer(false, "A valid email and a password are required", "400"));
            return;
        }
        File account = new File(dataDir, "api/users/" + email + ".json");
        if (account.exists()) {
            sendJson(ex, 200, apiAnswer(false, "An account with this email already exists", "409"));
            return;
        }
        writeJson(account, body);
        sendJson(ex, 200, apiAnswer(true, "Account created", CODE_OK));
    }

    /** RxApi.login: JSON LoginBody {email, password}; answers LoginResponse and sets the session cookie; a refused log-in gets 401. */
    private synchronized void apiLogin(HttpExchange ex) throws IOException {
        JsonObject body = readJsonObject(ex);
        if (body == null) {
            sendText(ex, 400, "Expected a JSON object");
            return;
        }
        String email = string(body, "email");
        String password = string(body, "password");
        JsonObject account = email != null && isSafeName(email)
                ? readJsonFile(new File(dataDir, "api/users/" + email + ".json")) : null;
        if (account == null || password == null || !password.equals(string(account, "password"))) {
            sendJson(ex, 401, apiAnswer(false, "Wrong email or password", "401"));
            return;
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        File session = new File(dataDir, "api/sessions/" + token);
        session.getParentFile().mkdirs();
        Files.write(session.toPath(), email.getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
        sendJson(ex, 200, apiAnswer(true, "Logged in", CODE_OK));
    }

    /** RxApi.getCardsList: answers CardsResponse {success, cards: [{name, path}], json_messages}. */
    private void apiCardsList(HttpExchange ex) throws IOException {
        String email = sessionEmail(ex);
        if (email == null) {
            sendJson(ex, 200, apiAnswer(false, "Not logged in", "401"));
            return;
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        File[] files = new File(dataDir, "cards/" + email).listFiles();
        if (files != null) {
            Arrays.sort(files, Comparator.comparing(File::getName));
            for (File f : files) {
                String fileName = f.getName();
                if (!f.isFile() || !fileName.endsWith(".data")) continue;
                String name = fileName.substring(0, fileName.length() - ".data".length());
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("name", name);
                card.put("path", "/card/download?filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
                cards.add(card);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("cards", cards);
        answer.put("json_messages", new ArrayList<>());
        sendJson(ex, 200, answer);
    }

    /** RxApi.getFile: streams cards/<email>/<filename> of the logged-in user. */
    private void apiDownload(HttpExchange ex) throws IOException {
        String email = sessionEmail(ex);
        if (email == null) {
            sendText(ex, 401, "Not logged in");
            return;
        }
        String name = first(query(ex), "filename");
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
            sendText(ex, 400, "Bad file name");
            return;
        }
        File file = new File(dataDir, "cards/" + email + "/" + name);
        String type = name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        sendFile(ex, file, type);
    }

    private String sessionEmail(HttpExchange ex) throws IOException {
        // The app's interceptors send back what Set-Cookie gave them, possibly with its attributes
        // and possibly as several Cookie headers, so every "name=value" part is looked at.
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (!p.startsWith(SESSION_COOKIE + "=")) continue;
                String token = p.substring(SESSION_COOKIE.length() + 1);
                if (!isSafeName(token)) continue;
                File session = new File(dataDir, "api/sessions/" + token);
                if (session.isFile()) {
                    return new String(Files.readAllBytes(session.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> apiAnswer(boolean success, String event, String code) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("event", event);
        log.put("code", code);
        List<Object> logs = new ArrayList<>();
        logs.add(log);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("json_messages", logs);
        return answer;
    }

    // ---------------------------------------------------------------- www.cards.example/api

    /** RxApi.signUp: first_name, last_name, register_email_address, register_password, auth_method. */
    private synchronized void cardsRegister(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = params(ex);
        String email = first(params, "register_email_address");
        String password = first(params, "register_password");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (isBlank(email) || isBlank(password) || !isSafeName(email)) {
            answer.put("email_exists", false);
            answer.put("status", "failed");
            sendJson(ex, 200, answer);
            return;
        }
        File account = new File(dataDir, "cardition/users/" + email + ".json");
        if (account.exists()) {
            answer.put("email_exists", true);
            answer.put("status", "failed");
            sendJson(ex, 200, answer);
            return;
        }
        File[] existing = account.getParentFile().listFiles();
        String userId = String.valueOf((existing == null ? 0 : existing.length) + 1);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("user_id", userId);
        record.putAll(flatten(params));
        writeJson(account, record);
        answer.put("email_exists", false);
        answer.put("status", "success");
        answer.put("user_id", userId);
        sendJson(ex, 200, answer);
    }

    /** RxApi.logIn: regId, email, pwd; answers CLogInResponse {status, user_id}. */
    private synchronized void cardsLogin(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = params(ex);
        String email = first(params, "email");
        String pwd = first(params, "pwd");
        JsonObject account = email != null && isSafeName(email)
                ? readJsonFile(new File(dataDir, "cardition/users/" + email + ".json")) : null;
        Map<String, Object> answer = new LinkedHashMap<>();
        if (account == null || pwd == null || !pwd.equals(string(account, "register_password"))) {
            answer.put("status", "failed");
        } else {
            answer.put("status", "success");
            answer.put("user_id", string(account, "user_id"));
        }
        sendJson(ex, 200, answer);
    }

    /** RxApi.createDefaultCard: app_user_id, user_id, first_name, last_name, email_address. */
    private synchronized void cardsCreateDefault(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = params(ex);
        String userId = first(params, "user_id");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!isKnownCardsUser(userId)) {
            answer.put("status", "failed");
            sendJson(ex, 200, answer);
            return;
        }
        writeJson(new File(dataDir, "cardition/default_cards/" + userId + ".json"), flatten(params));
        answer.put("status", "success");
        sendJson(ex, 200, answer);
    }

    /**
     * RxApi.createCardByScanner, a form POST: app_user_id, first_name, last_name, email_address,
     * personal_address_1, personal_address_2, personal_city, phone_numbers[] (repeated), phone,
     * personal_country_id, canvas_front (a "data:image/jpeg;base64," URI with line breaks), website_link.
     */
    private synchronized void cardsCreateScanned(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = params(ex);
        String userId = first(params, "app_user_id");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!isKnownCardsUser(userId)) {
            answer.put("status", "failed");
            sendJson(ex, 200, answer);
            return;
        }
        File folder = new File(dataDir, "cardition/cards/" + userId);
        folder.mkdirs();
        int cardId = 1;
        while (new File(folder, cardId + ".json").exists()) cardId++;

        Map<String, Object> record = new LinkedHashMap<>();
        record.put("card_id", String.valueOf(cardId));
        record.putAll(flatten(params));
        String canvas = first(params, "canvas_front");
        record.remove("canvas_front");
        int comma = canvas == null ? -1 : canvas.indexOf(";base64,");
        if (comma >= 0) {
            byte[] image = Base64.getMimeDecoder().decode(canvas.substring(comma + ";base64,".length()));
            File imageFile = new File(folder, cardId + ".jpg");
            Files.write(imageFile.toPath(), image);
            record.put("canvas_front_file", imageFile.getName());
        } else {
            // Anything that is not a base64 data URI (e.g. "" for a missing photo) is kept as sent.
            record.put("canvas_front", canvas);
        }
        writeJson(new File(folder, cardId + ".json"), record);
        answer.put("status", "success");
        answer.put("card_id", String.valueOf(cardId));
        sendJson(ex, 200, answer);
    }

    private boolean isKnownCardsUser(String userId) throws IOException {
        if (isBlank(userId) || !isSafeName(userId)) return false;
        File[] accounts = new File(dataDir, "cardition/users").listFiles();
        if (accounts == null) return false;
        for (File f : accounts) {
            JsonObject account = readJsonFile(f);
            if (account != null && userId.equals(string(account, "user_id"))) return true;
        }
        return false;
    }

    /** Single values as strings; keys ending in [] (PHP arrays) always as lists. */
    private static Map<String, Object> flatten(Map<String, List<String>> params) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            if (e.getKey().endsWith("[]") || e.getValue().size() > 1) out.put(e.getKey(), e.getValue());
            else out.put(e.getKey(), e.getValue().get(0));
        }
        return out;
    }

    // ---------------------------------------------------------------- docs.google.com/uc

    /** LanguagePack file url: /uc?export=download&id=<id> serves packs/<id>. */
    private void languagePack(HttpExchange ex) throws IOException {
        // Google Drive serves any shared file by its id, but here only files put under packs/<id>
        // in the data folder can be fetched, and any other id gets 404 from sendFile. Requests
        // without export=download are refused with 400.
        Map<String, List<String>> q = query(ex);
        String id = first(q, "id");
        if (!"download".equals(first(q, "export")) || isBlank(id) || !isSafeName(id)) {
            sendText(ex, 400, "Expected export=download and an id");
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + id + "\"");
        sendFile(ex, new File(dataDir, "packs/" + id), "application/zip");
    }

    // ---------------------------------------------------------------- search.mapzen.com/v1/search

    /**
     * Api.getResults(api_key, text): answers AddressResponse, a GeoJSON FeatureCollection whose features
     * carry properties (label, confidence, ...) and a Point geometry with coordinates [lon, lat].
     */
    private void geocode(HttpExchange ex) throws IOException {
        // Mapzen search refused requests without a valid api_key, but here that parameter is never
        // read, so any key or none is accepted.
        String text = first(query(ex), "text");
        if (isBlank(text)) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("errors", List.of("invalid param 'text': text length, must be >0"));
            sendJson(ex, 400, Map.of("geocoding", error));
            return;
        }
        Set<String> queryTokens = new HashSet<>(tokens(text));

        List<Object[]> scored = new ArrayList<>();   // {place, confidence, matched count}
        for (Place place : GAZETTEER) {
            double best = 0;
            int bestMatched = 0;
            for (List<String> core : place.coreTokenSets()) {
                int matched = 0;
                boolean distinctive = false;
                for (String t : core) {
                    if (queryTokens.contains(t)) {
                        matched++;
                        if (isDistinctive(t)) distinctive = true;
                    }
                }
                // A postcode is often left off, so its tokens only count when they are there.
                int size = core.size();
                for (String t : place.postcodeTokens()) {
                    if (core.contains(t)) continue;
                    if (queryTokens.contains(t)) {
                        matched++;
                        size++;
                    }
                }
                // Mapzen computed its own confidence, but here it is only the share of a place's
                // needed tokens that the query hits. For example, "Baker Street" hits baker and
                // street out of 221, baker, street and london, giving 2/4 = 0.5. A place whose
                // matched tokens are all generic or numeric scores 0 and is left out.
                double confidence = distinctive ? (double) matched / size : 0;
                if (confidence > best || (confidence == best && matched > bestMatched)) {
                    best = confidence;
                    bestMatched = matched;
                }
            }
            if (best > 0) scored.add(new Object[]{place, best, bestMatched});
        }
        scored.sort((a, b) -> {
            int c = Double.compare((Double) b[1], (Double) a[1]);
            return c != 0 ? c : Integer.compare((Integer) b[2], (Integer) a[2]);
        });

        List<Object> features = new ArrayList<>();
        for (Object[] s : scored.subList(0, Math.min(MAX_FEATURES, scored.size()))) {
            features.add(((Place) s[0]).toFeature(Math.round((Double) s[1] * 1000) / 1000.0));
        }
        Map<String, Object> queryEcho = new LinkedHashMap<>();
        queryEcho.put("text", text);
        // Mapzen search honoured a size parameter, but here any size in the query is ignored: the
        // echo always says 10 and at most MAX_FEATURES (10) features are sent.
        queryEcho.put("size", MAX_FEATURES);
        Map<String, Object> geocoding = new LinkedHashMap<>();
        geocoding.put("version", "0.2");
        geocoding.put("query", queryEcho);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("geocoding", geocoding);
        answer.put("type", "FeatureCollection");
        answer.put("features", features);
        sendJson(ex, 200, answer);
    }

    private static final Map<String, String> ABBREVIATIONS = Map.ofEntries(
            Map.entry("st", "street"), Map.entry("str", "strada"), Map.entry("ave", "avenue"),
            Map.entry("av", "avenue"), Map.entry("rd", "road"), Map.entry("blvd", "boulevard"),
            Map.entry("bd", "bulevardul"), Map.entry("bdul", "bulevardul"), Map.entry("dr", "drive"),
            Map.entry("pkwy", "parkway"), Map.entry("pl", "place"), Map.entry("sq", "square"),
            Map.entry("ln", "lane"), Map.entry("nyc", "new york"));

    private static final Set<String> GENERIC = new HashSet<>(Arrays.asList(
            "street", "road", "avenue", "boulevard", "bulevardul", "drive", "way", "place", "square", "lane",
            "parkway", "north", "south", "east", "west", "nw", "ne", "sw", "se", "the", "of", "and", "de", "du",
            "del", "der", "la", "le", "strada", "calea", "piata", "platz", "rue", "city", "point", "new"));

    /**
     * Lower case, accents removed, split on anything but letters and digits, abbreviations expanded,
     * and a house number's letter dropped ("221B" and "221" both give "221").
     */
    static List<String> tokens(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String t : plain.split("[^\\p{L}\\p{N}]+")) {
            if (t.isEmpty()) continue;
            if (t.matches("\\d+\\p{L}")) t = t.substring(0, t.length() - 1);
            String full = ABBREVIATIONS.getOrDefault(t, t);
            out.addAll(Arrays.asList(full.split(" ")));
        }
        return out;
    }

    private static boolean isDistinctive(String token) {
        return token.length() >= 3 && !GENERIC.contains(token) && token.chars().anyMatch(Character::isLetter);
    }

    /** One gazetteer entry: an address (layer "address") or a city (layer "locality"). */
    private static final class Place {
        final int id;
        final String layer, name, housenumber, street, postalcode, locality, region, country, countryA;
        final List<String> altNames;
        final double lat, lon;

        Place(int id, String layer, String name, String housenumber, String street, String postalcode,
              String locality, String region, String country, String countryA, double lat, double lon,
              String... altNames) {
            this.id = id;
            this.layer = layer;
            this.name = name;
            this.housenumber = housenumber;
            this.street = street;
            this.postalcode = postalcode;
            this.locality = locality;
            this.region = region;
            this.country = country;
            this.countryA = countryA;
            this.lat = lat;
            this.lon = lon;
            this.altNames = Arrays.asList(altNames);
        }

        String label() {
            if (layer.equals("locality")) return name + ", " + region + ", " + country;
            return name + ", " + locality + ", " + country;
        }

        /** The tokens a query has to hit: the name (or each of its other names), and an address's locality. */
        List<List<String>> coreTokenSets() {
            List<String> names = new ArrayList<>();
            names.add(name);
            names.addAll(altNames);
            List<List<String>> sets = new ArrayList<>();
            for (String n : names) {
                Set<String> core = new LinkedHashSet<>(tokens(n));
                if (layer.equals("address")) core.addAll(tokens(locality));
                sets.add(new ArrayList<>(core));
            }
            return sets;
        }

        List<String> postcodeTokens() {
            return postalcode == null ? List.of() : tokens(postalcode);
        }

        Map<String, Object> toFeature(double confidence) {
            Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("id", String.valueOf(id));
            properties.put("gid", "stub:" + layer + ":" + id);
            properties.put("layer", layer);
            properties.put("source", "stub");
            properties.put("name", name);
            if (housenumber != null) properties.put("housenumber", housenumber);
            if (street != null) properties.put("street", street);
            if (postalcode != null) properties.put("postalcode", postalcode);
            properties.put("locality", locality);
            properties.put("region", region);
            properties.put("country", country);
            properties.put("country_a", countryA);
            properties.put("confidence", confidence);
            properties.put("label", label());
            Map<String, Object> geometry = new LinkedHashMap<>();
            geometry.put("type", "Point");
            geometry.put("coordinates", List.of(lon, lat));
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("type", "Feature");
            feature.put("geometry", geometry);
            feature.put("properties", properties);
            return feature;
        }
    }

    /**
     * Mapzen search covered the whole world, but every search here can only answer with one of the
     * fixed addresses and cities added in the static block below. Any other text gets an empty
     * feature list.
     */
    private static final List<Place> GAZETTEER = new ArrayList<>();

    private static void address(String name, String housenumber, String street, String postalcode, String locality,
                                String region, String country, String countryA, double lat, double lon) {
        GAZETTEER.add(new Place(GAZETTEER.size() + 1, "address", name, housenumber, street, postalcode, locality,
                region, country, countryA, lat, lon));
    }

    private static void city(String name, String region, String country, String countryA, double lat, double lon,
                             String... altNames) {
        GAZETTEER.add(new Place(GAZETTEER.size() + 1, "locality", name, null, null, null, name, region, country,
                countryA, lat, lon, altNames));
    }

    static {
        address("221B Baker Street", "221B", "Baker Street", "NW1 6XE", "London", "England", "United Kingdom", "GBR", 51.523767, -0.158555);
        address("10 Downing Street", "10", "Downing Street", "SW1A 2AA", "London", "England", "United Kingdom", "GBR", 51.503396, -0.127640);
        address("1 Canada Square", "1", "Canada Square", "E14 5AB", "London", "England", "United Kingdom", "GBR", 51.504990, -0.019550);
        address("1600 Amphitheatre Parkway", "1600", "Amphitheatre Parkway", "94043", "Mountain View", "California", "United States", "USA", 37.422000, -122.084057);
        address("1 Infinite Loop", "1", "Infinite Loop", "95014", "Cupertino", "California", "United States", "USA", 37.331820, -122.031180);
        address("1 Hacker Way", "1", "Hacker Way", "94025", "Menlo Park", "California", "United States", "USA", 37.484700, -122.147700);
        address("500 Oracle Parkway", "500", "Oracle Parkway", "94065", "Redwood City", "California", "United States", "USA", 37.529800, -122.265300);
        address("1 Market Street", "1", "Market Street", "94105", "San Francisco", "California", "United States", "USA", 37.794100, -122.394900);
        address("1600 Pennsylvania Avenue NW", "1600", "Pennsylvania Avenue NW", "20500", "Washington", "District of Columbia", "United States", "USA", 38.897700, -77.036500);
        address("350 Fifth Avenue", "350", "Fifth Avenue", "10118", "New York", "New York", "United States", "USA", 40.748400, -73.985700);
        address("11 Wall Street", "11", "Wall Street", "10005", "New York", "New York", "United States", "USA", 40.706900, -74.011300);
        address("1 Microsoft Way", "1", "Microsoft Way", "98052", "Redmond", "Washington", "United States", "USA", 47.639600, -122.128300);
        address("410 Terry Avenue North", "410", "Terry Avenue North", "98109", "Seattle", "Washington", "United States", "USA", 47.622300, -122.336500);
        address("233 South Wacker Drive", "233", "South Wacker Drive", "60606", "Chicago", "Illinois", "United States", "USA", 41.878900, -87.635900);
        address("301 Front Street West", "301", "Front Street West", "M5V 2T6", "Toronto", "Ontario", "Canada", "CAN", 43.642600, -79.387100);
        address("5 Avenue Anatole France", "5", "Avenue Anatole France", "75007", "Paris", "Île-de-France", "France", "FRA", 48.858400, 2.294500);
        address("55 Rue du Faubourg Saint-Honoré", "55", "Rue du Faubourg Saint-Honoré", "75008", "Paris", "Île-de-France", "France", "FRA", 48.870400, 2.316700);
        address("Platz der Republik 1", "1", "Platz der Republik", "11011", "Berlin", "Berlin", "Germany", "DEU", 52.518600, 13.376200);
        address("Stephansplatz 3", "3", "Stephansplatz", "1010", "Wien", "Wien", "Austria", "AUT", 48.208500, 16.373100);
        address("Dam 1", "1", "Dam", "1012 JS", "Amsterdam", "Noord-Holland", "Netherlands", "NLD", 52.373100, 4.891300);
        address("Gran Vía 28", "28", "Gran Vía", "28013", "Madrid", "Comunidad de Madrid", "Spain", "ESP", 40.420300, -3.701600);
        address("Piazza del Colosseo 1", "1", "Piazza del Colosseo", "00184", "Roma", "Lazio", "Italy", "ITA", 41.890200, 12.492200);
        address("Strada Izvor 2-4", "2-4", "Strada Izvor", "050563", "București", "București", "Romania", "ROU", 44.427500, 26.087500);
        address("Strada Benjamin Franklin 1-3", "1-3", "Strada Benjamin Franklin", "010292", "București", "București", "Romania", "ROU", 44.441300, 26.097300);
        address("Bulevardul Regina Elisabeta 47", "47", "Bulevardul Regina Elisabeta", "050013", "București", "București", "Romania", "ROU", 44.434900, 26.092200);
        address("Piața Unirii 1", "1", "Piața Unirii", null, "Cluj-Napoca", "Cluj", "Romania", "ROU", 46.769700, 23.589900);
        address("1 Sheikh Mohammed bin Rashid Boulevard", "1", "Sheikh Mohammed bin Rashid Boulevard", null, "Dubai", "Dubai", "United Arab Emirates", "ARE", 25.197200, 55.274400);
        address("Bennelong Point", null, "Bennelong Point", "2000", "Sydney", "New South Wales", "Australia", "AUS", -33.856800, 151.215300);
        address("1-1-2 Oshiage", "1-1-2", "Oshiage", "131-0045", "Tokyo", "Tokyo", "Japan", "JPN", 35.710100, 139.810700);
        address("1 Raffles Place", "1", "Raffles Place", "048616", "Singapore", "Singapore", "Singapore", "SGP", 1.284400, 103.851100);

        city("London", "England", "United Kingdom", "GBR", 51.507400, -0.127800);
        city("Paris", "Île-de-France", "France", "FRA", 48.856600, 2.352200);
        city("Berlin", "Berlin", "Germany", "DEU", 52.520000, 13.405000);
        city("München", "Bayern", "Germany", "DEU", 48.135100, 11.582000, "Munich", "Muenchen");
        city("Wien", "Wien", "Austria", "AUT", 48.208200, 16.373800, "Vienna");
        city("Amsterdam", "Noord-Holland", "Netherlands", "NLD", 52.367600, 4.904100);
        city("Madrid", "Comunidad de Madrid", "Spain", "ESP", 40.416800, -3.703800);
        city("Roma", "Lazio", "Italy", "ITA", 41.902800, 12.496400, "Rome");
        city("București", "București", "Romania", "ROU", 44.426800, 26.102500, "Bucharest");
        city("Cluj-Napoca", "Cluj", "Romania", "ROU", 46.771200, 23.623600);
        city("Timișoara", "Timiș", "Romania", "ROU", 45.748900, 21.208700);
        city("Iași", "Iași", "Romania", "ROU", 47.158500, 27.601400);
        city("New York", "New York", "United States", "USA", 40.712800, -74.006000);
        city("San Francisco", "California", "United States", "USA", 37.774900, -122.419400);
        city("Mountain View", "California", "United States", "USA", 37.386100, -122.083900);
        city("Chicago", "Illinois", "United States", "USA", 41.878100, -87.629800);
        city("Seattle", "Washington", "United States", "USA", 47.606200, -122.332100);
        city("Toronto", "Ontario", "Canada", "CAN", 43.653200, -79.383200);
        city("Tokyo", "Tokyo", "Japan", "JPN", 35.676200, 139.650300);
        city("Sydney", "New South Wales", "Australia", "AUS", -33.868800, 151.209300);
        city("Singapore", "Singapore", "Singapore", "SGP", 1.352100, 103.819800);
        city("Dubai", "Dubai", "United Arab Emirates", "ARE", 25.204800, 55.270800);
    }

    // ---------------------------------------------------------------- helpers

    /** A file or folder name of one part: no separators, not "." or "..". */
    private static boolean isSafeName(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("\0")
                && !name.equals(".") && !name.equals("..");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> query(HttpExchange ex) {
        return parseForm(ex.getRequestURI().getRawQuery());
    }

    /** Query parameters, then the urlencoded form body if there is one (as PHP's $_REQUEST would have them). */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = query(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            String body = new String(readBody(ex), StandardCharsets.UTF_8);
            for (Map.Entry<String, List<String>> e : parseForm(body).entrySet()) {
                params.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
            }
        }
        return params;
    }

    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject readJsonObject(HttpExchange ex) throws IOException {
        try {
            JsonElement e = new JsonParser().parse(new String(readBody(ex), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject readJsonFile(File file) throws IOException {
        if (!file.isFile()) return null;
        JsonElement e = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static void writeJson(File file, Object value) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PRETTY.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (!file.isFile()) {
            sendText(ex, 404, "No such file");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        long length = file.length();
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        if (length == 0) return;
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
