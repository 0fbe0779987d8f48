package stub;

import com.google.gson.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stub.StandInServer.*;

/**
 * The SDK's account, SMS, gift, ticket, booking and pay actions (rc 0 = ok). Accounts, SMS codes,
 * claimed gift codes and tickets, bookings and orders live for the run; orders are never paid.
 */
final class Sdk {

    /** Parameters the SDK adds after signing, left out when the sign is checked. */
    private static final Set<String> UNSIGNED = Set.of("sign", "clientversion", "property", "androidID", "oaid",
            "imei", "model", "os_version", "bd_vid", "conversion_id");

    /** A claim's answer to a wrong or missing image code: the claim dialogs show their captcha error for it. */
    private static final JsonObject CAPTCHA_WRONG = rc(-8, "code", obj("code", "", "msg", "验证码错误"));

    private final StandInServer server;
    private final Random random = new Random();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The image code of each captcha session (the sessionid the gift claim dialogs make and send). */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Deque<String>> giftCodes = new HashMap<>();
    private final Map<String, Map<String, String>> claimedGifts = new HashMap<>();
    private final Map<String, Integer> ticketsLeft = new HashMap<>();
    private final Map<String, List<String>> claimedTickets = new HashMap<>();
    private final Map<String, Map<String, Integer>> bookings = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** Switches that only the tests set (src/test/java/stub/StandInData.java): the newest order answers paid; pay replies carry a sign. */
    boolean ordersPaid;
    String replySecret;

    Sdk(StandInServer server) {
        this.server = server;
        for (JsonObject gift : server.list("gifts")) {
            Deque<String> codes = new ArrayDeque<>();
            gift.getAsJsonArray("codes").forEach(c -> codes.add(c.getAsString()));
            giftCodes.put(str(gift, "giftId"), codes);
        }
        server.list("tickets").forEach(t -> ticketsLeft.put(str(t, "ticketid"), Integer.parseInt(str(t, "count"))));
    }

