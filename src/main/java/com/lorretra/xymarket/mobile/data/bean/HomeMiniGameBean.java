package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * A page of mini apps for one action and category.
 */
public class HomeMiniGameBean {
    private List<MiniAppInfo> miniapps;

    public List<MiniAppInfo> getMiniapps() {
        return miniapps;
    }
}
