package com.lorretra.xymarket.utils;

import com.lorretra.xymarket.entity.Apk;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.GiftEntity;
import com.lorretra.xymarket.entity.HotGamesData;

import java.util.ArrayList;
import java.util.List;

/**
 * State the older market's screens share while the app runs.
 */
public class CommonVars {

    /** Class name of the fragment FragUtils shows last. */
    public static String MAIN_CURRENT_PAGE = "";
    /** Failure code of the requests that find no network. */
    public static final int NETWORK_NONE = -1;
    /** The sources ("from") in the server's order of preference (XYApplication). */
    public static List<String> channelOrder = new ArrayList<>();
    /** The apps installed on the device (PackageUtils.getPhoneApps). */
    public static List<AppInfo2> localAppInfo = new ArrayList<>();
    /** The server's newest version of each installed app (the update check). */
    public static List<Apk> localAppList = new ArrayList<>();
    /** Those of localAppList newer than what is installed. */
    public static List<Apk> updateList = new ArrayList<>();
    /** The signed-in user's gifts. */
    public static List<GiftEntity.UsergiftsBean> myGiftsList = new ArrayList<>();
    /** Statistics module of the recommend pages (hot games, new games, hot apps), by page. */
    public static String[] tab = {"hotgame", "newgame", "hotapp"};

    /**
     * Keeps one entry per package: of the same app from several sources, the one whose source
     * comes first in channelOrder (a source not in it comes last); the list order is kept.
     */
    public static List<HotGamesData.ApkBean> filterList(List<HotGamesData.ApkBean> list) {
        List<HotGamesData.ApkBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (HotGamesData.ApkBean bean : list) {
            int found = -1;
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getPackageName() != null && result.get(i).getPackageName().equals(bean.getPackageName())) {
                    found = i;
                    break;
                }
            }
            if (found == -1) {
                result.add(bean);
            } else if (rank(bean.getFrom()) < rank(result.get(found).getFrom())) {
                result.set(found, bean);
            }
        }
        return result;
    }

    private static int rank(String from) {
        int i = channelOrder.indexOf(from);
        return i == -1 ? Integer.MAX_VALUE : i;
    }

    /**
     * Drops packageName from the pending updates, once its new version is being downloaded.
     */
    public static void remove(String packageName) {
        for (int i = updateList.size() - 1; i >= 0; i--) {
            if (updateList.get(i).getPackageName().equals(packageName)) {
                updateList.remove(i);
            }
        }
    }
}
