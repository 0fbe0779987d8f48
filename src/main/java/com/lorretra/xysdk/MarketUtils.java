/*
 * Static helpers that request account, attendance, daily task and draw-task data through
 * XYSDKInterface and feed the parsed replies into the shared static state held by
 * XYSDKAccountData. The three get methods send a request only when
 * XYSDKAccountData.needUpdateAccount() is true, and the given Handler receives the reply. The
 * handle methods turn a raw response string into a JSONObject and pass it to the matching
 * XYSDKAccountData handler. isSignIn reads the cached check-in list, and getDrawTask and
 * syncDrawTask keep the cached list of pending draw tasks.
 */
package com.lorretra.xysdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.CheckinInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUtils {

    /**
     * When needUpdateAccount() is false, this call sends nothing, so the caller must not wait for
     * a reply on the handler.
     */
    public static void getAccountInfo(Handler handler) {
        if (XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAccountInfo(handler);
        }
    }

    /**
     * Uses the same update gate as getAccountInfo.
     */
    public static void getAttendanceInfo(Handler handler){
        if(XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAttendanceInfo(handler);
        }
    }

    public static void getEverydayTasks(Handler handler) {
        if(XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getEverydayTasks(handler);
        }
    }

    /**
     * Unlike the other handle methods, a parse failure does not stop the call: data stays null and
     * null is passed to handleAttendanceResult.
     */
    public static void handleAttendance(Activity activity,String result){
        JSONObject data=null;
        try{
            data=new JSONObject(result);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        XYSDKAccountData.handleAttendanceResult(data);
    }
    /**
     * On malformed JSON the stack trace is printed and handleAccountInfoResult is not called.
     */
    public static void handleAccountInfo(Activity activity,String result){
        try{
            JSONObject data=new JSONObject(result);
            XYSDKAccountData.handleAccountInfoResult(data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleEverydayTaskResult(Activity activity, String result) {
        try {
            JSONObject data = new JSONObject(result);
            XYSDKAccountData.handleEverydayTaskResult(data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleDoAttendanceResult(Activity activity, String result) {
        try {
            JSONObject data = new JSONObject(result);
            XYSDKAccountData.handleDoAttendanceResult(activity, data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false while the check-in list is null or empty, or the task list is null. Otherwise
     * currCheckinDay is treated as 1-based, so day 3 reads index 2. The user counts as signed in
     * only when that entry's done flag is 1.
     */
    public static boolean isSignIn() {
        ArrayList<CheckinInfo> checkinInfoList = XYSDKAccountData.checkinInfoList;
        ArrayList everydayTaskList = XYSDKAccountData.everydayTaskList;
        if(checkinInfoList == null || checkinInfoList.size() == 0 || everydayTaskList == null) return false;
        int currCheckinDay = XYSDKAccountData.currCheckinDay;
        return checkinInfoList.get(currCheckinDay - 1).getDone() == 1;
    }

    public static void signIn(Handler handler){
        XYSDKInterface.doAttendTask(handler);
    }

    /**
     * Replaces the cached draw tasks asynchronously. On success it keeps only entries with status
     * 0, so statuses [0, 1, 0] keep the first and third entries. A null reply, null data or a
     * failure clears the cache.
     */
    public static void getDrawTask(){
        XYSDKInterface.getDrawTask(new BaseRequestListener<DrawTaskBean>() {

            @Override
            public void onSuccess(DrawTaskBean data) {
                if(data == null || data.getData() == null){
                    XYSDKAccountData.clearAllDrawTask();
                    return;
                }

                List<DrawTaskBean.Info> lst  = data.getData();
                List<DrawTaskBean.Info> lstTask = new LinkedList<>();
                for(DrawTaskBean.Info task : lst){
                    if(task.getStatus() == 0){
                        lstTask.add(task);
                    }
                }
                XYSDKAccountData.setLstDrawTask(lstTask);
            }

            @Override
            public void onFailure(int errorType, String errorValue) {
                XYSDKAccountData.clearAllDrawTask();
            }
        });
    }

    /**
     * This does nothing unless cached tasks exist and pkgName is non-empty. It removes the first
     * task whose package name matches and reports that task's completion through the listener, so
     * at most one task completes per call. The break right after the removal stops the for-each
     * before it goes on over the changed list.
     */
    public static void syncDrawTask(String pkgName ,BaseRequestListener listener){
        if(XYSDKAccountData.isDrawTaskExist() && !TextUtils.isEmpty(pkgName)){
            for(DrawTaskBean.Info info : XYSDKAccountData.getLstDrawTask()){
                if(pkgName.equals(info.getPkgname())){
                    XYSDKAccountData.getLstDrawTask().remove(info);
                    XYSDKInterface.completeDrawTask(info.getTaskid(), listener);
                    break;
                }
            }
        }
    }
}
