package com.lorretra.xymarket.mobile;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.lorretra.xymarket.XYApplication;
import com.lorretra.market.db.DaoMaster;
import com.lorretra.market.db.DaoSession;
import com.lorretra.xysdk.GameParamInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.greendao.database.Database;

/**
 * The market's Application. After the older market's set-up (XYApplication: Logger, Fresco, its
 * downloader and channel order), onCreate keeps the instance in {@link #application} (used across
 * the market as its Context), sets up the file downloader, opens the greenDAO database of download
 * tasks and creates the WeChat API object that opens mini programs.
 */
public class App extends XYApplication {

    /**
     * The market's own app id and secret for the SDK (initSDK, getBookingList). The first commit
     * names none; these are the market's entry in the stand-in server's data
     * (stubs/server/data/standin-data.json, "apps").
     */
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "standin-secret-10001";
    /**
     * WeChat OpenSDK app id. The first commit names none; this placeholder follows the code's own
     * YOUR_APP_ID convention (XYSDKConfig.MONTHLY_CARD_APP_ID).
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * greenDAO database of download tasks, named apart from the SDK's DownloadDatabase.db and the
     * older market's download.db and cache.db.
     */
    private static final String DB_NAME = "market.db";

    public static Application application;

    private static IWXAPI api;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        FileDownloader.setup(this);
        Database db = new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * A new GameParamInfo with the market's app id and secret on each call.
     */
    public static GameParamInfo getGameInfo() {
        GameParamInfo info = new GameParamInfo();
        info.setAppid(APP_ID);
        info.setAppsecret(APP_SECRET);
        return info;
    }

    public static IWXAPI getApi() {
        return api;
    }
}
