/*
 * Stand-in replacement of the app's server: the stored data (data.json) and the JSON shapes the
 * app's api/model classes read. Dates are kept as day offsets and turned into real dates relative
 * to the day the server starts.
 */
package ru.norvolin.iac.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class Store {

    /** The server's local zone, the one its dates are written in. */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(3);
    private static final String[] EVENT_TYPES = {"event", "project", "competition"};

    /** A request value the server refuses: answered as 400 {key: [message]}. */
    static final class Invalid extends RuntimeException {
        final String key;

        Invalid(String key, String message) {
            super(message);
            this.key = key;
        }
    }

    final LocalDate today = LocalDate.now(ZONE);
    final JsonObject lookups;
    final List<JsonObject> organizations = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> rates = new ArrayList<>();
    final List<JsonObject> vacancies = new ArrayList<>();
    final List<JsonObject> teams = new ArrayList<>();
    final List<JsonObject> teamNews = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final JsonObject ekpCards;
    final JsonObject kits;

    Store() {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("data.json can't be read", e);
        }
        lookups = data.getAsJsonObject("lookups");
        addAll(organizations, data, "organizations");
        addAll(events, data, "events");
        addAll(rates, data, "rates");
        addAll(vacancies, data, "vacancies");
        addAll(teams, data, "teams");
        addAll(teamNews, data, "team_news");
        addAll(articles, data, "articles");
        List<JsonObject> list = new ArrayList<>();
        addAll(list, data, "users");
        for (JsonObject user : list) {
            user.addProperty("photo", true);
            users.put(user.get("id").getAsLong(), user);
        }
        ekpCards = data.getAsJsonObject("ekp_cards");
        kits = data.getAsJsonObject("kits");
    }

    private static void addAll(List<JsonObject> to, JsonObject data, String key) {
        data.getAsJsonArray(key).forEach(e -> to.add(e.getAsJsonObject()));
    }

    // ---- small JSON helpers ----

    static JsonObject o(Object... keysAndValues) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.add((String) keysAndValues[i], j(keysAndValues[i + 1]));
        }
        return result;
    }

    static JsonElement j(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            ((Collection<?>) value).forEach(item -> array.add(j(item)));
            return array;
        }
        throw new IllegalArgumentException(value.toString());
    }

    static boolean has(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull();
    }

    static String str(JsonObject r, String key) {
        return has(r, key) ? r.get(key).getAsString() : null;
    }

    static long id(JsonObject r) {
        return r.get("id").getAsLong();
    }

    static boolean flag(JsonObject r, String key) {
        return has(r, key) && r.get(key).getAsBoolean();
    }

    static List<Long> ids(JsonObject r, String key) {
        List<Long> result = new ArrayList<>();
        if (has(r, key)) r.getAsJsonArray(key).forEach(e -> result.add(e.getAsLong()));
        return result;
    }

    static JsonObject find(List<JsonObject> list, long id) {
        return list.stream().filter(r -> id(r) == id).findFirst().orElse(null);
    }

    String name(String lookup, long id) {
        JsonArray names = lookups.getAsJsonArray(lookup);
        return id >= 1 && id <= names.size() ? names.get((int) id - 1).getAsString() : null;
    }

    JsonObject value(String lookup, JsonElement id) {
        return id == null || id.isJsonNull() ? null : o("id", id.getAsLong(), "name", name(lookup, id.getAsLong()));
    }

    JsonArray values(String lookup, JsonObject r, String key) {
        JsonArray result = new JsonArray();
        ids(r, key).forEach(id -> result.add(value(lookup, new JsonPrimitive(id))));
        return result;
    }

    LocalDate day(JsonElement offset) {
        return today.plusDays(offset.getAsLong());
    }

    static String dateTime(LocalDate day, String time) {
        return day + "T" + time + ":00.000000+0300";
    }

    // ---- images ----

    static String imagePath(String kind, long id) {
        return "/media/" + kind + "/" + id + ".png";
    }

    static JsonObject image(String kind, long id) {
        return o("id", kind + "-" + id, "url", imagePath(kind, id), "original_name", kind + "-" + id + ".png",
                "is_image", true);
    }

    /** Whether the stored data names the image at /media/{kind}/{id}.png. */
    boolean imageExists(String kind, long id) {
        switch (kind) {
            case "event": return find(events, id) != null;
            case "organization":
            case "cover": return find(organizations, id) != null;
            case "license": return find(organizations, id) != null && str(find(organizations, id), "flags").contains("e");
            case "team": return find(teams, id) != null;
            case "article": return find(articles, id) != null;
            case "user": return users.containsKey(id) && flag(users.get(id), "photo");
            default: return false;
        }
    }

    // ---- organisations ----

    JsonArray addresses(JsonObject org) {
        JsonArray result = new JsonArray();
        result.add(o("district", name("districts", org.get("district").getAsLong()), "address", str(org, "address"),
                "latitude", has(org, "lat") ? org.get("lat").getAsDouble() : null,
                "longitude", has(org, "lon") ? org.get("lon").getAsDouble() : null));
        return result;
    }

    private List<JsonObject> visibleRates(String target, long id) {
        return rates.stream()
                .filter(r -> has(r, target) && r.get(target).getAsLong() == id && rateVisible(r))
                .collect(Collectors.toList());
    }

    static boolean rateVisible(JsonObject rate) {
        return (!rate.has("pub") || rate.get("pub").getAsBoolean()) && !flag(rate, "del");
    }

    private Double average(List<JsonObject> list) {
        double average = list.stream().mapToDouble(r -> r.get("rate").getAsDouble()).average().orElse(0);
        return Math.round(average * 10) / 10.0;
    }

    JsonObject organizationItem(JsonObject org) {
        long id = id(org);
        List<JsonObject> orgRates = visibleRates("org", id);
        return o("id", id, "logo", imagePath("organization", id), "name", str(org, "name"),
                "full_name", str(org, "full"), "addresses", addresses(org), "phone", str(org, "phone"),
                "web_site", str(org, "site"), "study_area_type", str(org, "study"), "is_favorite", false,
                "rates_count", orgRates.size(), "average_rate", average(orgRates));
    }

    JsonObject organizer(JsonObject org) {
        String site = str(org, "site");
        return o("id", id(org), "logo", imagePath("organization", id(org)), "name", str(org, "name"),
                "full_name", str(org, "full"), "description", str(org, "text"),
                "web_site", site == null || site.isEmpty() ? null : site, "public_email", str(org, "email"),
                "phone", str(org, "phone"), "vk", "", "facebook", "", "instagram", "", "twitter", "");
    }

    List<JsonObject> divisions(long orgId) {
        return organizations.stream().filter(r -> has(r, "main") && r.get("main").getAsLong() == orgId)
                .collect(Collectors.toList());
    }

    private List<JsonObject> vacanciesOf(long orgId) {
        return vacancies.stream().filter(v -> v.get("org").getAsLong() == orgId).collect(Collectors.toList());
    }

    JsonObject organizationDetails(JsonObject org) {
        long id = id(org);
        String flags = str(org, "flags");
        List<JsonObject> orgRates = visibleRates("org", id);
        List<JsonObject> orgVacancies = vacanciesOf(id);
        JsonArray vacancyProfessions = new JsonArray();
        orgVacancies.stream().flatMap(v -> ids(v, "prof").stream()).distinct().sorted()
                .forEach(p -> vacancyProfessions.add(value("professions", new JsonPrimitive(p))));
        JsonArray profiles = new JsonArray();
        if (has(org, "profiles")) {
            JsonArray stored = org.getAsJsonArray("profiles");
            for (int i = 0; i < stored.size(); i++) {
                JsonArray profile = stored.get(i).getAsJsonArray();
                profiles.add(o("id", id * 10 + i + 1, "name", profile.get(0).getAsString(), "subjects", profile.get(1)));
            }
        }
        JsonArray files = new JsonArray();
        if (flags.contains("e")) files.add(image("license", id));
        JsonObject main = has(org, "main") ? find(organizations, org.get("main").getAsLong()) : null;
        JsonArray programs = values("programs", org, "programs");
        JsonArray educationProfessions = values("professions", org, "eprof");
        return o("id", id, "name", str(org, "name"), "full_name", str(org, "full"), "tax_number", str(org, "inn"),
                "ogrn", str(org, "ogrn"), "is_main", main == null, "is_education_list", flags.contains("e"),
                "is_employer_list", flags.contains("m"), "is_qualification_list", flags.contains("q"),
                "web_site", str(org, "site"), "industry", value("industries", org.get("industry")),
                "study_area_type", str(org, "study"), "program_count", programs.size(),
                "program_profession_count", educationProfessions.size(),
                "event_count", events.stream().filter(e -> e.get("org").getAsLong() == id).count(),
                "vacancy_count", orgVacancies.size(), "vacancy_profession_count", vacancyProfessions.size(),
                "subdivision_count", divisions(id).size(), "preview", organizer(org), "education_profiles", profiles,
                "subjects", values("subjects", org, "subjects"), "description", str(org, "text"),
                "addresses", addresses(org), "request_email", str(org, "email"), "is_favorite", false,
                "favorite_count", 0, "education_file", files, "programs", programs,
                "education_professions", educationProfessions, "vacancy_professions", vacancyProfessions,
                "logo", image("organization", id), "image", image("cover", id),
                "main_organization", main == null ? null
                        : o("id", id(main), "name", str(main, "name"), "image", image("organization", id(main))),
                "activities", values("activities", org, "activities"), "rates_count", orgRates.size(),
                "average_rate", average(orgRates));
    }

    // ---- rates ----

    JsonObject rate(JsonObject rate) {
        JsonObject user = users.get(rate.get("user").getAsLong());
        boolean published = !rate.has("pub") || rate.get("pub").getAsBoolean();
        String text = str(rate, "text");
        return o("id", id(rate), "rate", rate.get("rate").getAsDouble(),
                "created_at", dateTime(day(rate.get("days")), "12:00"),
                "comment", o("id", id(rate), "text", text, "visible_text", published ? text : null,
                        "is_published", published, "is_deleted", flag(rate, "del")),
                "user", o("id", id(user), "name", (str(user, "first_name") + " " + str(user, "last_name")).trim()));
    }

    // ---- events ----

    LocalDate start(JsonObject event) {
        return day(event.getAsJsonArray("days").get(0));
    }

    LocalDate end(JsonObject event) {
        return day(event.getAsJsonArray("days").get(1));
    }

    private static String startTime(JsonObject event) {
        return str(event, "time").substring(0, 5);
    }

    private static String endTime(JsonObject event) {
        String time = str(event, "time");
        return time.substring(time.length() - 5);
    }

    static String typeValue(JsonObject event) {
        return EVENT_TYPES[event.get("type").getAsInt() - 1];
    }

    /** The competition stage on the current day, as the app's InteractiveEventStatus names it. */
    String interactiveStatus(JsonObject event) {
        if (!has(event, "inter")) return null;
        JsonArray window = event.getAsJsonObject("inter").getAsJsonArray("days");
        LocalDate now = LocalDate.now(ZONE);
        if (now.isBefore(day(window.get(0)))) return "announced";
        if (!now.isAfter(day(window.get(1)))) return "filling_applications";
        if (!now.isAfter(end(event))) return "filling_applications_done";
        if (!now.isAfter(end(event).plusDays(14))) return "summarizing";
        return "completed";
    }

    private static String statusDisplay(String status) {
        if (status == null) return null;
        switch (status) {
            case "announced": return "Анонс";
            case "filling_applications": return "Идёт приём заявок";
            case "filling_applications_done": return "Приём заявок завершён";
            case "summarizing": return "Подведение итогов";
            default: return "Завершён";
        }
    }

    private JsonObject interactive(JsonObject event) {
        if (!has(event, "inter")) return null;
        JsonObject inter = event.getAsJsonObject("inter");
        JsonArray nominations = new JsonArray();
        JsonArray names = inter.getAsJsonArray("noms");
        for (int i = 0; i < names.size(); i++) {
            nominations.add(o("id", id(event) * 10 + i + 1, "name", names.get(i).getAsString()));
        }
        JsonArray window = inter.getAsJsonArray("days");
        return o("id", id(event), "start_date", day(window.get(0)).toString(), "end_date", day(window.get(1)).toString(),
                "participant_limit_min", inter.get("min"), "participant_limit_max", inter.get("max"),
                "additional_requirements", str(inter, "req"), "nominations", nominations);
    }

    private JsonObject payment(JsonObject event) {
        int value = event.get("pay").getAsInt();
        return o("value", value, "display", name("payments", value));
    }

    private static String coordinate(JsonObject event, String key) {
        return has(event, key) ? str(event, key) : "";
    }

    JsonObject eventItem(JsonObject event) {
        long id = id(event);
        String status = interactiveStatus(event);
        List<JsonObject> eventRates = visibleRates("event", id);
        return o("id", id, "name", str(event, "name"), "image", imagePath("event", id),
                "interaction_format", name("formats", event.get("format").getAsLong()),
                "is_online", flag(event, "online"), "place", str(event, "place"),
                "latitude", coordinate(event, "lat"), "longitude", coordinate(event, "lon"),
                "start_date", dateTime(start(event), startTime(event)), "end_date", dateTime(end(event), endTime(event)),
                "time_spending", str(event, "time"), "payment", payment(event), "is_favorite", false,
                "has_interactive", has(event, "inter"), "interactive_status", status, "interactive", interactive(event),
                "interactive_status_display", statusDisplay(status), "rates_count", eventRates.size(),
                "average_rate", average(eventRates), "is_dobro_event", has(event, "dobro"),
                "dobro_event_link", str(event, "dobro"));
    }

    /** Events of the same activity, the list the app shows as similar ones. */
    List<JsonObject> similarEvents(JsonObject event) {
        return events.stream().filter(e -> id(e) != id(event) && e.get("activity").equals(event.get("activity")))
                .collect(Collectors.toList());
    }

    /** Staff of the organiser may register the event's visitors. */
    boolean mayRegisterVisitors(JsonObject user, JsonObject event) {
        return user != null && has(user, "staff_of") && user.get("staff_of").equals(event.get("org"));
    }

    JsonObject eventDetail(JsonObject event, JsonObject viewer) {
        long id = id(event);
        JsonObject org = find(organizations, event.get("org").getAsLong());
        String status = interactiveStatus(event);
        LocalDate created = start(event).minusDays(has(event, "inter") ? 60 : 30);
        List<JsonObject> eventRates = visibleRates("event", id);
        return o("id", id, "type", o("value", typeValue(event), "display", name("event_types", event.get("type").getAsLong())),
                "image", imagePath("event", id), "activity", value("activities", event.get("activity")),
                "interaction_format", value("formats", event.get("format")), "organizer", organizer(org),
                "payment", payment(event), "created_at", dateTime(created, "12:00"),
                "updated_at", dateTime(created.plusDays(3), "12:00"), "name", str(event, "name"),
                "description", str(event, "text"), "place", str(event, "place"),
                "latitude", coordinate(event, "lat"), "longitude", coordinate(event, "lon"),
                "is_organization_address", flag(event, "orgaddr"), "is_online", flag(event, "online"),
                "start_date", dateTime(start(event), startTime(event)), "end_date", dateTime(end(event), endTime(event)),
                "time_spending", str(event, "time"), "request_email", str(org, "email"), "status", 1,
                "is_blocked", false, "created_by", null, "updated_by", null, "district", event.get("district"),
                "other_count", similarEvents(event).size(), "interactive", interactive(event),
                "has_interactive", has(event, "inter"), "interactive_status", status,
                "interactive_status_display", statusDisplay(status),
                "target_audiences", values("audiences", event, "aud"),
                "has_perm_registration_participants", mayRegisterVisitors(viewer, event),
                "rates_count", eventRates.size(), "average_rate", average(eventRates), "is_dobro_event", has(event, "dobro"),
                "dobro_event_link", str(event, "dobro"), "dobro_organizer_name", null, "dobro_organizer_image", null);
    }

    // ---- vacancies ----

    private JsonObject vacancyOrganization(JsonObject org) {
        return o("id", id(org), "name", str(org, "name"), "web_site", str(org, "site"), "description", str(org, "text"),
                "addresses", addresses(org));
    }

    private static Integer salary(JsonObject vacancy, int index) {
        JsonElement bound = vacancy.getAsJsonArray("salary").get(index);
        return bound.isJsonNull() ? null : bound.getAsInt();
    }

    JsonObject vacancyItem(JsonObject vacancy) {
        JsonObject org = find(organizations, vacancy.get("org").getAsLong());
        return o("id", id(vacancy), "employment_type", value("employment_types", vacancy.get("type")),
                "name", str(vacancy, "name"), "description", str(vacancy, "text"),
                "organization", vacancyOrganization(org), "salary_from", salary(vacancy, 0),
                "salary_up_to", salary(vacancy, 1), "before_tax", flag(vacancy, "gross"),
                "updated_at", dateTime(day(vacancy.get("days")), "09:00"));
    }

    /** Other vacancies that share a profession with this one. */
    List<JsonObject> similarVacancies(JsonObject vacancy) {
        List<Long> professions = ids(vacancy, "prof");
        return vacancies.stream()
                .filter(v -> id(v) != id(vacancy) && ids(v, "prof").stream().anyMatch(professions::contains))
                .collect(Collectors.toList());
    }

    JsonObject vacancyDetails(JsonObject vacancy) {
        JsonObject org = find(organizations, vacancy.get("org").getAsLong());
        return o("id", id(vacancy), "employment_type", value("employment_types", vacancy.get("type")),
                "name", str(vacancy, "name"), "salary_from", salary(vacancy, 0), "salary_up_to", salary(vacancy, 1),
                "before_tax", flag(vacancy, "gross"), "schedule", values("schedules", vacancy, "schedule"),
                "experience", value("experience", vacancy.get("exp")),
                "education_level", value("education_levels", vacancy.get("edu")), "description", str(vacancy, "text"),
                "personal_qualities", values("qualities", vacancy, "qual"), "address", addresses(org).get(0),
                "updated_at", dateTime(day(vacancy.get("days")), "09:00"), "organization", vacancyOrganization(org),
                "professions", values("professions", vacancy, "prof"), "contact_name", str(org, "contact"),
                "phone", str(org, "phone"), "is_favorite", false, "has_same_vacancies", !similarVacancies(vacancy).isEmpty());
    }

    // ---- users and teams ----

    static String fio(JsonObject user) {
        return Arrays.asList(str(user, "last_name"), str(user, "first_name"), str(user, "middle_name")).stream()
                .filter(Objects::nonNull).collect(Collectors.joining(" "));
    }

    private JsonElement birth(JsonObject user) {
        return user.get("birth") == null ? JsonNull.INSTANCE : user.get("birth");
    }

    private JsonObject photo(JsonObject user) {
        return flag(user, "photo") ? image("user", id(user)) : null;
    }

    JsonObject teamUser(JsonObject user) {
        return o("id", id(user), "fio", fio(user), "date_of_birth", birth(user), "photo", photo(user), "sex", user.get("sex"));
    }

    JsonObject participant(JsonObject user) {
        return o("id", id(user), "fio", fio(user), "sex", user.get("sex"), "photo", photo(user),
                "date_of_birth", birth(user), "specialities", values("specialities", user, "specialities"));
    }

    JsonObject teamUserDetails(JsonObject user) {
        JsonElement sex = user.get("sex");
        return o("id", id(user), "fio", fio(user),
                "sex", sex == null || sex.isJsonNull() ? null : sex.getAsInt() == 1 ? "male" : "female",
                "photo", photo(user), "first_name", str(user, "first_name"), "last_name", str(user, "last_name"),
                "middle_name", str(user, "middle_name"), "date_of_birth", birth(user),
                "specialities", values("specialities", user, "specialities"));
    }

    List<JsonObject> teamsOf(long userId) {
        return teams.stream().filter(t -> ids(t, "members").contains(userId)).collect(Collectors.toList());
    }

    static JsonObject userTeam(JsonObject team) {
        return o("id", id(team), "name", str(team, "name"), "logo", image("team", id(team)),
                "participant_count", team.getAsJsonArray("members").size());
    }

    JsonObject team(JsonObject team) {
        return o("id", id(team), "name", str(team, "name"), "logo", image("team", id(team)),
                "description", str(team, "text"), "leader", teamUser(users.get(team.get("leader").getAsLong())),
                "phone", str(team, "phone"), "email", str(team, "email"), "web", str(team, "web"));
    }

    private List<JsonObject> achievementsOf(JsonObject team) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement done : team.getAsJsonArray("done")) {
            JsonObject event = find(events, done.getAsJsonArray().get(0).getAsLong());
            result.add(o("event", o("id", id(event), "name", str(event, "name"),
                            "interaction_format", value("formats", event.get("format")),
                            "start_date", start(event).toString(), "end_date", end(event).toString()),
                    "nomination_name", done.getAsJsonArray().get(1).getAsString()));
        }
        return result;
    }

    JsonObject teamDetails(JsonObject team) {
        JsonObject result = team(team);
        result.add("done_competitions", j(achievementsOf(team)));
        return result;
    }

    List<JsonObject> teamParticipants(JsonObject team) {
        long leader = team.get("leader").getAsLong();
        return ids(team, "members").stream()
                .map(userId -> o("id", id(team) * 1000 + userId, "user", participant(users.get(userId)),
                        "is_leader", userId == leader))
                .collect(Collectors.toList());
    }

    /** The competitions won by the teams the user is in. */
    List<JsonObject> userAchievements(long userId) {
        return teamsOf(userId).stream().flatMap(t -> achievementsOf(t).stream()).collect(Collectors.toList());
    }

    JsonObject teamNewsItem(JsonObject news) {
        JsonObject event = has(news, "event") ? find(events, news.get("event").getAsLong()) : null;
        JsonObject eventNews = event == null ? null
                : o("id", id(event), "name", str(event, "name"), "image", image("event", id(event)),
                        "nomination", str(news, "nom"),
                        "start_date", dateTime(start(event), startTime(event)),
                        "end_date", dateTime(end(event), endTime(event)), "type", typeValue(event),
                        "interaction_format", value("formats", event.get("format")));
        return o("event", eventNews, "team", has(news, "team") ? team(find(teams, news.get("team").getAsLong())) : null,
                "specialities", values("specialities", news, "specs"),
                "user", has(news, "user") ? teamUserDetails(users.get(news.get("user").getAsLong())) : null,
                "type", str(news, "type"), "event_name", event == null ? str(news, "event_name") : str(event, "name"),
                "event_link", str(news, "event_link"));
    }

    private JsonArray educations(JsonObject user) {
        JsonArray result = new JsonArray();
        JsonArray stored = user.getAsJsonArray("educations");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JsonArray e = stored.get(i).getAsJsonArray();
            result.add(o("id", id(user) * 10 + i + 1, "education_level", value("education_levels", e.get(0)),
                    "institution", e.get(1), "specialty_direction", e.get(2), "end_year", e.get(3)));
        }
        return result;
    }

    private JsonArray competences(JsonObject user) {
        JsonArray result = new JsonArray();
        JsonArray stored = user.getAsJsonArray("competences");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JsonArray c = stored.get(i).getAsJsonArray();
            result.add(o("id", id(user) * 10 + i + 1, "competence", value("competences", c.get(0)),
                    "level", o("id", c.get(1).getAsString(), "name", name("competence_levels", c.get(1).getAsLong()))));
        }
        return result;
    }

    private JsonArray works(JsonObject user) {
        JsonArray result = new JsonArray();
        JsonArray stored = user.getAsJsonArray("works");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JsonArray w = stored.get(i).getAsJsonArray();
            result.add(o("id", id(user) * 10 + i + 1, "place", w.get(0), "position", w.get(1)));
        }
        return result;
    }

    private JsonArray languages(JsonObject user) {
        JsonArray result = new JsonArray();
        JsonArray stored = user.getAsJsonArray("languages");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JsonArray l = stored.get(i).getAsJsonArray();
            result.add(o("id", id(user) * 10 + i + 1, "foreign_language", value("languages", l.get(0)),
                    "language_proficiency", value("proficiencies", l.get(1))));
        }
        return result;
    }

    private JsonArray socialNetworks(JsonObject user) {
        JsonArray result = new JsonArray();
        JsonArray stored = user.getAsJsonArray("social");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            result.add(o("id", id(user) * 10 + i + 1, "link", stored.get(i)));
        }
        return result;
    }

    private JsonObject ekp(JsonObject user) {
        if (!has(user, "ekp")) return null;
        String number = str(user, "ekp");
        return o("restricted_value", "**** **** **** " + number.substring(number.length() - 4),
                "bonus_balance", str(ekpCards, number),
                "updated_at", has(user, "ekp_day") ? str(user, "ekp_day") : today.toString());
    }

    /** Every profile field, keyed as the app reads it, with the viewable_fields name that hides it. */
    private Map<String, Object[]> profileFields(JsonObject user) {
        Map<String, Object[]> f = new LinkedHashMap<>();
        f.put("date_of_birth", new Object[]{"date_of_birth", birth(user)});
        f.put("contact_email", new Object[]{"contact_email", str(user, "contact_email")});
        f.put("phone", new Object[]{"phone", str(user, "phone")});
        f.put("about", new Object[]{"about", str(user, "about")});
        f.put("user_educations", new Object[]{"user_educations", educations(user)});
        f.put("specialities", new Object[]{"specialities", values("specialities", user, "specialities")});
        f.put("competences", new Object[]{"competences", competences(user)});
        f.put("sex", new Object[]{"sex", value("sexes", user.get("sex"))});
        f.put("registration_address", new Object[]{null, str(user, "registration_address")});
        f.put("residence_address", new Object[]{null, str(user, "residence_address")});
        f.put("district", new Object[]{"district", value("districts", user.get("district"))});
        f.put("status", new Object[]{"status", value("statuses", user.get("status"))});
        f.put("level_education", new Object[]{"level_education", value("education_levels", user.get("level_education"))});
        f.put("volunteer_organization", new Object[]{"volunteer_organization", str(user, "volunteer")});
        f.put("clothing_size", new Object[]{"clothing_size", value("clothing_sizes", user.get("clothing"))});
        f.put("driver_license", new Object[]{"driver_license", value("driver_licenses", user.get("license"))});
        f.put("personal_achievements", new Object[]{"personal_achievements", str(user, "achievements")});
        f.put("is_parent_agreed", new Object[]{null, user.get("parent_agreed")});
        f.put("works", new Object[]{"works", works(user)});
        f.put("foreign_languages", new Object[]{"foreign_languages", languages(user)});
        f.put("social_networks", new Object[]{"social_networks", socialNetworks(user)});
        return f;
    }

    /** Another user's profile: only the fields the user made viewable, besides name, photo and teams. */
    JsonObject userProfile(JsonObject user) {
        JsonArray viewable = user.getAsJsonArray("viewable");
        JsonObject result = o("id", id(user), "photo", photo(user), "first_name", str(user, "first_name"),
                "last_name", str(user, "last_name"), "middle_name", str(user, "middle_name"),
                "teams", j(teamsOf(id(user)).stream().map(Store::userTeam).collect(Collectors.toList())),
                "viewable_fields", viewable);
        profileFields(user).forEach((key, field) -> {
            if (field[0] != null && viewable.contains(new JsonPrimitive((String) field[0]))) result.add(key, j(field[1]));
        });
        return result;
    }

    /** The signed-in user's own profile: every field. */
    JsonObject ownUserProfile(JsonObject user) {
        long id = id(user);
        JsonObject result = o("id", id, "email", str(user, "email"), "photo", photo(user),
                "first_name", str(user, "first_name"), "last_name", str(user, "last_name"),
                "middle_name", str(user, "middle_name"), "viewable_fields", user.getAsJsonArray("viewable"),
                "has_team", !teamsOf(id).isEmpty(), "has_organization", has(user, "staff_of"),
                "has_events", has(user, "staff_of") && events.stream().anyMatch(e -> e.get("org").equals(user.get("staff_of"))),
                "has_vacancies", has(user, "staff_of") && !vacanciesOf(user.get("staff_of").getAsLong()).isEmpty(),
                "has_organization_request_tab", null, "has_competition", !userAchievements(id).isEmpty(),
                "has_ekp", has(user, "ekp"), "ekp", ekp(user));
        profileFields(user).forEach((key, field) -> result.add(key, j(field[1])));
        return result;
    }

    JsonObject article(JsonObject article, boolean details) {
        long id = id(article);
        JsonObject result = o("id", id, "type", str(article, "type"), "name", str(article, "name"),
                "image", image("article", id));
        if (details) {
            result.addProperty("description", str(article, "text"));
            result.add("can_help", j(ids(article, "help").stream().map(org -> organizationDetails(find(organizations, org)))
                    .collect(Collectors.toList())));
        }
        return result;
    }

    // ---- filter kits ----

    /** The kit as the app reads it: choices named by a lookup list are spelled out. */
    JsonObject kit(String kind) {
        JsonObject kit = kits.getAsJsonObject(kind).deepCopy();
        for (Map.Entry<String, JsonElement> entry : kit.getAsJsonObject("filters").entrySet()) {
            JsonObject filter = entry.getValue().getAsJsonObject();
            if (!filter.has("choices")) continue;
            JsonArray choices = new JsonArray();
            JsonElement stored = filter.get("choices");
            if (stored.isJsonPrimitive()) {
                JsonArray names = lookups.getAsJsonArray(stored.getAsString());
                for (int i = 0; i < names.size(); i++) {
                    choices.add(o("value", String.valueOf(i + 1), "display_name", names.get(i)));
                }
            } else {
                stored.getAsJsonArray().forEach(c -> choices.add(
                        o("value", c.getAsJsonArray().get(0), "display_name", c.getAsJsonArray().get(1))));
            }
            filter.add("choices", choices);
        }
        return kit;
    }

    // ---- narrowing lists by query parameters ----

    private static String s(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(List<Long> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.toList());
    }

    /** The values a list item is narrowed by, under the query keys the app sends. */
    Map<String, Object> facets(String kind, JsonObject r) {
        Map<String, Object> f = new LinkedHashMap<>();
        switch (kind) {
            case "event":
                f.put("type", typeValue(r));
                f.put("organizer", s(r.get("org")));
                f.put("district", s(r.get("district")));
                f.put("activity", s(r.get("activity")));
                f.put("payment", s(r.get("pay")));
                f.put("is_online", flag(r, "online"));
                f.put("age", new Integer[]{r.getAsJsonArray("age").get(0).getAsInt(), r.getAsJsonArray("age").get(1).getAsInt()});
                f.put("date", new LocalDate[]{start(r), end(r)});
                f.put("is_actual", !end(r).isBefore(LocalDate.now(ZONE)));
                f.put("search", str(r, "name") + " " + str(r, "text") + " " + str(r, "place"));
                break;
            case "organization":
                f.put("is_main", !has(r, "main"));
                f.put("main_organization", s(r.get("main")));
                f.put("district", s(r.get("district")));
                f.put("industry", s(r.get("industry")));
                f.put("activity", strings(ids(r, "activities")));
                f.put("is_education_list", str(r, "flags").contains("e"));
                f.put("is_employer_list", str(r, "flags").contains("m"));
                f.put("search", str(r, "name") + " " + str(r, "full"));
                break;
            case "vacancy":
                JsonObject org = find(organizations, r.get("org").getAsLong());
                f.put("type", s(r.get("type")));
                f.put("organization", s(r.get("org")));
                f.put("district", s(org.get("district")));
                f.put("schedule", strings(ids(r, "schedule")));
                f.put("experience", s(r.get("exp")));
                f.put("education_level", s(r.get("edu")));
                f.put("salary", new Integer[]{salary(r, 0), salary(r, 1)});
                f.put("search", str(r, "name") + " " + str(r, "text") + " " + str(org, "name"));
                break;
            case "team_news":
                JsonObject event = has(r, "event") ? find(events, r.get("event").getAsLong()) : null;
                JsonObject team = has(r, "team") ? find(teams, r.get("team").getAsLong()) : null;
                JsonObject user = has(r, "user") ? users.get(r.get("user").getAsLong()) : null;
                f.put("type", str(r, "type"));
                f.put("team", s(r.get("team")));
                f.put("specialities", strings(ids(r, "specs")));
                f.put("interaction_format", event == null ? null : s(event.get("format")));
                f.put("search", (team == null ? fio(user) : str(team, "name")) + " "
                        + (event == null ? str(r, "event_name") : str(event, "name")) + " "
                        + ids(r, "specs").stream().map(i -> name("specialities", i)).collect(Collectors.joining(" ")));
                break;
            case "articles":
                f.put("type", str(r, "type"));
                f.put("search", str(r, "name") + " " + str(r, "text"));
                break;
            case "rate":
                f.put("organization", s(r.get("org")));
                f.put("event", s(r.get("event")));
                f.put("is_actual", rateVisible(r));
                break;
            default:
                throw new IllegalArgumentException(kind);
        }
        return f;
    }

    /**
     * Whether an item passes every query parameter that names one of its facets, or one end of a
     * range filter of the kind's kit (key_suffix). Other parameters are ignored.
     */
    boolean matches(String kind, JsonObject item, Map<String, List<String>> query) {
        Map<String, Object> facets = facets(kind, item);
        for (Map.Entry<String, List<String>> param : query.entrySet()) {
            String key = param.getKey();
            List<String> wanted = param.getValue();
            if (key.equals("limit") || key.equals("offset") || wanted.isEmpty()) continue;
            if (key.equals("search")) {
                String text = ((String) facets.get("search")).toLowerCase(Locale.ROOT);
                if (!text.contains(wanted.get(0).trim().toLowerCase(Locale.ROOT))) return false;
            } else if (facets.containsKey(key)) {
                if (!matches(key, facets.get(key), wanted)) return false;
            } else if (!matchesRangeEnd(kind, key, wanted.get(0), facets)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(String key, Object facet, List<String> wanted) {
        if (facet == null) return false;
        if (facet instanceof String) return wanted.contains(facet);
        if (facet instanceof List) return wanted.stream().anyMatch(((List<?>) facet)::contains);
        if (facet instanceof Boolean) {
            String value = wanted.get(0).toLowerCase(Locale.ROOT);
            if (!value.equals("true") && !value.equals("false")) throw new Invalid(key, "Введите true или false.");
            return facet.equals(Boolean.parseBoolean(value));
        }
        Integer[] bounds = (Integer[]) facet;
        int number;
        try {
            number = Integer.parseInt(wanted.get(0).trim());
        } catch (NumberFormatException e) {
            throw new Invalid(key, "Введите целое число.");
        }
        return (bounds[0] == null || bounds[0] <= number) && (bounds[1] == null || number <= bounds[1]);
    }

    private boolean matchesRangeEnd(String kind, String key, String wanted, Map<String, Object> facets) {
        if (!kits.has(kind)) return true;
        for (Map.Entry<String, JsonElement> entry : kits.getAsJsonObject(kind).getAsJsonObject("filters").entrySet()) {
            JsonObject filter = entry.getValue().getAsJsonObject();
            if (!"range".equals(str(filter, "type")) || !(facets.get(entry.getKey()) instanceof LocalDate[])) continue;
            LocalDate[] span = (LocalDate[]) facets.get(entry.getKey());
            JsonArray fields = filter.getAsJsonArray("fields");
            for (int end = 0; end < 2; end++) {
                if (!key.equals(entry.getKey() + "_" + str(fields.get(end).getAsJsonObject(), "suffix"))) continue;
                LocalDate bound;
                try {
                    bound = LocalDate.parse(wanted.trim());
                } catch (DateTimeParseException e) {
                    throw new Invalid(key, "Введите правильную дату.");
                }
                // The start bound keeps spans that end on or after it, the end bound those that begin by it.
                return end == 0 ? !span[1].isBefore(bound) : !span[0].isAfter(bound);
            }
        }
        return true;
    }
}
