package stub;

import com.google.gson.*;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stub.StandInServer.*;

/**
 * The older market's actions (market/service.php, its home page's new_market/service.php
 * getmainpagelist and its statistics.php posts), answered from the data file in the shapes its
 * entity.* beans read. Its games are the data's games that have a download address (it offers
 * each for download, and books none) and its apps the "older" block's, all in the one channel the
 * block names; its topics are the block's subjects. Gifts, claims and user
 * gifts are the SDK's (the same accounts and codes).
 */
final class Older {

    private final StandInServer server;
    private final JsonObject older;
    /** Per account, the apps installed through the market in this run, newest first. */
    private final Map<String, List<JsonObject>> installed = new HashMap<>();

    Older(StandInServer server) {
        this.server = server;
        older = server.data.getAsJsonObject("older");
    }

    /** The answer to an older action, or null when it is none. */
    Object answer(String action, StandInServer.Req req) {
        if (req.path.equals("/statistics.php")) {
            return Sdk.rc(0);
        }
        JsonObject user = server.sdk().account(req.get("username"));
        // the mvp topic screen asks GetSpecialTopic<id>, the id being the topic's name after its two-character prefix
        if (action.startsWith("GetSpecialTopic")) {
            String id = action.substring("GetSpecialTopic".length());
            return obj("apk", array(subjects().stream().filter(s -> str(s, "name").length() > 2 && str(s, "name").substring(2).equals(id))
                    .findFirst().map(this::topicGames).orElse(List.of())));
        }
        // the account's installed-apps history (the manager's history page): installpush records, installfetch pages
        if (req.name.equals("installpush") || req.name.equals("installfetch")) {
            if (user == null) {
                return Sdk.rc(-4);
            }
            List<JsonObject> history = installed.computeIfAbsent(str(user, "username"), u -> new ArrayList<>());
            JsonObject app = all().stream().filter(g -> str(g, "packageName").equals(req.get("packagename"))).findFirst().orElse(null);
            if (req.name.equals("installfetch")) {
                return obj("rc", 0, "apps", array(page(history, req)), "total_count", history.size());
            }
            if (app != null) {
                history.add(0, obj("id", str(app, "id"), "name", str(app, "name"), "icon", str(app, "iconUrl"), "download",
                        str(app, "downloadUrl"), "packagename", str(app, "packageName"), "from", channel(), "category",
                        str(app, "categoryName"), "size", str(app, "apkSize"), "installtime", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            return Sdk.rc(0);
        }
        switch (action) {
            case "GetChannelOrder":
                return obj("order", array(stream(older.getAsJsonArray("channelOrder")).map(c -> obj("from", c.getAsString()))
                        .collect(Collectors.toList())));
            case "getmainpagelist":
                return obj("pagelist", array(subjects().stream().map(s -> obj("name", str(s, "name"), "topic", str(s, "title"),
                        "imageurl", str(s, "urlFull"), "type", "specialtopic", "normalst", 0, "apps", array(topicGames(s))))
                        .collect(Collectors.toList())));
            case "getbanner":
                return obj("banners", array(server.list("banners").stream().filter(b -> str(b, "category").isEmpty()).map(b -> obj(
                        "bannerType", str(b, "type"), "imageUrl", str(b, "imageUrl"), "appId", str(b, "game"), "appFrom", channel(),
                        "activityUrl", str(b, "activityUrl"), "specialTopicName", "", "mainBanner", str(b, "slot").equals("main") ? "1" : "0"))
                        .collect(Collectors.toList())));
            // home: hot games, new games, hot apps
            case "GetHomeRecommend":
                return apk(byDownloads(games()), req);
            case "GetNewAPP":
                return apk(sorted(games(), Comparator.comparing((JsonObject g) -> str(g, "publishDate")).reversed()), req);
            case "GetHomeRecommend2":
                return apk(byDownloads(apps()), req);
            // game and app tabs: rank, all, category
            case "GetRankAPP":
                return apk(byDownloads(games()), req);
            case "GetHotAPP":
                return apk(games(), req);
            case "GetRankAPP2":
                return apk(byDownloads(apps()), req);
            case "GetHotAPP2":
                return apk(apps(), req);
            case "GetCategory": {
                List<JsonObject> all = games();
                all.addAll(apps());
                return apk(filter(all, g -> str(g, "categoryName").equals(req.get("category"))), req);
            }
            case "GetDetail":
                return obj("apk", array(filter(all(), g -> str(g, "id").equals(req.get("id")))));
            case "GetQuickInstall":
                return obj("apk", array(stream(server.data.getAsJsonArray("todayChoice")).map(id -> find(id.getAsString()))
                        .collect(Collectors.toList())));
            case "Search": {
                List<JsonObject> found = page(filter(all(), g -> matches(g, req.get("key"))), req);
                return obj("apk", array(found), "dataSize", found.size());
            }
            case "Guess":
                return array(filter(all(), g -> matches(g, req.get("key"))).stream().map(g -> new JsonPrimitive(str(g, "name")))
                        .collect(Collectors.toList()));
            case "gethotsearch":
                return obj("hot", array(stream(server.data.getAsJsonArray("searchHints"))
                        .map(id -> obj("name", str(find(id.getAsString()), "name"))).collect(Collectors.toList())));
            case "getsearchrecommend": {
                // the search page's hot games (apptype 1: today's choice) and hot apps (apptype 2: the older apps)
                List<JsonObject> recommended = stream(server.data.getAsJsonArray("todayChoice")).map(id -> find(id.getAsString()))
                        .map(g -> obj("id", str(g, "id"), "name", str(g, "name"), "iconUrl", str(g, "iconUrl"), "from", channel(), "apptype", 1))
                        .collect(Collectors.toList());
                apps().forEach(a -> recommended.add(obj("id", str(a, "id"), "name", str(a, "name"), "iconUrl", str(a, "iconUrl"),
                        "from", channel(), "apptype", 2)));
                return obj("apps", array(recommended));
            }
            case "CheckUpdate": {
                // the installed apps the market knows, in their newest version
                Set<String> installed = new HashSet<>();
                JsonElement apps = JsonParser.parseString(req.get("apps").isEmpty() ? "{}" : req.get("apps"));
                if (apps.isJsonObject() && apps.getAsJsonObject().has("apps")) {
                    apps.getAsJsonObject().getAsJsonArray("apps").forEach(a -> installed.add(str(a.getAsJsonObject(), "packageName")));
                }
                return obj("apk", array(filter(all(), g -> installed.contains(str(g, "packageName"))).stream().map(g -> obj("id", str(g, "id"),
                        "name", str(g, "name"), "downloadUrl", str(g, "downloadUrl"), "iconUrl", str(g, "iconUrl"), "packageName",
                        str(g, "packageName"), "from", channel(), "versionName", str(g, "versionName"), "versionCode",
                        Integer.parseInt(str(g, "versionCode")))).collect(Collectors.toList())));
            }
            // gifts: games with gifts (by name), a game's gifts, a claim, the user's gifts
            case "GetGameName2": {
                Map<String, List<JsonObject>> byGame = server.sdk().gifts(x -> true, user).stream()
                        .filter(g -> str(g, "gameName").contains(req.get("key")))
                        .collect(Collectors.groupingBy(g -> str(g, "gameId"), LinkedHashMap::new, Collectors.toList()));
                return obj("gameName", array(byGame.values().stream().map(gifts -> obj("name", str(gifts.get(0), "gameName"),
                        "icon", str(gifts.get(0), "icon"), "source", channel(), "appid", str(gifts.get(0), "gameId"),
                        "count", String.valueOf(gifts.size()))).collect(Collectors.toList())));
            }
            case "getgamegifts":
                return obj("name", array(gifts(req.get("name"), user)));
            case "GetGifts": {
                JsonObject gift = gifts(req.get("name"), user).stream().filter(g -> str(g, "name").equals(req.get("gift")))
                        .findFirst().orElse(null);
                String code = gift == null ? "" : str(server.sdk().claimGift(user, str(gift, "giftId")).getAsJsonObject("code"), "code");
                return code.isEmpty() ? new JsonObject() : obj("code", array(List.of(obj("code", code))));
            }
            case "getusergifts":
                return obj("usergifts", array(server.sdk().gifts(g -> server.sdk().claimed(user).containsKey(str(g, "giftId")), user)
                        .stream().map(g -> obj("code", str(g, "code"), "date", str(g, "date"), "gameName", str(g, "gameName"),
                                "giftsName", str(g, "name"), "icon", str(g, "icon"), "source", channel())).collect(Collectors.toList())));
            // topics
            case "getspecialtopicimage":
                return obj("iamges", array(subjects().stream().map(s -> {
                    JsonObject out = s.deepCopy();
                    out.remove("games");
                    return out;
                }).collect(Collectors.toList())));
            case "getspecialtopic":
            case "getspecialtopicgame":
                return obj("apk", array(subjects().stream().filter(s -> str(s, "name").equals(req.get("name"))).findFirst()
                        .map(this::topicGames).orElse(List.of())));
            default:
                return null;
        }
    }

    private String channel() {
        return str(older, "channel");
    }

    /** The data's games that have a download address, as the older beans read them, in the older market's channel. */
    private List<JsonObject> games() {
        return server.list("games").stream().filter(g -> !str(g, "downloadUrl").isEmpty()).map(g -> {
            JsonObject out = g.deepCopy();
            out.addProperty("from", channel());
            return out;
        }).collect(Collectors.toList());
    }

    private List<JsonObject> apps() {
        return stream(older.getAsJsonArray("apps")).map(a -> {
            JsonObject out = a.getAsJsonObject().deepCopy();
            out.addProperty("from", channel());
            return out;
        }).collect(Collectors.toList());
    }

    private List<JsonObject> all() {
        List<JsonObject> all = games();
        all.addAll(apps());
        return all;
    }

    private JsonObject find(String id) {
        return all().stream().filter(g -> str(g, "id").equals(id)).findFirst().orElse(null);
    }

    private List<JsonObject> subjects() {
        return stream(older.getAsJsonArray("subjects")).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private List<JsonObject> topicGames(JsonObject subject) {
        return stream(subject.getAsJsonArray("games")).map(id -> find(id.getAsString())).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** The gifts of the game named gameName, with the user's claims (code, status 1). */
    private List<JsonObject> gifts(String gameName, JsonObject user) {
        return server.sdk().gifts(g -> str(server.game(str(g, "game")), "name").equals(gameName), user).stream()
                .peek(g -> g.addProperty("source", channel())).collect(Collectors.toList());
    }

    /**
     * {apk} of the items of the requested channel (none named: all), from position on; none left
     * answers no apk at all, which is how the lists walking the channels tell an empty channel.
     */
    private static JsonObject apk(List<JsonObject> items, StandInServer.Req req) {
        String from = req.get("from");
        List<JsonObject> found = page(filter(items, g -> from.isEmpty() || str(g, "from").equals(from)), req);
        return found.isEmpty() ? new JsonObject() : obj("apk", array(found));
    }

    private static boolean matches(JsonObject g, String key) {
        return !key.isEmpty() && (str(g, "name").contains(key) || str(g, "categoryName").contains(key));
    }

    private static List<JsonObject> byDownloads(List<JsonObject> items) {
        return sorted(items, Comparator.comparingLong((JsonObject g) -> Long.parseLong(str(g, "downloadTimes"))).reversed());
    }

    private static List<JsonObject> sorted(List<JsonObject> items, Comparator<JsonObject> order) {
        return items.stream().sorted(order).collect(Collectors.toList());
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> which) {
        return items.stream().filter(which).collect(Collectors.toList());
    }

    private static java.util.stream.Stream<JsonElement> stream(JsonArray a) {
        List<JsonElement> list = new ArrayList<>();
        a.forEach(list::add);
        return list.stream();
    }
}
