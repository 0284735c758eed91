/*
 * Stand-in replacement of the app's server, for runs and tests on this machine. It answers the
 * calls of the app's WeSpbApi under /api/ from the stored data in data.json (see Store), keeps
 * accounts, sessions and codes in memory, writes each e-mail code to its log instead of sending
 * mail, and serves a plain stand-in of the ESIA sign-in that signs in one known user.
 */
package ru.norvolin.iac.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ReplacementServer {

    private static final Map<Integer, ReplacementServer> RUNNING = new HashMap<>();
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int MAX_PAGE_SIZE = 100;
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern MEDIA = Pattern.compile("/media/(\\w+)/(\\d+)\\.png");

    /** An answer: status, body and the cookies it sets. */
    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown to answer at once, e.g. with 401 or a 400 error body. */
    private static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private record Session(long userId, String csrfToken) {
    }

    /** A code sent to an address, and what it was sent for. */
    private record Code(String code, boolean reset) {
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Store store = new Store();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Set<String> esiaTickets = new HashSet<>();
    private final Map<Long, Set<Long>> visitors = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final int requestedPort;
    private final HttpServer http;
    private final ExecutorService executor;

    private ReplacementServer(int port) throws IOException {
        requestedPort = port;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server on localhost at the given port (0 picks a free one), or returns the one
     * this process already runs there.
     */
    public static synchronized ReplacementServer start(int port) throws IOException {
        ReplacementServer running = RUNNING.get(port);
        if (running != null) return running;
        ReplacementServer server = new ReplacementServer(port);
        if (port != 0) RUNNING.put(port, server);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (ReplacementServer.class) {
            if (RUNNING.get(requestedPort) == this) RUNNING.remove(requestedPort);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code this server sent to the address, or null if it sent none. */
    public String lastCodeFor(String email) {
        return lastCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The device registration this server holds under the device id, as JSON, or null. */
    public synchronized String deviceFor(String deviceId) {
        JsonObject device = devices.get(deviceId);
        return device == null ? null : device.toString();
    }

    /** Runs the server on port 80, or on the port given, until the process ends. */
    public static void main(String[] args) throws Exception {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Replacement server on http://localhost:" + server.port() + "/api/");
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (Refusal refusal) {
            reply = refusal.reply;
        } catch (Store.Invalid invalid) {
            reply = errors(invalid.key, invalid.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, Store.o("detail", "Внутренняя ошибка сервера."));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.cookies.forEach(cookie -> exchange.getResponseHeaders().add("Set-Cookie", cookie));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(Store.j(body)).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 400 body with one message under one key, as the app's error-response classes read it. */
    private Reply errors(String key, String message) {
        return json(400, Store.o(key, List.of(message)));
    }

    private static Refusal refuse(Reply reply) {
        return new Refusal(reply);
    }

    private Reply notFound() {
        return json(404, Store.o("detail", "Не найдено."));
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return result;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }

    private static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return result;
        // The app sends back its stored Set-Cookie text, attributes included: keep the name=value parts.
        for (String header : headers) {
            for (String part : header.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq > 0) result.putIfAbsent(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return result;
    }

    private Reply route(HttpExchange exchange, String body) {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        Matcher media = MEDIA.matcher(path);
        if (media.matches()) {
            return method.equals("GET") ? image(media.group(1), Long.parseLong(media.group(2))) : notFound();
        }
        if (!path.startsWith("/api/")) return notFound();
        Map<String, List<String>> q = query(exchange.getRequestURI().getRawQuery());
        // Numeric segments become {id}, so each call is one route; paths answer with or without a trailing slash.
        List<Long> ids = new ArrayList<>();
        StringBuilder route = new StringBuilder(method).append(' ');
        for (String segment : path.substring("/api/".length()).split("/")) {
            if (segment.isEmpty()) continue;
            if (NUMBER.matcher(segment).matches()) {
                ids.add(Long.parseLong(segment));
                segment = "{id}";
            }
            route.append(route.charAt(route.length() - 1) == ' ' ? "" : "/").append(segment);
        }
        long id = ids.isEmpty() ? 0 : ids.get(0);
        switch (route.toString()) {
            case "POST auth/login": return login(object(body));
            case "GET auth/esia/mobile": return esiaStart(exchange);
            case "GET auth/esia/complete/esia": return esiaComplete(exchange, q);
            case "POST auth/mobile/registration": return sendCode(object(body), false);
            case "POST auth/mobile/reset_password": return sendCode(object(body), true);
            case "POST auth/mobile/verify_code": return verifyCode(object(body));
            case "POST auth/mobile/create_password": return createPassword(object(body));
            case "POST auth/password/change": return changePassword(signedIn(exchange), object(body));
            case "GET staff/accounts": return json(200, store.ownUserProfile(signedIn(exchange)));
            case "POST staff/accounts/ekp/link": return linkEkp(signedIn(exchange), object(body));
            case "POST staff/accounts/ekp/unlinking": return unlinkEkp(signedIn(exchange));
            case "GET account/{id}": return found(store.users.get(id), store::userProfile);
            case "GET staff/user_achievements/{id}":
                return store.users.containsKey(id) ? page(exchange, q, store.userAchievements(id), r -> r) : notFound();
            case "GET team_management/user_teams":
                return page(exchange, q, store.teamsOf(Store.id(signedIn(exchange))), Store::userTeam);
            case "GET subscribe/activity/list": return subscriptions(signedIn(exchange));
            case "POST subscribe/event_create": return subscribe(signedIn(exchange), body);
            case "POST mobile/device": return registerDevice(signedIn(exchange), object(body));
            case "GET organization":
                return page(exchange, q, narrowed("organization", store.organizations, q), store::organizationItem);
            case "GET organization/filters": return json(200, store.kit("organization"));
            case "GET organization/{id}": return found(Store.find(store.organizations, id), store::organizationDetails);
            case "GET staff/organization/rates":
            case "GET staff/event/rates":
                return page(exchange, q, sorted(narrowed("rate", store.rates, q), "days", true), store::rate);
            case "GET event": return page(exchange, q, events(q), store::eventItem);
            case "GET event/filters": return json(200, store.kit("event"));
            case "GET event/{id}": return found(Store.find(store.events, id), e -> store.eventDetail(e, viewer(exchange)));
            case "GET event/{id}/other":
                JsonObject event = Store.find(store.events, id);
                return event == null ? notFound() : page(exchange, q, store.similarEvents(event), store::eventItem);
            case "POST event_requests/registrations/participants": return registerVisitor(signedIn(exchange), object(body));
            case "GET vacancy":
                return page(exchange, q, sorted(narrowed("vacancy", store.vacancies, q), "days", true), store::vacancyItem);
            case "GET vacancy/filters": return json(200, store.kit("vacancy"));
            case "GET vacancy/{id}": return found(Store.find(store.vacancies, id), store::vacancyDetails);
            case "GET vacancy/{id}/same":
                JsonObject vacancy = Store.find(store.vacancies, id);
                return vacancy == null ? notFound() : page(exchange, q, store.similarVacancies(vacancy), store::vacancyItem);
            case "GET news/team_news": return page(exchange, q, narrowed("team_news", store.teamNews, q), store::teamNewsItem);
            case "OPTIONS news/team_news": return json(200, store.kit("team_news"));
            case "GET news/team_news/{id}":
                if (Store.find(store.teams, id) == null) return notFound();
                Map<String, List<String>> byTeam = new LinkedHashMap<>(q);
                byTeam.put("team", List.of(String.valueOf(id)));
                return page(exchange, q, narrowed("team_news", store.teamNews, byTeam), store::teamNewsItem);
            case "GET team/{id}": return found(Store.find(store.teams, id), store::teamDetails);
            case "GET team/{id}/participant_list":
                JsonObject team = Store.find(store.teams, id);
                return team == null ? notFound() : json(200, store.teamParticipants(team));
            case "GET articles":
                return page(exchange, q, narrowed("articles", store.articles, q), a -> store.article(a, false));
            case "GET articles/filters": return json(200, store.kit("articles"));
            case "GET articles/{id}": return found(Store.find(store.articles, id), a -> store.article(a, true));
            default: return notFound();
        }
    }

    private Reply found(JsonObject item, Function<JsonObject, JsonObject> render) {
        return item == null ? notFound() : json(200, render.apply(item));
    }

    private List<JsonObject> narrowed(String kind, List<JsonObject> items, Map<String, List<String>> q) {
        return items.stream().filter(item -> store.matches(kind, item, q)).collect(Collectors.toList());
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String key, boolean descending) {
        Comparator<JsonObject> order = Comparator.comparingLong(r -> r.get(key).getAsLong());
        items.sort(descending ? order.reversed() : order);
        return items;
    }

    /** Events by start date: past ones (is_actual=false) latest first, the others soonest first. */
    private List<JsonObject> events(Map<String, List<String>> q) {
        List<JsonObject> result = narrowed("event", store.events, q);
        Comparator<JsonObject> order = Comparator.comparing(store::start);
        boolean past = q.getOrDefault("is_actual", List.of()).contains("false");
        result.sort(past ? order.reversed() : order);
        return result;
    }

    private static int number(Map<String, List<String>> q, String key, int fallback) {
        List<String> values = q.get(key);
        try {
            return values == null ? fallback : Integer.parseInt(values.get(0).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page by limit and offset, with links to the neighbouring pages as the request named them. */
    private Reply page(HttpExchange exchange, Map<String, List<String>> q, List<JsonObject> items,
                       Function<JsonObject, JsonObject> render) {
        int limit = Math.min(Math.max(number(q, "limit", DEFAULT_PAGE_SIZE), 1), MAX_PAGE_SIZE);
        int offset = Math.max(number(q, "offset", 0), 0);
        List<JsonObject> results = items.stream().skip(offset).limit(limit).map(render).collect(Collectors.toList());
        String next = offset + limit < items.size() ? link(exchange, q, limit, offset + limit) : null;
        String previous = offset > 0 ? link(exchange, q, limit, Math.max(offset - limit, 0)) : null;
        return json(200, Store.o("count", items.size(), "next", next, "previous", previous, "results", results));
    }

    private static String link(HttpExchange exchange, Map<String, List<String>> q, int limit, int offset) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder url = new StringBuilder("http://")
                .append(host != null ? host : "localhost:" + exchange.getLocalAddress().getPort())
                .append(exchange.getRequestURI().getRawPath()).append('?');
        q.forEach((key, values) -> {
            if (key.equals("limit") || key.equals("offset")) return;
            values.forEach(v -> url.append(encode(key)).append('=').append(encode(v)).append('&'));
        });
        url.append("limit=").append(limit);
        if (offset > 0) url.append("&offset=").append(offset);
        return url.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private Reply image(String kind, long id) {
        if (!store.imageExists(kind, id)) return notFound();
        byte[] png = images.computeIfAbsent(kind + id, key -> {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            float hue = Math.floorMod(kind.hashCode() * 31 + id * 47, 360) / 360f;
            int rgb = Color.getHSBColor(hue, 0.45f, 0.8f).getRGB();
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) picture.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return new Reply(200, "image/png", png);
    }

    // ---- accounts and sessions ----

    private JsonObject object(String body) {
        try {
            JsonElement parsed = JsonParser.parseString(body.isBlank() ? "{}" : body);
            if (parsed.isJsonObject()) return parsed.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw refuse(errors("non_field_errors", "Неверный формат запроса."));
    }

    private static String field(JsonObject body, String key) {
        return Store.has(body, key) ? body.get(key).getAsString().trim() : "";
    }

    private JsonObject userByEmail(String email) {
        return store.users.values().stream().filter(u -> email.equalsIgnoreCase(Store.str(u, "email")))
                .findFirst().orElse(null);
    }

    private String token() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) token.append(Character.forDigit(random.nextInt(36), 36));
        return token.toString();
    }

    /** Opens a session and sets both of its cookies in this one answer. */
    private Reply signIn(Reply reply, JsonObject user) {
        String sessionId = token();
        String csrfToken = token();
        sessions.put(sessionId, new Session(Store.id(user), csrfToken));
        reply.cookies.add("csrftoken=" + csrfToken + "; Path=/; SameSite=Lax");
        reply.cookies.add("sessionid=" + sessionId + "; HttpOnly; Path=/; SameSite=Lax");
        return reply;
    }

    /** The user whose session cookie and X-CSRFToken both hold, or null. */
    private JsonObject viewer(HttpExchange exchange) {
        Session session = sessions.get(cookies(exchange).get("sessionid"));
        if (session == null || !session.csrfToken().equals(exchange.getRequestHeaders().getFirst("X-CSRFToken"))) {
            return null;
        }
        return store.users.get(session.userId());
    }

    private JsonObject signedIn(HttpExchange exchange) {
        JsonObject user = viewer(exchange);
        if (user == null) throw refuse(json(401, Store.o("detail", "Учётные данные не были предоставлены.")));
        return user;
    }

    private Reply login(JsonObject body) {
        String email = field(body, "email");
        String password = field(body, "password");
        if (email.isEmpty()) return errors("email", "Обязательное поле.");
        if (password.isEmpty()) return errors("non_field_errors", "Введите пароль.");
        JsonObject user = userByEmail(email);
        if (user == null || !password.equals(Store.str(user, "password"))) {
            return errors("non_field_errors", "Невозможно войти с указанными учётными данными.");
        }
        return signIn(json(200, Store.o("email", Store.str(user, "email"))), user);
    }

    /** Registration (reset false) or password reset: a 4-digit code goes to the log in place of mail. */
    private Reply sendCode(JsonObject body, boolean reset) {
        String email = field(body, "email").toLowerCase(Locale.ROOT);
        if (email.isEmpty()) return errors("email", "Обязательное поле.");
        if (!EMAIL.matcher(email).matches()) return errors("email", "Введите правильный адрес электронной почты.");
        JsonObject user = userByEmail(email);
        if (!reset && user != null) return errors("email", "Пользователь с таким адресом уже зарегистрирован.");
        if (reset && user == null) return errors("email", "Пользователь с таким адресом не найден.");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(email, new Code(code, reset));
        lastCodes.put(email, code);
        System.out.println("code for " + email + ": " + code);
        return json(200, Store.o("email", email));
    }

    /** The code sent to the body's address if the body's code is it; else an answer naming the fault. */
    private Code checkCode(JsonObject body) {
        Code sent = codes.get(field(body, "email").toLowerCase(Locale.ROOT));
        if (sent == null) throw refuse(errors("email", "Для этого адреса код не запрашивался."));
        if (!sent.code().equals(field(body, "code"))) throw refuse(errors("code", "Неверный код."));
        return sent;
    }

    private Reply verifyCode(JsonObject body) {
        checkCode(body);
        return json(200, Store.o("email", field(body, "email")));
    }

    private Reply createPassword(JsonObject body) {
        Code sent = checkCode(body);
        String email = field(body, "email").toLowerCase(Locale.ROOT);
        String password = field(body, "password");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return errors("password", "Пароль должен содержать не менее " + MIN_PASSWORD_LENGTH + " символов.");
        }
        if (!password.equals(field(body, "repeat_password"))) return errors("repeat_password", "Пароли не совпадают.");
        codes.remove(email);
        JsonObject user = userByEmail(email);
        if (sent.reset()) {
            user.addProperty("password", password);
            return json(200, store.ownUserProfile(user));
        }
        if (user != null) return errors("email", "Пользователь с таким адресом уже зарегистрирован.");
        long id = store.users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
        user = Store.o("id", id, "email", email, "password", password, "viewable", new JsonArray(),
                "subscriptions", new JsonArray());
        store.users.put(id, user);
        return signIn(json(201, store.ownUserProfile(user)), user);
    }

    private Reply changePassword(JsonObject user, JsonObject body) {
        String newPassword = field(body, "new_password1");
        if (!field(body, "old_password").equals(Store.str(user, "password"))) {
            return errors("old_password", "Неверный текущий пароль.");
        }
        if (newPassword.length() < MIN_PASSWORD_LENGTH) {
            return errors("new_password1", "Пароль должен содержать не менее " + MIN_PASSWORD_LENGTH + " символов.");
        }
        if (!newPassword.equals(field(body, "new_password2"))) return errors("new_password2", "Пароли не совпадают.");
        user.addProperty("password", newPassword);
        return json(200, Store.o("detail", "Пароль изменён."));
    }

    // ---- ESIA stand-in ----

    private JsonObject esiaUser() {
        return store.users.values().stream().filter(u -> Store.flag(u, "esia")).findFirst().orElseThrow();
    }

    /**
     * The sign-in page: its first visit sets a ticket cookie and links to the completion path; the
     * app's own request of this page with that cookie signs the known user in.
     */
    private Reply esiaStart(HttpExchange exchange) {
        String ticket = cookies(exchange).get("esia_ticket");
        if (ticket != null && esiaTickets.remove(ticket)) {
            return signIn(html(200, "Вход выполнен", "<p>" + Store.fio(esiaUser()) + "</p>"), esiaUser());
        }
        ticket = token();
        esiaTickets.add(ticket);
        Reply page = html(200, "Вход через единую учётную запись", "<p><a id=\"sign-in\" href=\"/api/auth/esia/complete/esia?ticket="
                + ticket + "\">Войти как " + Store.fio(esiaUser()) + "</a></p>");
        page.cookies.add("esia_ticket=" + ticket + "; Path=/");
        return page;
    }

    private Reply esiaComplete(HttpExchange exchange, Map<String, List<String>> q) {
        String ticket = q.containsKey("ticket") ? q.get("ticket").get(0) : cookies(exchange).get("esia_ticket");
        if (ticket == null || !esiaTickets.remove(ticket)) {
            return html(401, "Вход не выполнен", "<p>Начните вход заново.</p>");
        }
        return signIn(html(200, "Вход выполнен", "<p>" + Store.fio(esiaUser()) + "</p>"), esiaUser());
    }

    // ---- signed-in calls ----

    private Reply linkEkp(JsonObject user, JsonObject body) {
        String number = field(body, "ekp").replaceAll("\\D", "");
        if (number.length() != 16) return errors("errors", "Номер карты должен состоять из 16 цифр.");
        if (!store.ekpCards.has(number)) return errors("errors", "Карта с таким номером не найдена.");
        if (Store.has(user, "ekp")) return errors("errors", "К профилю уже привязана карта.");
        boolean taken = store.users.values().stream().anyMatch(u -> number.equals(Store.str(u, "ekp")));
        if (taken) return errors("errors", "Карта уже привязана к другому пользователю.");
        user.addProperty("ekp", number);
        user.addProperty("ekp_day", LocalDate.now(Store.ZONE).toString());
        return json(200, Store.o());
    }

    private Reply unlinkEkp(JsonObject user) {
        if (!Store.has(user, "ekp")) return errors("errors", "Карта не привязана.");
        user.remove("ekp");
        user.remove("ekp_day");
        return json(200, Store.o());
    }

    private Reply subscriptions(JsonObject user) {
        List<Long> enabled = Store.ids(user, "subscriptions");
        JsonArray names = store.lookups.getAsJsonArray("activities");
        List<JsonObject> result = new ArrayList<>();
        for (int i = 1; i <= names.size(); i++) {
            result.add(Store.o("id", i, "name", names.get(i - 1), "enabled", enabled.contains((long) i)));
        }
        return json(200, result);
    }

    /** Replaces the user's subscriptions with the activities the body lists. */
    private Reply subscribe(JsonObject user, String body) {
        JsonArray chosen = new JsonArray();
        try {
            for (JsonElement item : JsonParser.parseString(body).getAsJsonArray()) {
                long activity = item.getAsJsonObject().get("activity_id").getAsLong();
                if (store.name("activities", activity) == null) return errors("activity_id", "Неизвестная активность.");
                if (!chosen.contains(new JsonPrimitive(activity))) chosen.add(activity);
            }
        } catch (RuntimeException e) {
            return errors("non_field_errors", "Ожидается список объектов с activity_id.");
        }
        user.add("subscriptions", chosen);
        return json(201, chosen);
    }

    private Reply registerDevice(JsonObject user, JsonObject body) {
        for (String key : List.of("device_id", "registration_id", "type")) {
            if (field(body, key).isEmpty()) return errors(key, "Обязательное поле.");
        }
        if (!List.of("android", "ios").contains(field(body, "type"))) return errors("type", "Неизвестный тип устройства.");
        JsonObject device = body.deepCopy();
        device.addProperty("user", Store.id(user));
        devices.put(field(body, "device_id"), device);
        return json(201, device);
    }

    /** QR visit registration: errors come as the app's VisitRegistrationError keys, event or participant_error. */
    private Reply registerVisitor(JsonObject user, JsonObject body) {
        JsonObject event;
        long visitor;
        try {
            event = Store.find(store.events, body.get("event").getAsLong());
        } catch (RuntimeException e) {
            event = null;
        }
        if (event == null) return errors("event", "Мероприятие не найдено.");
        if (!store.mayRegisterVisitors(user, event)) return errors("event", "Нет прав на регистрацию участников этого мероприятия.");
        if (store.end(event).isBefore(LocalDate.now(Store.ZONE))) return errors("event", "Мероприятие уже завершилось.");
        try {
            visitor = body.get("visitor").getAsLong();
        } catch (RuntimeException e) {
            visitor = -1;
        }
        if (!store.users.containsKey(visitor)) return errors("participant_error", "Участник не найден.");
        if (!visitors.computeIfAbsent(Store.id(event), k -> new HashSet<>()).add(visitor)) {
            return errors("participant_error", "Участник уже зарегистрирован на это мероприятие.");
        }
        return json(201, Store.o("event", Store.id(event), "visitor", visitor));
    }
}
