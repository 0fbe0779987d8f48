/*
 * Builds a new AppBean.AppInfo from an ad-popup AppBean by copying each field through its getter
 * and setter. The result can be passed wherever an AppInfo is expected, and adBean must not be
 * null.
 */
package com.lorretra.xymarket.mobile.utils;

import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.AppBean;

public class BeanTransformUtils {
    public static AppBean.AppInfo AdPopBean2AppInfo(AdPopBean.AppBean adBean){
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setId(adBean.getId());
        appInfo.setFrom(adBean.getFrom());
        appInfo.setName(adBean.getName());
        appInfo.setIconUrl(adBean.getIconUrl());
        appInfo.setDownloadUrl(adBean.getDownloadUrl());
        appInfo.setPackageName(adBean.getPackageName());
        appInfo.setVersionCode(adBean.getVersionCode());
        appInfo.setVersionName(adBean.getVersionName());
        appInfo.setBitLimit(adBean.getBitLimit());
        // Concatenating with an empty string turns the value into text, so 1520 becomes "1520".
        appInfo.setDownloadTimes(adBean.getDownloadTimes()+"");
        appInfo.setLinkUrl(adBean.getLinkUrl());
        appInfo.setType(adBean.getType());
        return appInfo;
    }
}
