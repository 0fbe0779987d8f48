package stub;

import com.google.gson.*;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stub.StandInServer.*;

/**
 * The market's actions (new_market/v2/service.php, new_market/index.php, new_market/service.php),
 * answered from the data file in the shapes and field names the app's beans read.
 */
final class Market {

    /** The game detail's recommendations (RecommendGameAdapter's cells). */
    private static final int RECOMMENDED = 9;

    private final StandInServer server;

    Market(StandInServer server) {
        this.server = server;
    }

    /** The answer to a market action, or null when the action is not the market's. */
    Object answer(String action, StandInServer.Req req) {
        switch (action) {
            case "getmarketloading":
                return server.data.get("openScreen");
            case "GetAdShot": {
                JsonObject shot = server.data.getAsJsonObject("adShot");
                List<JsonObject> apk = stream(shot.getAsJsonArray("apk")).map(e -> merge(appInfo(server.game(str(e, "game")), req), e))
                        .collect(Collectors.toList());
                return obj("time", shot.get("time"), "dataSize", apk.size(), "apk", array(apk));
            }
            case "GetAdInstall":
                return obj("apk", array(games(server.data.getAsJsonArray("todayChoice"), req)));
            case "getsearchfloating":
                return obj("infos", array(games(server.data.getAsJsonArray("searchHints"), req).stream()
                        .map(g -> obj("name", str(g, "name"), "iconUrl", str(g, "iconUrl"))).collect(Collectors.toList())));
            case "getbanner":
            case "getbannerbycate": {
                JsonObject banners = obj("main", new JsonArray(), "bottom", new JsonArray());
                server.list("banners").stream().filter(b -> str(b, "category").equals(req.get("category"))).forEach(b ->
                        banners.getAsJsonArray(str(b, "slot")).add(merge(appInfo(server.game(str(b, "game")), req), b)));
                return banners;
            }
            case "getminiapppage": {
                JsonArray list = server.data.getAsJsonArray("miniAppPage").deepCopy();
                stream(list).filter(v -> v.has("arr")).flatMap(v -> stream(v.getAsJsonArray("arr")))
                        .forEach(item -> item.add("miniapps", array(miniApps(str(item, "category")))));
                return obj("list", list);
            }
            case "getminiapps": {
                List<JsonObject> apps = page(miniApps(req.get("category")), req);
                return obj("dataSize", apps.size(), "miniapps", array(apps));
            }
            case "getactivity": {
                // flash_activity, game_activity: those; post_ongoing: running welfare activities; post_all or none: all welfare
                // (an entry's list is its type, or its "list" where its type is the click kind the app reads, as the flash button's)
                String type = req.get("type");
                // (the SDK's in-game events, type game_event, are the activityEx entries its events page opens)
                String want = type.isEmpty() || type.startsWith("post_") ? "welfare" : "game_event".equals(type) ? "activityEx" : type;
                List<JsonObject> list = server.list("activities").stream().filter(a -> want.equals(str(a, a.has("list") ? "list" : "type")))
                        .filter(a -> !"post_ongoing".equals(type) || "ongoing".equals(str(a, "status"))).collect(Collectors.toList());
                return obj("rc", 0, "dataSize", list.size(), "list", array(page(list, req)));
            }
            case "getrank":
                return obj("list", server.data.get("ranks"));
            case "getrankapp":
            case "getnewapp":
                return apps(rank(req.get("category"), req.get("vendor")), req);
            case "getappbypkgname":
                return apps(Arrays.stream(req.get("packagename").split(","))
                        .flatMap(p -> filter(g -> str(g, "packageName").equals(p.trim())).stream())
                        .collect(Collectors.toList()), req);
            case "getsearchresult": {
                // games and mini games whose name, categories, vendor or package contain the keyword
                String kw = req.get("keyword").trim().toLowerCase(Locale.ROOT);
                JsonObject answer = apps(filter(g -> !kw.isEmpty() && String.join("\n", str(g, "name"), str(g, "categoryMark"),
                        str(g, "vendor"), str(g, "packageName")).toLowerCase(Locale.ROOT).contains(kw)), req);
                answer.add("miniapps", array(server.list("miniGames").stream()
                        .filter(m -> !kw.isEmpty() && str(m, "name").toLowerCase(Locale.ROOT).contains(kw)).collect(Collectors.toList())));
                return answer;
            }
            case "getmarketdetail": {
                // {apk: [the game], events, pop: as many other games as the detail shows, those sharing a category first, servers}
                JsonObject game = server.game(req.get("id"));
                String id = game == null ? "-" : str(game, "id");
                return obj("apk", array(game == null ? List.of() : List.of(appInfo(game, req))),
                        "events", array(server.list("gameEvents").stream().filter(e -> id.equals(str(e, "game"))).collect(Collectors.toList())),
                        "pop", array(filter(g -> game != null && !id.equals(str(g, "id"))).stream()
                                .sorted(Comparator.comparing((JsonObject g) -> Collections.disjoint(categories(g), categories(game))))
                                .limit(RECOMMENDED).map(g -> appInfo(g, req)).collect(Collectors.toList())),
                        "servers", array(server.list("servers").stream().filter(s -> id.equals(str(s, "game"))).collect(Collectors.toList())));
            }
            case "getgameterms":
                return obj("items", array(List.of(obj("key", "tag", "values", server.data.get("tags")))));
            case "getgamebyterms":
                return apps(filter(g -> categories(g).contains(req.get("tag"))), req);
            default:
                return null;
        }
    }

