package stub;

import com.google.gson.JsonObject;

/**
 * Test-only hooks on the stand-in's data: the data as it answers from it (for tests that change
 * an answer and put it back), and the market app's entry (its ft switch bits, the real-name bits
 * new accounts get, the device-type property path), put back by reset().
 */
public final class StandInData {

    private StandInData() {
    }

    public static JsonObject of(StandInServer server) {
        return server.data;
    }

    public static void app(StandInServer server, String key, Object value) {
        server.data.getAsJsonArray("apps").get(0).getAsJsonObject().add(key, StandInServer.GSON.toJsonTree(value));
    }

    public static void reset(StandInServer server) {
        app(server, "ft", 0);
        app(server, "verifyid", 0);
        app(server, "path", "");
    }

    /** From now on the newest order answers paid (true), or every order unpaid, as the stand-in does by default. */
    public static void payOrders(StandInServer server, boolean paid) {
        synchronized (server) {
            server.sdk.ordersPaid = paid;
        }
    }

    /** The code the stand-in keeps for a captcha session (the one its image shows), made now if not yet asked for. */
    public static String captcha(StandInServer server, String session) {
        return server.captcha(session);
    }

    /** The code of the captcha a gift claim dialog (GiftAndTicketFragment, GiftCodeFragment) shows now: its session's. */
    public static String captcha(StandInServer server, Object dialog) throws ReflectiveOperationException {
        java.lang.reflect.Field session = dialog.getClass().getDeclaredField("session");
        session.setAccessible(true);
        return captcha(server, (String) session.get(dialog));
    }

    /** From now on answers to action wait until another action (or null) is held; other requests are answered meanwhile. */
    public static void hold(StandInServer server, String action) {
        synchronized (server) {
            server.held = action;
            server.notifyAll();
        }
    }

    /** Pay replies carry data.sign made with secret (a custom-channel order), or none when null. */
    public static void signPayReplies(StandInServer server, String secret) {
        synchronized (server) {
            server.sdk.replySecret = secret;
        }
    }
}
