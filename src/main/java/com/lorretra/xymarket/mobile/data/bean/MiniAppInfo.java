package com.lorretra.xymarket.mobile.data.bean;

/**
 * A WeChat mini program. packageId is its user name, which OpUtils.openMiniGame launches;
 * categoryName holds its categories joined by ";".
 */
public class MiniAppInfo {
    private String name;
    private String iconUrl;
    private String packageId;
    private String categoryName;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
