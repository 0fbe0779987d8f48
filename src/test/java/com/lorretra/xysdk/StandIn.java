/*
 * Starts one StandInServer the first time any test asks for it and points the app's server system
 * property at its base URL. game builds the init parameters for app 10001 with the secret the
 * caller chooses.
 */
package com.lorretra.xysdk;

import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;

import stub.StandInServer;

/** Starts the stand-in server (stubs/server) once for the run and points the app's setting at it. */
public final class StandIn {
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "standin-secret-10001";

    private static StandInServer server;

    private StandIn() {
    }

    /**
     * synchronized so that two first callers cannot start two servers; the property override is
     * applied again on every call, not only the first.
     */
    public static synchronized StandInServer use() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        ShadowSystemProperties.override("lorretra.server", server.baseUrl());
        return server;
    }

    public static GameParamInfo game(String secret) {
        GameParamInfo info = new GameParamInfo();
        info.setAppid(APP_ID);
        // The secret is passed in, so tests can init with a wrong one as well as APP_SECRET.
        info.setAppsecret(secret);
        return info;
    }
}
