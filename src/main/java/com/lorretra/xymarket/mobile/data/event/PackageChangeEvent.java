package com.lorretra.xymarket.mobile.data.event;

/**
 * A package was installed ("add") or removed ("remove") on the device.
 */
public class PackageChangeEvent {
    private final String packageName;
    private final String action;

    public PackageChangeEvent(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }
}