    /** A game as the app's AppInfo, with the downloads and bookings of this run counted in and the user's booking. */
    private JsonObject appInfo(JsonObject game, StandInServer.Req req) {
        JsonObject info = game.deepCopy();
        info.addProperty("downloadTimes", String.valueOf(downloads(game)));
        if (!str(game, "bookingid").isEmpty()) {
            info.addProperty("usercount", String.valueOf(server.sdk().bookingCount(str(game, "bookingid"))));
            info.addProperty("booking", server.sdk().booked(req.get("username"), str(game, "bookingid")) ? 1 : 0);
        }
        return info;
    }

    private long downloads(JsonObject game) {
        return Long.parseLong(str(game, "downloadTimes")) + server.count("download:" + str(game, "packageName"));
    }

    private static List<String> categories(JsonObject game) {
        return Arrays.asList(str(game, "categoryMark").split(";"));
    }

    private static Stream<JsonObject> stream(JsonArray array) {
        return array.asList().stream().map(JsonElement::getAsJsonObject);
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        return server.list("games").stream().filter(test).collect(Collectors.toList());
    }

    /** Paged AppInfo list: {dataSize: all matches, apps: the page}. */
    private JsonObject apps(List<JsonObject> games, StandInServer.Req req) {
        return obj("dataSize", games.size(), "apps", array(page(games, req).stream().map(g -> appInfo(g, req)).collect(Collectors.toList())));
    }

    private List<JsonObject> games(JsonArray ids, StandInServer.Req req) {
        return ids.asList().stream().map(id -> server.game(id.getAsString())).map(g -> appInfo(g, req)).collect(Collectors.toList());
    }

    /** The entry's fields over its game's, but for the keys that only link it (game, slot, category). */
    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.keySet().stream().filter(k -> !List.of("game", "slot", "category").contains(k)).forEach(k -> into.add(k, from.get(k).deepCopy()));
        return into;
    }

    /**
     * hot: released games by downloads; new, game or none: released games, newest first; book:
     * games open for booking by bookings; anything else: games of that category by downloads.
     */
    private List<JsonObject> rank(String category, String vendor) {
        Predicate<JsonObject> released = g -> !"book".equals(str(g, "mode"));
        boolean byDate = List.of("new", "game", "").contains(category);
        List<JsonObject> games = filter(category.equals("book") ? released.negate()
                : byDate || category.equals("hot") ? released : g -> categories(g).contains(category));
        games.removeIf(g -> !vendor.isEmpty() && !vendor.equals(str(g, "vendor")));
        Comparator<JsonObject> order = category.equals("book") ? Comparator.comparingInt(g -> server.sdk().bookingCount(str(g, "bookingid")))
                : byDate ? Comparator.comparing(g -> str(g, "publishDate")) : Comparator.comparingLong(this::downloads);
        games.sort(order.reversed());
        return games;
    }

    /** recommend: the recommended mini games; a category name: that category; empty: all. */
    private List<JsonObject> miniApps(String category) {
        return server.list("miniGames").stream().filter(m -> category.isEmpty()
                || ("recommend".equals(category) ? m.get("recommend").getAsBoolean() : category.equals(str(m, "categoryName"))))
                .collect(Collectors.toList());
    }
}