    static JsonObject rc(int rc, Object... more) {
        JsonObject o = obj(more);
        o.addProperty("rc", rc);
        return o;
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code of a captcha session: four digits made when the session is first seen (its image asked for), then kept. */
    String captcha(String session) {
        return captchas.computeIfAbsent(session, s -> String.format("%04d", random.nextInt(10000)));
    }

    /** Whether the claim carries the code of its captcha session (imgcode, sessionid). */
    private boolean captchaOk(StandInServer.Req req) {
        return !req.get("imgcode").isEmpty() && req.get("imgcode").equals(captchas.get(req.get("sessionid")));
    }

    /** Whether user has booked the game of bookingid in this run. */
    boolean booked(String user, String bookingid) {
        return bookings.getOrDefault(user, Map.of()).containsKey(bookingid);
    }

    /** Dispatches on the action, or on the page name (account.php → "account") when there is none. */
    Object answer(String action, StandInServer.Req req) {
        String key = action.isEmpty() ? req.name : action;
        JsonObject user = user(req);
        String name = user == null ? "" : str(user, "username");
        Object centre = userCentre(key, user, req);
        if (centre != null) {
            return centre;
        }
        Object perks = olderPerks(key, req);
        if (perks != null) {
            return perks;
        }
        switch (key) {
            case "appauth":
                return appauth(req);
            case "paylist":
                return server.data.get("payModes");
            case "getactivitydescription": {
                // the older account centre's latest activity: the first ongoing welfare event
                JsonObject a = server.list("activities").stream()
                        .filter(x -> "welfare".equals(str(x, "type")) && "ongoing".equals(str(x, "status"))).findFirst().orElse(null);
                return a == null ? rc(-1) : rc(0, "activity", obj("url", str(a, "activityUrl"), "title", str(a, "title"), "description", str(a, "description")));
            }
            case "register":
                return register(req);
            case "login": {
                JsonObject account = find(req.get("username").isEmpty() ? req.get("phonenumber") : req.get("username"));
                boolean ok = account != null && str(account, "password").equals(req.get("password"));
                return ok ? session(account, req) : rc(-4, "msg", "用户名或密码错误");
            }
            case "tbd":
                // the third party's code exchanged for its token and the user's openid
                return req.get("code").isEmpty() ? rc(-1, "msg", "缺少code") : obj("access_token", md5("token" + req.get("type") + req.get("code")),
                        "openid", md5(req.get("type") + req.get("code")));
            case "thirdpartylogin":
                return thirdPartyLogin(req);
            case "check_account":
                return rc(find(req.get("username").isEmpty() ? req.get("phonenumber") : req.get("username")) == null ? 0 : -2);
            case "SendTemplateSMS": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(req.get("phonenumber"), code);
                System.out.println("[stand-in] SMS code for " + req.get("phonenumber") + ": " + code);
                return rc(0, "success", true, "errorcode", "");
            }
            case "bindphonenumber":
                return bindPhone(req);
            case "rebindphone":
                if (user == null || !smsOk(str(user, "phonenumber"), req.get("oldcode")) || !smsOk(req.get("newphone"), req.get("newcode"))) {
                    return rc(user == null ? -4 : -8);
                }
                user.addProperty("phonenumber", req.get("newphone"));
                return rc(0);
            case "resetpassword": {
                JsonObject account = find(req.get("phonenumber"));
                if (!smsOk(req.get("phonenumber"), req.get("smscode")) || account == null) {
                    return rc(account == null ? -3 : -8);
                }
                account.addProperty("password", req.get("password"));
                return rc(0);
            }
            case "changepassword": {
                JsonObject account = accounts.get(req.get("username"));
                if (account == null || !str(account, "password").equals(req.get("oldpassword"))) {
                    return rc(-4);
                }
                account.addProperty("password", req.get("password"));
                return rc(0);
            }
            case "destroyaccount":
                if (user == null || !smsOk(str(user, "phonenumber"), req.get("smscode"))) {
                    return rc(user == null ? -4 : -8);
                }
                accounts.remove(name);
                return rc(0);
            case "getaccountinfo":
            case "getlevelinfo":
                return user == null ? rc(-4) : plain(key, "username", name, "phonenumber", str(user, "phonenumber"));
            case "getidinfo":
                return user == null ? rc(-4) : rc(0, "idcard", obj("name", str(user, "idname"), "idnumber", str(user, "idnumber")),
                        "userflag", userflag(user), "verifyid", user.get("verifyid"));
            case "saveidinfo":
                if (user == null) {
                    return rc(-4);
                }
                user.addProperty("idname", req.get("name"));
                user.addProperty("idnumber", req.get("idnumber"));
                user.addProperty("verifyid", user.get("verifyid").getAsInt() | 4);
                return rc(0);
            case "GetGiftsName2":
                // by game id (data) or, for the SDK's gift detail, by game name (name); the SDK sends
                // only the user name with this list: its claims are shown by name
                JsonObject byName = accounts.get(req.get("username"));
                return rc(0, "data", array(gifts(g -> str(g, "game").equals(req.get("gameid")), byName)),
                        "name", array(gifts(g -> !req.get("keyword").isEmpty() && str(server.game(str(g, "game")), "name").equals(req.get("keyword")), byName)));
            case "GetGiftsByAppid": {
                List<JsonObject> gifts = gifts(g -> str(server.game(str(g, "game")), "appid").equals(req.get("appid")), user);
                gifts.forEach(g -> List.of("start_date", "date").forEach(d -> g.addProperty(d, seconds(str(g, d)))));
                return rc(0, "data", array(gifts));
            }
            case "GetGiftsByGame":
            case "GetNewestGameGifts":
                return rc(0, "data", array(page(giftsByGame(user), req)));
            case "GetUserGifts":
                return user == null ? rc(-4) : rc(0, "usergifts", array(page(gifts(g -> claimed(user).containsKey(str(g, "giftId")), user), req)));
            case "GetGifts":
                return captchaOk(req) ? claimGift(user, req.get("giftid")) : CAPTCHA_WRONG;
            case "GetAllGifts": {
                if (!captchaOk(req)) {
                    return CAPTCHA_WRONG;
                }
                List<String> codes = new ArrayList<>();
                // by the game, or with no game id (the SDK centre's claim-all) the gifts of the app asked for
                server.list("gifts").stream().filter(g -> user != null && (str(g, "game").equals(req.get("gameid"))
                        || "".equals(req.get("gameid")) && appid(g).equals(req.get("limit_appid"))))
                        .map(g -> str(claimGift(user, str(g, "giftId")).getAsJsonObject("code"), "code"))
                        .filter(c -> !c.isEmpty()).forEach(codes::add);
                return rc(user == null ? -4 : 0, "code", obj("code", String.join(",", codes),
                        "msg", codes.isEmpty() ? "没有可领取的礼包" : ""));
            }
            case "ticket_list":
                return rc(0, "tickets", array(tickets(t -> appid(t).equals(req.get("limit_appid")), user)));
            case "get_ticket":
                return claimTicket(user, req.get("ticketid"));
            case "get_all_tickets": {
                long got = server.list("tickets").stream().filter(t -> user != null && appid(t).equals(req.get("limit_appid")))
                        .filter(t -> claimTicket(user, str(t, "ticketid")).get("got").getAsBoolean()).count();
                return rc(user == null ? -4 : 0, "msg", got > 0 ? "成功领取" + got + "张点券" : "没有可领取的点券");
            }
            case "event_ticket":
                return eventTickets(req.get("topicid"), accounts.get(req.get("username")));
            case "getdiscountticket":
            case "getdiscountticketcount":
            case "getvaliddiscountticket": {
                // type invalid: the user's expired tickets; otherwise those still valid
                boolean expired = "invalid".equals(req.get("type"));
                List<JsonObject> own = claimedTickets.getOrDefault(name, List.of()).stream()
                        .filter(id -> expired == Long.parseLong(str(ticket(id), "enddate")) < System.currentTimeMillis() / 1000)
                        .map(id -> coupon(ticket(id), user)).collect(Collectors.toList());
                return rc(0, "count", own.size(), "tickets", array(page(own, req)));
            }
            case "detailex": {
                JsonObject game = server.game(req.get("gameid"));
                String id = game == null ? "-" : str(game, "id");
                return rc(0, "booking", game != null && booked(name, str(game, "bookingid")) ? 1 : 0,
                        "gifts", array(gifts(g -> str(g, "game").equals(id), user)),
                        "tickets", array(tickets(t -> str(t, "game").equals(id), user)), "info", obj("premium", 0, "xypoint", 0));
            }
            case "gamebookinglist":
            case "gamecalendar":
                return rc(0, "app", array(page(bookable(name, req.get("gameid")), req)));
            case "userbooked":
            case "autodownload":
                return rc(0, "app", array(bookable(name, "").stream().filter(b -> b.get("booking").getAsInt() == 1)
                        .filter(b -> key.equals("userbooked") || b.get("download").getAsInt() == 1).collect(Collectors.toList())));
            case "gamebooking":
                if (user == null) {
                    return rc(-4);
                }
                bookings.computeIfAbsent(name, u -> new LinkedHashMap<>()).put(req.get("bookingid"), req.getInt("download", 0));
                return rc(0, "bookingcount", bookingCount(req.get("bookingid")));
            case "downloadgame":
                if (booked(name, req.get("bookingid"))) {
                    bookings.get(name).put(req.get("bookingid"), 2);
                }
                return rc(0);
            case "pay": {
                String orderno = "SO" + System.currentTimeMillis() + orders.size();
                orders.add(obj("orderno", orderno, "appname", str(app(req.get("appid")), "name"), "subject", req.get("subject"),
                        "amount", req.getInt("amount", 0), "channel", req.get("paytype"), "username", req.get("username"),
                        "createdtime", String.valueOf(System.currentTimeMillis() / 1000)));
                JsonObject data = obj("orderno", orderno, "code", payPage(orderno));
                if (replySecret != null) {
                    // a custom-channel reply: sign = md5(data as the client prints it, "/" escaped, + secret)
                    data.addProperty("sign", md5(GSON.toJson(data).replace("/", "\\/") + replySecret));
                }
                return rc(0, "id", orderno, "data", data);
            }
            case "payresult":
            case "payresultcustom": {
                // switched on, the newest order answers paid (not those that earlier pages still poll)
                String asked = req.get("chargeid").isEmpty() ? req.get("orderno") : req.get("chargeid");
                int paid = ordersPaid && !orders.isEmpty() && str(orders.get(orders.size() - 1), "orderno").equals(asked) ? 1 : 0;
                if (!req.get("chargeid").isEmpty()) {
                    // the older QR pages' poll (AliPay/WeChatPayResultService): rc 1 is paid, rc 0 not yet
                    return rc(orders.stream().anyMatch(o -> str(o, "orderno").equals(req.get("chargeid"))) ? paid : -1);
                }
                return orders.stream().noneMatch(o -> str(o, "orderno").equals(req.get("orderno"))) ? rc(1, "msg", "订单不存在")
                        : rc(0, "paid", paid, "data", obj("paid", paid, "experience", 0, "points", 0, "tickets", new JsonArray()));
            }
            case "refreshpayment":
                return rc(0, "data", obj("code", payPage(req.get("orderno"))));
            case "calpriceex": {
                // the amount less what the user's ticket named by discountid takes off, if the amount reaches it
                int amount = req.getInt("amount", 0);
                JsonObject t = claimedTickets.getOrDefault(req.get("username"), List.of()).contains(req.get("discountid"))
                        ? ticket(req.get("discountid")) : null;
                int deduct = t == null || amount < t.get("overamount").getAsInt() ? 0 : "discount".equals(str(t, "category"))
                        ? amount * (100 - t.get("rate").getAsInt()) / 100 : Math.min(amount, t.get("reduceamount").getAsInt());
                return rc(0, "amount", amount, "payAmount", amount - deduct, "ticket", deduct == 0 ? null : obj("deduct", deduct));
            }
            case "xypay":
            case "pointsconvertxyb":
                return rc(-1, "msg", key.equals("xypay") ? "余额不足" : "积分不足");
            case "paymentrecord": {
                List<JsonObject> mine = orders.stream().filter(o -> !name.isEmpty() && str(o, "username").equals(name)).collect(Collectors.toList());
                return rc(0, "maxcount", mine.size(), "record", array(page(mine, req)));
            }
            case "GetInfoFromAppid":
                return rc(0, "apk", array(server.list("games").stream().filter(g -> str(g, "appid").equals(req.get("appid")))
                        .collect(Collectors.toList())));
            case "getfloatmsg":
                return new JsonArray();
            case "heartbeat":
                // an app under play-time control (durationctrl 1) logs out accounts without a real-name check
                return app(req.get("appid")).has("durationctrl") && app(req.get("appid")).get("durationctrl").getAsInt() == 1
                        && accounts.containsKey(req.get("username")) && (accounts.get(req.get("username")).get("verifyid").getAsInt() & 4) == 0
                        ? rc(1, "msg", "未实名认证的账号游戏时间已用完") : rc(0);
            case "getdiscountapps": {
                // the games a ticket of the user applies to
                JsonObject t = ticket(req.get("ticketid"));
                return t == null ? rc(-1) : rc(0, "limittype", "whitelist", "apps", array(List.of(obj("name", str(server.game(str(t, "game")), "name")))));
            }
            case "gettokenlist":
                return tokenList(user);
            case "getwechatqr": {
                // the QR a phone's WeChat would scan; tbd.php takes its ticket as the approved code
                String ticket = "wx" + (100000 + random.nextInt(900000));
                return rc(0, "url", server.baseUrl() + "pages/wechat-login-" + ticket + ".html", "ticket", ticket, "expireSeconds", 300);
            }
            default:
                return plain(key);
        }
    }

