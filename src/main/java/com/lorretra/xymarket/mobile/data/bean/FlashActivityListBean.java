/*
 * Wraps the parsed list of FlashActivityBean entries. It has no setter, so the list may be null.
 */
package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

public class FlashActivityListBean {

    List<FlashActivityBean> list;

    public List<FlashActivityBean> getList() {
        return list;
    }

}
