/*
 * Static helpers for the app-market client that work with installed packages and update data.
 * parseVersion turns an update XML stream into an UpdateInfo. The query methods scan
 * PackageManager's installed-package list and return it as InstalledApkInfo objects, a JSON string
 * or a comma-joined string, and canUpdate compares an installed versionCode with a remote one.
 * installApk runs the pm command in a child process, while openApp and uninstallApp fire intents.
 * canInstallWithinCurrEnv relies on Property.getAndroidVer, and no method keeps state between
 * calls.
 */
package com.lorretra.xymarket.mobile.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.lorretra.xymarket.mobile.data.bean.InstalledApkInfo;
import com.lorretra.xymarket.mobile.data.bean.UpdateInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackageUtils {

    /**
     * Only the root element's direct children are read, and nested elements are ignored. A
     * repeated tag overwrites the earlier value, and each value is the node value of the element's
     * first child, so <version>12</version> yields "12".
     */
    public static UpdateInfo parseVersion(InputStream is) throws Exception {
        UpdateInfo ui = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止 DOCTYPE，防止外部实体注入
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时忽略
        }
        DocumentBuilder db = factory.newDocumentBuilder();
        Document doc = db.parse(is);
        Element el = doc.getDocumentElement();
        NodeList childNodes = el.getChildNodes();
        // These defaults survive when a tag is absent, so a document with no version element
        // produces version 0 and empty strings for the rest.
        String versionString = "0";
        String downloadUrl = "";
        String changeLog = "";
        String versionName = "";
        for (int x = 0; x < childNodes.getLength(); x++) {
            Node node = childNodes.item(x);
            if (node.getNodeType() == Node.ELEMENT_NODE) {

                Element cn = (Element) node;
                if ("version".equals(cn.getNodeName())) {
                    versionString = cn.getFirstChild().getNodeValue();
                }
                if ("downloadurl".equals(cn.getNodeName())) {
                    downloadUrl = cn.getFirstChild().getNodeValue();
                }
                if ("changelog".equals(cn.getNodeName())) {
                    changeLog = cn.getFirstChild().getNodeValue();
                }
                if ("versionname".equals(cn.getNodeName())) {
                    versionName = cn.getFirstChild().getNodeValue();
                }
            }
        }
        ui = new UpdateInfo();
        // A non-integer version text such as "1.2" throws NumberFormatException, which reaches the
        // caller because the method declares Exception.
        ui.setVersion(Integer.parseInt(versionString));
        ui.setDownloadurl(downloadUrl);
        ui.setChangelog(changeLog);
        ui.setVersionName(versionName);
        return ui;
    }

    /**
     * The package counts as installed when getPackageInfo returns it; NameNotFoundException is the
     * not-installed path and yields false.
     */
    public static boolean isApkInstalled(String pkgName, Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            return null != packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return false;
        }
    }

    /**
     * 判断当前安卓版本是否满足条件
     */
    public static boolean canInstallWithinCurrEnv(int archMarket) {
        // An archMarket of 0 means no environment restriction, so any device passes.
        if (0 == archMarket) {
            return true;
        }
        // Each environment owns one bit of archMarket; the starting value is the same bit as
        // ANDROID_7_6.
        int mask = 0x08;
        switch (Property.getAndroidVer()) {
            case Property.ANDROID_4_4:
                mask = 0x01;
                break;
            case Property.ANDROID_5_1:
                mask = 0x02;
                break;
            case Property.ANDROID_7_1:
                mask = 0x04;
                break;
            case Property.ANDROID_7_6:
                mask = 0x08;
                break;
            case Property.ANDROID_9_0_ARM64:
                mask = 0x10;
                break;
            case Property.ANDROID_12_0_ARM64:
                mask = 0x20;
                break;
        }
        // Example: archMarket 0x05 on ANDROID_7_1 gives mask 0x04, and 0x04 & 0x05 = 4, so true;
        // on ANDROID_5_1 the mask is 0x02 and the result is 0, so false.
        return (mask & archMarket) != 0;
    }

    /**
     * 安静模式安装刚下载好的安装包
     *
     * @return 0:成功，1:安装包无效，2:失败
     */
    public static int installApk(String apkpath) {
        // The return codes are 0 when pm printed a success word, 1 when the path or file is
        // unusable, and 2 otherwise. Case 2 also covers a process that failed to start or printed
        // nothing.
        int pmResult = 0;
        if (apkpath == null || apkpath.length() == 0) {
            return 1;
        } else {
            File apkFile = new File(apkpath);
            // A nonexistent path already has length 0, so the first test rejects it; the remaining
            // tests also exclude directories.
            if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
                return 1;
            }

            // The path is its own argument element, so it reaches pm without shell parsing; -r
            // lets pm replace an already installed package.
            String[] args = {"pm", "install", "-r", apkpath};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            try {
                process = processBuilder.start();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                String s;

                // stdout is read to its end before stderr is read. Lines are appended without
                // separators, so the later contains checks see one joined string.
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }

                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (successResult != null) {
                        successResult.close();
                    }
                    if (errorResult != null) {
                        errorResult.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (process != null) {
                    process.destroy();
                }
            }
            // Only stdout decides the result, for example output "Success" gives 0, while text
            // found solely on stderr still gives 2.
            if (successMsg.toString().contains("Success") ||successMsg.toString().contains("success")) {
                pmResult = 0;
            } else {
                pmResult = 2;
            }
            Log.d("installSlient", "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);

            return pmResult;
        }

    }

    /**
     * 打开应用
     */
    public static void openApp(Context context, String packageName) {
        // A null name or a package without a launchable activity leaves the method silently with
        // nothing started.
        if (packageName == null) return;
        PackageManager manager = context.getPackageManager();
        Intent openApkIntent = manager.getLaunchIntentForPackage(packageName);

        if (openApkIntent != null) {
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            openApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openApkIntent);
        }
    }

    /**
     * 卸载应用
     */
    public static void uninstallApp(Context context, String packageName) {
        // ACTION_DELETE with a package: URI asks the system uninstaller to confirm, so the removal
        // is interactive and not silent.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    /**
     * 获取当前手机已经安装的所有非系统应用
     */
    public static List<InstalledApkInfo> getAllInstalledPackages(Context context) {
        // Only packages without FLAG_SYSTEM are kept, in the order PackageManager returns them.
        // The first-install time is formatted in the default time zone, and unlike
        // getInstalledPacakgeInfo no icon is loaded here.
        List<InstalledApkInfo> installedPkgList = new LinkedList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> lpp = packageManager.getInstalledPackages(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (int i = 0; i < lpp.size(); i++) {
            if (0 == (lpp.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                InstalledApkInfo installedApkInfo = new InstalledApkInfo();
                installedApkInfo.appName = lpp.get(i).applicationInfo.loadLabel(context.getPackageManager()).toString();
                installedApkInfo.packageName = lpp.get(i).packageName;
                installedApkInfo.versionName = lpp.get(i).versionName;
                installedApkInfo.versionCode = lpp.get(i).versionCode;
                installedApkInfo.insertDate = sdf.format(lpp.get(i).firstInstallTime);
                installedPkgList.add(installedApkInfo);
            }
        }
        return installedPkgList;
    }

    /**
     * 获取某一应用的信息
     */
    public static InstalledApkInfo getInstalledPacakgeInfo(Context context, String packagename) {
        // The scan covers every installed package, system ones included, and returns the first
        // exact name match with its icon as a bitmap, or null when nothing matches.
        PackageManager packageManager = context.getPackageManager();
        InstalledApkInfo installedApkInfo = null;
        List<PackageInfo> lpp = packageManager.getInstalledPackages(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (int i = 0; i < lpp.size(); i++) {
            if (lpp.get(i).packageName.equals(packagename)) {

                installedApkInfo = new InstalledApkInfo();
                installedApkInfo.appName = lpp.get(i).applicationInfo.loadLabel(context.getPackageManager()).toString();
                installedApkInfo.packageName = lpp.get(i).packageName;
                installedApkInfo.versionName = lpp.get(i).versionName;
                installedApkInfo.versionCode = lpp.get(i).versionCode;
                installedApkInfo.insertDate = sdf.format(lpp.get(i).firstInstallTime);
                installedApkInfo.appIcon = ImageLoaderUtils.drawable2Bitmap(lpp.get(i).applicationInfo.loadIcon(context.getPackageManager()));
                return installedApkInfo;
            }

        }
        return null;
    }

    /**
     * 检测是否有可更新的版本
     */
    public static boolean canUpdate(Context context, String packageName, String remote_version_code) {
        // Returns true only when the package is installed and its versionCode is strictly lower;
        // remote "105" against installed 104 gives true, while 105 gives false. A non-numeric
        // remote code is caught and also gives false.
        try {
            int mUpdateCode = Integer.parseInt(remote_version_code);
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> lpp = packageManager.getInstalledPackages(0);
            for (int i = 0; i < lpp.size(); i++) {
                if (lpp.get(i).packageName.equals(packageName)) {
                    if (lpp.get(i).versionCode < mUpdateCode) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds {"packages":[{"packageName":"..."},...]} from non-system packages; with none
     * installed the result is {"packages":[]}.
     */
    public static String getInstalledPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> lpp = packageManager.getInstalledPackages(0);
        JSONObject packages = new JSONObject();
        JSONArray packagearray = new JSONArray();
        List<String> list = null;
        list = new ArrayList<String>();
        for (int i = 0; i < lpp.size(); i++) {
            if (0 == (lpp.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                list.add(lpp.get(i).packageName);
            }
        }

        JSONObject packageName;

        try {
            for (int i = 0; i <= list.size() - 1; i++) {
                packageName = new JSONObject();
                packageName.put("packageName", list.get(i));// 例如：packagename
                // "com.tencent.qq"
                packagearray.put(packageName);
            }
            packages.put("packages", packagearray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages.toString();
    }


    /**
     * Non-system names each get a trailing comma, so "a,b," is trimmed to "a,b", and no packages
     * give an empty string.
     */
    public static String getInstalledPackageNameListByComma(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> lpp = packageManager.getInstalledPackages(0);
        StringBuilder stringBuilder = new StringBuilder();
        int length = 0;
        for (int i = 0; i < lpp.size(); i++) {
            if (0 == (lpp.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                stringBuilder.append(lpp.get(i).packageName).append(",");
            }
        }

        //这里是删除最后一个逗号
        length = stringBuilder.length();
        if (length > 0) stringBuilder.delete(length - 1, length);
        return stringBuilder.toString();
    }

    /**
     * Reads this app's own package info; if the lookup fails an empty string is returned.
     */
    public static String getMarketVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Same lookup as getMarketVersionName, returning 0 when it fails.
     */
    public static int getMarketVersionCode(Context context) {
        int versionCode = 0;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Asks for one running task and returns the package of its top activity, or an empty string
     * when the list is null or empty.
     */
    public static String getTopPkg(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am
                .getRunningTasks(1);
        String pkgName = "";
        if (list == null || list.isEmpty()) {

        } else {
            pkgName = list.get(0).topActivity.getPackageName();
        }
        return pkgName;
    }

    /**
     * Both the package and the full class name must match exactly; an empty task list yields
     * false.
     */
    public static boolean isTopTask(Context c, String pkg, String cls) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am
                .getRunningTasks(1);
        boolean res = false;
        if (list == null || list.isEmpty()) {

        } else {
            ComponentName cn = list.get(0).topActivity;
            if (cn.getPackageName().equals(pkg) && cn.getClassName().equals(cls)) {
                res = true;
            }
        }
        return res;
    }
}