    /** rc 0 with the plain answer of the data file for key (the fresh state of an account, empty lists), plus more. */
    private JsonObject plain(String key, Object... more) {
        JsonObject answer = rc(0, more);
        JsonElement plain = server.data.getAsJsonObject("plainAnswers").get(key);
        if (plain != null) {
            plain.getAsJsonObject().entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
        }
        return answer;
    }

    // ---- the user centre (data block "userCentre"): balances, levels, points, bills, messages, banners ----

    /** The messages' dates as the message page shows them (MsgAdapter shows the field as it comes), in Beijing time. */
    private static final DateTimeFormatter MSG_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.ofHours(8));
    /** Bills are answered this many to a page when the request names no count. */
    private static final int BILL_PAGE = 5;
    private final Map<String, JsonObject> centreAccounts = new HashMap<>();
    /** The login popups (action + user name) already answered. */
    private final Set<String> popupsShown = new HashSet<>();

    /** At most a page of bills from the offset the SDK sends. */
    private static JsonArray billPage(List<JsonObject> bills, int from) {
        from = Math.min(from, bills.size());
        return array(bills.subList(from, Math.min(bills.size(), from + BILL_PAGE)));
    }

    /** The centre state of an account: its own copy of userCentre.account, made on first sight. */
    private JsonObject centreAccount(JsonObject user) {
        return centreAccounts.computeIfAbsent(str(user, "username"),
                u -> server.data.getAsJsonObject("userCentre").getAsJsonObject("account").deepCopy());
    }

    /** The level entry of userCentre.levels for level, or null. */
    private JsonObject level(int level) {
        for (JsonElement l : server.data.getAsJsonObject("userCentre").getAsJsonArray("levels")) {
            if (l.getAsJsonObject().get("level").getAsInt() == level) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    /** The centre's actions, or null for any other. Signed-in only where the data is the user's. */
    private Object userCentre(String key, JsonObject user, StandInServer.Req req) {
        JsonObject data = server.data.getAsJsonObject("userCentre");
        List<String> mine = List.of("getaccountinfo", "getlevelinfo", "pointsconvertxyb", "getxybbill", "pointrecord",
                "getlevelup", "getpresentercoupons");
        if (mine.contains(key) && user == null) {
            return rc(-4);
        }
        switch (key) {
            case "getaccountinfo":
                return withAccount(key, user);
            case "getlevelinfo": {
                JsonObject a = centreAccount(user);
                JsonObject l = level(a.get("level").getAsInt());
                return rc(0, "levelinfo", obj("id", a.get("level"), "level", a.get("level"), "experience", a.get("experience"),
                        "nextlevelexperience", a.get("nextlevelexperience"), "monthrechargerebate", l == null ? "0" : str(l, "monthrechargerebate")));
            }
            case "getlevellist":
                return rc(0, "levellist", data.get("levels"), "weekpayrecharge", new JsonArray(), "privileges", data.get("privileges"),
                        "levelgroup", data.get("levelgroup"));
            case "pointsconvertinfo":
                return rc(0, "ratio", data.getAsJsonObject("convert").get("ratio"), "validitytime", str(data.getAsJsonObject("convert"), "validitytime"));
            case "pointsconvertxyb": {
                // whole XY coins only, and no more points than the account holds: rc 3 (over the limit) otherwise
                JsonObject a = centreAccount(user);
                int ratio = data.getAsJsonObject("convert").get("ratio").getAsInt();
                int points = req.getInt("points", 0);
                if (points <= 0 || points % ratio != 0 || points > a.get("points").getAsInt()) {
                    return rc(3, "msg", "积分不足");
                }
                a.addProperty("points", a.get("points").getAsInt() - points);
                a.addProperty("xymoney", a.get("xymoney").getAsInt() + points / ratio * 100);
                return withAccount("getaccountinfo", user);
            }
            case "getxybbill":
                // count is the page size: a shorter page is the last (SdkBillFragment stops paging on it)
                return rc(0, "count", BILL_PAGE, "recorders", billPage(centreList("xybBills"), req.getInt("position", 0)));
            case "pointrecord":
                // pages from the rows the SDK holds (points), as getxybbill does
                return rc(0, "count", BILL_PAGE, "data", billPage(centreList("pointBills"), req.getInt("points", 0)));
            case "getmsg":
                return rc(0, "msg", array(centreList("messages").stream().map(m -> {
                    JsonObject out = m.deepCopy();
                    out.addProperty("date", MSG_DATE.format(Instant.ofEpochSecond(Long.parseLong(str(m, "date")))));
                    return out;
                }).collect(Collectors.toList())));
            case "gethomebanner":
                return rc(0, "list", data.get("homeBanners"));
            case "getlevelup": {
                // the account's reached level, told once per account (the login popup's level-up page)
                JsonObject a = centreAccount(user);
                JsonObject l = level(a.get("level").getAsInt());
                return popupsShown.add(key + str(user, "username")) && l != null
                        ? rc(0, "levelup", obj("level", str(l, "level"), "iconurl", str(l, "iconurl1"))) : rc(0);
            }
            case "getpresentercoupons": {
                // userCentre.presentTickets, told once per account (the login popup's coupon page) and then the account's coupons
                List<JsonObject> given = new ArrayList<>();
                if (popupsShown.add(key + str(user, "username"))) {
                    centreList("presentTickets").forEach(p -> given.add(obj("count", p.get("count"), "ticket", coupon(ticket(str(p, "ticketid")), user))));
                    centreList("presentTickets").forEach(p -> claimedTickets.computeIfAbsent(str(user, "username"), u -> new ArrayList<>())
                            .addAll(Collections.nCopies(p.get("count").getAsInt(), str(p, "ticketid"))));
                }
                return rc(0, "presenttickets", array(given));
            }
            default:
                return null;
        }
    }

    private List<JsonObject> centreList(String name) {
        List<JsonObject> out = new ArrayList<>();
        server.data.getAsJsonObject("userCentre").getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** The account answer: the user's name, phone and real-name state with its centre state. */
    private JsonObject withAccount(String key, JsonObject user) {
        JsonObject answer = plain(key, "username", str(user, "username"), "phonenumber", str(user, "phonenumber"),
                "userflag", userflag(user), "verifyid", user.get("verifyid"));
        centreAccount(user).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
        return answer;
    }

    /** The older copy's XY-coin detail (gettokenlist): the account's balance as recharged coins, no time-limited ones. */
    private JsonObject tokenList(JsonObject user) {
        return user == null ? rc(-4) : rc(0, "recharge", centreAccount(user).get("xymoney"), "rebate", 0, "token", 0,
                "count", 0, "recorders", new JsonArray());
    }

    // ---- accounts ----

    /** The account named by username whose password (or third-party token) matches, or null. */
    private JsonObject user(StandInServer.Req req) {
        JsonObject account = accounts.get(req.get("username"));
        String password = req.get("password");
        return account != null && (str(account, "password").equals(password)
                || !str(account, "token").isEmpty() && password.endsWith(str(account, "token"))) ? account : null;
    }

    /** The account registered under username, or null (the older market's requests name only the user). */
    JsonObject account(String username) {
        return accounts.get(username);
    }

    /** The account with that user name or phone number. */
    private JsonObject find(String nameOrPhone) {
        return accounts.values().stream().filter(a -> !nameOrPhone.isEmpty()
                && (str(a, "username").equals(nameOrPhone) || str(a, "phonenumber").equals(nameOrPhone))).findFirst().orElse(null);
    }

    private boolean smsOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private JsonObject app(String appid) {
        return server.list("apps").stream().filter(a -> str(a, "appid").equals(appid)).findFirst().orElse(new JsonObject());
    }

    /** Accepts an app of the data file whose request carries the sign FunctionHelper.getSign makes with its secret. */
    private JsonObject appauth(StandInServer.Req req) {
        JsonObject app = app(req.get("appid"));
        TreeMap<String, String> signed = new TreeMap<>(req.params);
        signed.keySet().removeAll(UNSIGNED);
        String content = signed.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        // the older SDK copy (personal.PersonalUtils.initAccount) signs md5(appid + channel + hostchannel + secret)
        boolean older = md5(req.get("appid") + req.get("channel") + req.get("hostchannel") + str(app, "appsecret")).equals(req.get("sign"));
        if (!app.has("appsecret") || !older && !md5(content + str(app, "appsecret")).equals(req.get("sign"))) {
            return rc(-1, "msg", "appid或签名错误");
        }
        String conversion = req.get("conversion_id").isEmpty() ? "cv" + (1000 + random.nextInt(9000)) : req.get("conversion_id");
        return rc(0, "name", str(app, "name"), "conversion_id", conversion, "durationctrl", app.get("durationctrl"),
                "path", str(app, "path"), "ft", app.get("ft"));
    }

    /** By phone (username empty: the phone is the name) with its SMS code, or by user name. */
    private JsonObject register(StandInServer.Req req) {
        String phone = req.get("phonenumber");
        String name = req.get("username").isEmpty() ? phone : req.get("username");
        if (!phone.isEmpty() && !smsOk(phone, req.get("smscode"))) {
            return rc(-8);
        }
        if (name.isEmpty() || find(name) != null || find(phone) != null) {
            return rc(-3);
        }
        JsonObject account = obj("username", name, "phonenumber", phone, "password", req.get("password"), "verifyid", verifyid(req));
        accounts.put(name, account);
        return session(account, req, "points", 0, "bindphonepoints", 0, "experience", 0, "bindphoneexperience", 0);
    }

    /** 1 for an account whose ID info was saved (verifyid bit 4, "done"), as GameUserInfo reads it; else 0. */
    private static int userflag(JsonObject account) {
        return (account.get("verifyid").getAsInt() & 4) != 0 ? 1 : 0;
    }

    /** A new account's real-name bits (1 needed, 2 forced, 4 done): the app's "verifyid" in the data file, else 0. */
    private int verifyid(StandInServer.Req req) {
        JsonObject app = app(req.get("appid"));
        return app.has("verifyid") ? app.get("verifyid").getAsInt() : 0;
    }

    /** Third-party accounts are made on first sight (newaccount "1") and sign in with the token. */
    private JsonObject thirdPartyLogin(StandInServer.Req req) {
        String name = req.get("thirdlogintype") + "_" + req.get("openid");
        boolean fresh = !accounts.containsKey(name);
        if (fresh) {
            accounts.put(name, obj("username", name, "phonenumber", "", "password", md5(name + random.nextInt()), "verifyid", verifyid(req)));
        }
        accounts.get(name).addProperty("token", req.get("accesstoken"));
        return session(accounts.get(name), req, "newaccount", fresh ? "1" : "0");
    }

    /** A login reply: the account, a timestamp signed for the game with the app's secret, the app's switches. */
    private JsonObject session(JsonObject account, StandInServer.Req req, Object... more) {
        JsonObject app = app(req.get("appid"));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String name = str(account, "username");
        JsonObject answer = rc(0, "username", name, "phonenumber", str(account, "phonenumber"), "password", str(account, "password"),
                "timestamp", timestamp, "sign", md5(name + timestamp + str(app, "appsecret")), "userflag", userflag(account),
                "verifyid", account.get("verifyid"), "ft", app.has("ft") ? app.get("ft") : 0, "newaccount", "0",
                "conversion_id", req.get("conversion_id"));
        obj(more).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    private JsonObject bindPhone(StandInServer.Req req) {
        JsonObject account = accounts.get(req.get("username"));
        JsonObject other = find(req.get("phonenumber"));
        if (!smsOk(req.get("phonenumber"), req.get("smscode"))) {
            return rc(-8);
        }
        if (account == null || other != null && other != account) {
            return rc(-2);
        }
        account.addProperty("phonenumber", req.get("phonenumber"));
        if (!req.get("password").isEmpty()) {
            account.addProperty("password", req.get("password"));
        }
        return session(account, req, "bindphonepoints", 0, "bindphoneexperience", 0);
    }

    // ---- gifts and tickets ----

    Map<String, String> claimed(JsonObject user) {
        return user == null ? Map.of() : claimedGifts.getOrDefault(str(user, "username"), Map.of());
    }

    /**
     * Gifts as GiftListResult.GiftBean (with the names GameGiftResultBean and GiftbagEntity use as
     * well); code and status 1 where the user claimed one.
     */
    List<JsonObject> gifts(Predicate<JsonObject> which, JsonObject user) {
        return server.list("gifts").stream().filter(which).map(g -> {
            JsonObject game = server.game(str(g, "game"));
            String code = claimed(user).getOrDefault(str(g, "giftId"), "");
            String name = str(game, "name");
            return obj("giftId", str(g, "giftId"), "gameId", str(game, "id"), "game_name", name, "gameName", name,
                    "name", str(g, "name"), "giftname", str(g, "name"), "giftsName", str(g, "name"), "action", str(g, "action"),
                    "demand", str(g, "demand"), "icon", str(game, "iconUrl"), "source", str(game, "from"), "content", str(g, "content"),
                    "method", str(g, "method"), "start_date", str(g, "start_date"), "startDate", str(g, "start_date"), "date", str(g, "date"),
                    "total", String.valueOf(g.getAsJsonArray("codes").size()), "left", String.valueOf(giftCodes.get(str(g, "giftId")).size()),
                    "code", code, "status", code.isEmpty() ? 0 : 1);
        }).collect(Collectors.toList());
    }

    /** One entry per game with gifts: {gameName, gameId, icon, source, gifts}. */
    private List<JsonObject> giftsByGame(JsonObject user) {
        Map<String, JsonObject> games = new LinkedHashMap<>();
        for (JsonObject g : gifts(x -> true, user)) {
            games.computeIfAbsent(str(g, "gameId"), id -> obj("gameName", str(g, "game_name"), "gameId", id, "icon", str(g, "icon"),
                    "source", str(g, "source"), "gifts", new JsonArray())).getAsJsonArray("gifts").add(g);
        }
        return new ArrayList<>(games.values());
    }

    /** The first claim takes a code and keeps it; a second claim answers "already got" with no new code. */
    JsonObject claimGift(JsonObject user, String giftId) {
        Deque<String> left = giftCodes.get(giftId);
        if (user == null || left == null) {
            return rc(user == null ? -4 : -1, "code", obj("code", "", "msg", user == null ? "请先登录" : "礼包不存在"));
        }
        Map<String, String> mine = claimedGifts.computeIfAbsent(str(user, "username"), u -> new LinkedHashMap<>());
        if (mine.containsKey(giftId) || left.isEmpty()) {
            return rc(0, "code", obj("code", "", "msg", mine.containsKey(giftId) ? "您已领取过该礼包" : "礼包已领完"));
        }
        mine.put(giftId, left.poll());
        return rc(0, "code", obj("code", mine.get(giftId), "msg", "领取成功"));
    }

    private JsonObject ticket(String id) {
        return server.list("tickets").stream().filter(t -> str(t, "ticketid").equals(id)).findFirst().orElse(null);
    }

    private String appid(JsonObject withGame) {
        return str(server.game(str(withGame, "game")), "appid");
    }

    /** Tickets as TicketListResult.TicketBean: count left, got "1" where the user claimed one. */
    private List<JsonObject> tickets(Predicate<JsonObject> which, JsonObject user) {
        List<String> mine = user == null ? List.of() : claimedTickets.getOrDefault(str(user, "username"), List.of());
        return server.list("tickets").stream().filter(which).map(t -> {
            JsonObject out = t.deepCopy();
            out.remove("game");
            out.addProperty("count", String.valueOf(ticketsLeft.get(str(t, "ticketid"))));
            out.addProperty("got", mine.contains(str(t, "ticketid")) ? "1" : "0");
            out.addProperty("mreduceamount", 0);
            return out;
        }).collect(Collectors.toList());
    }

    /** A ticket as the SDK's CouponBaseBean. */
    private JsonObject coupon(JsonObject t, JsonObject user) {
        JsonObject c = tickets(x -> x == t, user).get(0);
        c.addProperty("id", Integer.parseInt(str(t, "ticketid")));
        c.addProperty("limittype", "app");
        c.addProperty("useable", 1);
        c.addProperty("notice", str(t, "appcondition"));
        c.add("apps", array(List.of(obj("name", str(server.game(str(t, "game")), "name")))));
        return c;
    }

    /** {msg, got: whether this call took the ticket}; a second claim only says it was got before. */
    private JsonObject claimTicket(JsonObject user, String id) {
        List<String> mine = user == null ? null : claimedTickets.computeIfAbsent(str(user, "username"), u -> new ArrayList<>());
        String refused = user == null ? "请先登录" : ticket(id) == null ? "点券不存在"
                : mine.contains(id) ? "您已领取过该点券" : ticketsLeft.get(id) <= 0 ? "点券已领完" : null;
        if (refused != null) {
            return rc(user == null ? -4 : ticket(id) == null ? -1 : 0, "msg", refused, "got", false);
        }
        ticketsLeft.merge(id, -1, Integer::sum);
        mine.add(id);
        return rc(0, "msg", "领取成功", "got", true);
    }

    /** A ticket topic as GameEventBean: its games, each with its tickets as coupons. */
    private JsonObject eventTickets(String topicId, JsonObject user) {
        JsonObject topic = server.list("ticketEvents").stream().filter(e -> str(e, "topicid").equals(topicId)).findFirst().orElse(new JsonObject());
        JsonArray apps = new JsonArray();
        for (JsonElement id : topic.has("games") ? topic.getAsJsonArray("games") : new JsonArray()) {
            JsonObject g = server.game(id.getAsString());
            apps.add(obj("id", str(g, "id"), "appid", str(g, "appid"), "name", str(g, "name"), "iconurl", str(g, "iconUrl"),
                    "categoryMark", str(g, "categoryMark"), "from", str(g, "from"), "packageName", str(g, "packageName"),
                    "downloadUrl", str(g, "downloadUrl"), "tickets", array(server.list("tickets").stream()
                            .filter(t -> str(t, "game").equals(str(g, "id"))).map(t -> coupon(t, user)).collect(Collectors.toList()))));
        }
        return rc(0, "title", str(topic, "title"), "notice", str(topic, "notice"), "imageurl", str(topic, "imageurl"), "apps", apps);
    }

    // ---- bookings and payment ----

    int bookingCount(String bookingid) {
        int base = server.list("games").stream().filter(g -> str(g, "bookingid").equals(bookingid))
                .mapToInt(g -> Integer.parseInt(str(g, "usercount"))).sum();
        return base + (int) bookings.values().stream().filter(b -> b.containsKey(bookingid)).count();
    }

    /**
     * The games open for booking (or the one of gameId) as BookGameInfo, with the user's booking and download choice;
     * its appid is the market's game id, with which the booking lists open the game's detail.
     */
    private List<JsonObject> bookable(String user, String gameId) {
        Map<String, Integer> mine = bookings.getOrDefault(user, Map.of());
        return server.list("games").stream().filter(g -> !str(g, "bookingid").isEmpty() && (gameId.isEmpty() || gameId.equals(str(g, "id"))))
                .map(g -> obj("id", str(g, "bookingid"), "appid", str(g, "id"), "from", str(g, "from"), "name", str(g, "name"),
                        "packageName", str(g, "packageName"), "versionCode", str(g, "versionCode"), "apkSize", str(g, "apkSize"),
                        "bitLimit", g.get("bitLimit"), "categroy", str(g, "categoryName"), "categoryMark", str(g, "categoryMark"),
                        "descrption", str(g, "description"), "iconurl", str(g, "iconUrl"), "imageurl", str(g, "backgroundimage"),
                        "downloadurl", str(g, "downloadUrl"), "downloadtime", str(g, "downloadtime"),
                        "fuzzydownloadtime", str(g, "fuzzydownloadtime"), "usercount", String.valueOf(bookingCount(str(g, "bookingid"))),
                        "booking", mine.containsKey(str(g, "bookingid")) ? 1 : 0, "download", mine.getOrDefault(str(g, "bookingid"), 0)))
                .collect(Collectors.toList());
    }

    private String payPage(String orderno) {
        return server.baseUrl() + "pages/pay-" + orderno + ".html";
    }

    private static long seconds(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.ofHours(8)).toEpochSecond();
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the older SDK copy's perks (data block "olderPerks"): the check-in week, make-up days, download tasks ----

    /** Per account: the check-in week's days done, and the download tasks rewarded (package names). */
    private final Map<String, boolean[]> checkinDone = new HashMap<>();
    private final Map<String, List<String>> downloadsRewarded = new HashMap<>();

    /**
     * The older copy's check-in and download-task actions, or null for any other. Its requests name the
     * user (its own password field is never written), so the user is found by name; rebindphone from that
     * copy (no password) too.
     */
    private Object olderPerks(String key, StandInServer.Req req) {
        JsonObject perks = server.data.getAsJsonObject("olderPerks");
        JsonObject user = accounts.get(req.get("username"));
        int current = perks.get("current").getAsInt();
        JsonArray tasks = perks.getAsJsonArray("tasks");
        JsonArray prices = perks.getAsJsonArray("retroactivexybs");
        switch (key) {
            case "geteverydaytasks":
                return rc(0, "tasks", tasks);
            case "getretroactiveinfo":
                return rc(0, "retroactivexybs", prices);
            case "gettasks": {
                // the download tasks: games of the data file, each download worth the "download" task
                JsonObject reward = task(tasks, "download");
                return array(elements(perks.getAsJsonArray("downloadGames")).map(id -> server.game(id.getAsString())).map(g -> obj(
                        "packageName", str(g, "packageName"), "name", str(g, "name"), "description", str(g, "shortDescription"),
                        "iconUrl", str(g, "iconUrl"), "downloadUrl", server.baseUrl() + "files/" + str(g, "packageName") + ".apk",
                        "source", str(g, "from"), "points", str(reward, "points"), "experience", str(reward, "experience"),
                        "categoryName", "游戏")).collect(Collectors.toList()));
            }
            case "rebindphone":
                if (!req.get("password").isEmpty()) {
                    return null;
                }
                if (user == null || !smsOk(str(user, "phonenumber"), req.get("oldcode")) || !smsOk(req.get("newphone"), req.get("newcode"))) {
                    return rc(user == null ? -4 : -8);
                }
                user.addProperty("phonenumber", req.get("newphone"));
                return rc(0, "bindphonepoints", 0, "bindphoneexperience", 0);
            default:
                break;
        }
        if (!List.of("getattendance", "attendance", "retroactive", "finishtasks", "download").contains(key)) {
            return null;
        }
        if (user == null) {
            return rc(-4);
        }
        JsonObject a = centreAccount(user);
        boolean[] done = checkinDone.computeIfAbsent(str(user, "username"), u -> new boolean[7]);
        List<String> rewarded = downloadsRewarded.computeIfAbsent(str(user, "username"), u -> new ArrayList<>());
        switch (key) {
            case "getattendance": {
                // the week around today: today is day current, the days before it were missed unless made up
                long today = LocalDate.now().atStartOfDay().toEpochSecond(ZoneOffset.UTC);
                List<JsonObject> days = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    days.add(obj("done", done[i] ? 1 : 0, "taskdate", String.valueOf(today + (i + 1 - current) * 86400L), "category", "attendance"));
                }
                return rc(0, "current", current, "attendance", array(days));
            }
            case "attendance":
                if (done[current - 1]) {
                    return rc(1, "msg", "今天已签到");
                }
                done[current - 1] = true;
                return reward(a, nth(tasks, "attendance", current - 1));
            case "retroactive": {
                // a missed day before today, paid from the XY-coin balance: rc 2 when it is short
                int day = req.getInt("index", 0);
                if (day < 1 || day >= current || done[day - 1]) {
                    return rc(3, "msg", "不能补签");
                }
                int cost = prices.get(day - 1).getAsJsonObject().get("costxyb").getAsInt();
                if (a.get("xymoney").getAsInt() < cost) {
                    return rc(2, "msg", "余额不足");
                }
                a.addProperty("xymoney", a.get("xymoney").getAsInt() - cost);
                done[day - 1] = true;
                JsonObject answer = reward(a, nth(tasks, "attendance", day - 1));
                answer.addProperty("day", day);
                return answer;
            }
            case "finishtasks":
                return rc(0, "tasks", array(rewarded.stream().map(p -> obj("taskid", 8, "packagename", p, "taskdate", 0))
                        .collect(Collectors.toList())));
            default: {
                // download: the reward for a task's game installed, once
                String pkg = req.get("apppackage");
                if (rewarded.contains(pkg)) {
                    return rc(1, "msg", "已领取");
                }
                rewarded.add(pkg);
                return reward(a, task(tasks, "download"));
            }
        }
    }

    /** Adds a task's points and experience to the account; rc 0 with the new totals. */
    private static JsonObject reward(JsonObject account, JsonObject task) {
        account.addProperty("points", account.get("points").getAsInt() + Integer.parseInt(str(task, "points")));
        account.addProperty("experience", account.get("experience").getAsInt() + Integer.parseInt(str(task, "experience")));
        return rc(0, "points", account.get("points"), "experience", account.get("experience"));
    }

    private static JsonObject task(JsonArray tasks, String category) {
        return nth(tasks, category, 0);
    }

    private static JsonObject nth(JsonArray tasks, String category, int n) {
        return elements(tasks).map(JsonElement::getAsJsonObject).filter(t -> str(t, "category").equals(category)).skip(n).findFirst().orElseThrow();
    }

    private static java.util.stream.Stream<JsonElement> elements(JsonArray a) {
        return java.util.stream.StreamSupport.stream(a.spliterator(), false);
    }
}
