package stub;

import com.google.gson.JsonObject;

/** Test-only hook: the stand-in's data as it answers from it, for tests that change an answer (and put it back). */
public final class StandInData {
    private StandInData() {
    }

    public static JsonObject of(StandInServer server) {
        return server.data;
    }
}
