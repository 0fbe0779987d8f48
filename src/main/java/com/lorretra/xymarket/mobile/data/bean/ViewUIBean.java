package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * A section of the mini-game page. type is 1 for the recommended strip, 2 for the top three and
 * 3 for the category tabs; arr holds its tabs, each with the mini apps it came with.
 */
public class ViewUIBean extends BaseUIBean {
    private int type;
    private List<ArrBean> arr;

    public int getType() {
        return type;
    }

    public List<ArrBean> getArr() {
        return arr;
    }

    public static class ArrBean extends BaseUIBean {
        private List<MiniAppInfo> miniapps;

        public List<MiniAppInfo> getMiniapps() {
            return miniapps;
        }
    }
}
