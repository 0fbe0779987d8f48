/*
 * Drives the app's startup screen: it starts XYSDK with login and logout callbacks, checks the
 * server for a newer app version, and picks the first usable market popup ad and market open ad to
 * show. Login and logout results go to the caller's listener first. A successful login is then
 * announced through a point event and an EventBus LoginEvent, and account, attendance and daily
 * task requests are started with the shared handler. The update check and both ad pickers run on
 * worker threads and call the view from those threads. The two ad pickers take the same
 * class-level lock around their view calls.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AdOpenBean;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.UpdateInfo;
import com.lorretra.xymarket.mobile.data.event.LoginEvent;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkConstant;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xymarket.mobile.utils.Property;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.MarketUtils;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.utils.SpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.SingleSubscriber;

/**
 * The view field used in every method is inherited from BasePresenterIml and set through the
 * constructor.
 */
public class PreparationPresenterImpl extends BasePresenterIml<BaseView.PreparationView> implements BasePresenter.PreparationPresenter {
    /**
     * Handed unchanged to the three MarketUtils requests after each successful login; it is never
     * replaced here.
     */
    private Handler handler;

    public PreparationPresenterImpl(BaseView.PreparationView view,Handler handler) {
        super(view);
        this.handler = handler;
    }

    @Override
    public void initSDK(Activity activity,LoginCallbackListener loginListener) {
        try {
            // Cleared before initSDK is called, so the static flag already holds false while the
            // SDK initializes.
            XYSDK.isShowPopupBtn = false;
            XYSDK.initSDK(activity, App.getGameInfo(), new InitCallbackListener() {
                @Override
                public void onSDKInitFinished(int state, String msg) {
                    // Any state other than 200 skips the saved-token login, and no retry is made
                    // here.
                    if (200 == state) {
                        // restore the previous login from the saved token
                        XYSDK.checkLoginToken(activity);
                    }
                }
            }, new LoginCallbackListener() {
                @Override
                public void onLogin(int code, GameUserInfo info) {
                    // The caller's listener runs first for every code, including failures and a
                    // null info; the follow-up work below runs only for code 200 with a non-null
                    // info.
                    loginListener.onLogin(code,info);
                    if (code==200&&info!=null){
                        NetworkRequest.sendPointEvent(PointEventUtils.getLoginHeader(PointConstant.LOGIN_TYPE_IN));
                        LoginEvent event = new LoginEvent();
                        event.setUserName(info.getUsername());
                        event.setLoginOrOut(true);
                        EventBus.getDefault().post(event);

                        // The three requests are started one after another, and each is given the
                        // same handler held by this presenter.
                        MarketUtils.getAccountInfo(handler);
                        MarketUtils.getAttendanceInfo(handler);
                        MarketUtils.getEverydayTasks(handler);

                        PopupManage.getInstance().initData();
                    }
                }

                @Override
                public void onLogout(int code, String msg) {
                    // Forwarded for every code; only code 200 sends the logout point event and
                    // posts a LoginEvent with loginOrOut false and no user name.
                    loginListener.onLogout(code,msg);
                    if (code==200){
                        NetworkRequest.sendPointEvent(PointEventUtils.getLoginHeader(PointConstant.LOGIN_TYPE_OUT));
                        LoginEvent event = new LoginEvent();
                        event.setLoginOrOut(false);
                        EventBus.getDefault().post(event);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }, 2002, new SignStateChangeListener() {
                @Override
                public void onSignStateChange() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });
                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException thrown during initialization is printed and swallowed, so
            // initSDK still returns normally.
            e.printStackTrace();
        }

    }

    @Override
    public void fetchUpdate(final Context context, final boolean isShowToast) {
        // A new thread runs the network request, because Android forbids network access on the
        // main thread; showUpdate and showCantUpdate are called from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                HttpURLConnection conn = null;

                try {
                    // Produces a query of the form ?channel=X&hver=Y&gver=Z&ver=V&device=mobile,
                    // with gver taken from the Android release string.
                    String uurl = NetworkConstant.UPDATE_VERSION_URL + "?channel=" + Property.getChannel();
                    uurl = uurl + "&hver=" + Property.getMemuVersion();
                    uurl = uurl + "&gver=" + Build.VERSION.RELEASE;
                    uurl = uurl + "&ver=" + PackageUtils.getMarketVersionName(context);
                    uurl = uurl + "&device=" + "mobile";

                    URL url = new URL(uurl);
                    conn = (HttpURLConnection) url.openConnection();
                    // If the read takes longer than 5000 ms, it throws, and the catch below leaves
                    // info null.
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    InputStream is = conn.getInputStream();
                    // The inner finally closes the stream even when parsing throws.
                    try {
                        info = PackageUtils.parseVersion(is);
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    // Any failure (bad URL, IO or parse) leaves info null, so control reaches the
                    // else branch below.
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // An update needs a parsed info, a non-zero server version, a non-empty download
                // URL, and a version above the installed one; e.g. server 12 and installed 11
                // shows the update, while 11 and 11 does not.
                if (info!=null && info.getVersion()!=0 && info.getDownloadurl().length()>0 &&info.getVersion()>getAppVersionCode(context)){
                    view.showUpdate(info);
                }else {
                    // A failed or up-to-date check ends silently unless the caller asked for
                    // feedback.
                    if (isShowToast){
                        view.showCantUpdate();
                    }
                }
            }
        }).start();
    }

    @Override
    public void fetchMarketAd() {
        NetworkRequest.getMarketLoading(new SingleSubscriber<AdPopBean>() {
            @Override
            public void onSuccess(AdPopBean response) {
                final List<AdPopBean.AppBean> lstData = response.getApk();
                // A null or empty list shows nothing, and no thread is started.
                if (lstData==null||lstData.isEmpty())return;
                // Entries are scanned and their button bitmaps are loaded on a new thread, and
                // showMarketLoading is called from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdPopBean.AppBean selectedBean = null;
                        for (AdPopBean.AppBean data : lstData) {
                            if (TextUtils.isEmpty(data.getImageFile()))continue;
                            // background, normal, hover and pressed button images
                            String[] imgNetPaths = data.getImageFile().split(",");
                            // skip invalid ads and ads already shown
                            if (imgNetPaths.length < 1 || !data.isValid() || SpUtils.hasAdShown(imgNetPaths[0])) {
                                continue;
                            }
                            // Only the ad that is about to be chosen gets its link normalized.
                            data.setLinkUrl(StringUtils.getValidUrl(data.getLinkUrl()));

                            // Path 0 is kept as a URL string for the background, and paths 1 to 3
                            // are loaded as normal, hover and pressed bitmaps. Any further paths
                            // are ignored. For example, "bg,n" sets only the background URL and
                            // the normal bitmap.
                            for (int index = 0; index < imgNetPaths.length; index++) {
                                if (0 == index) {
                                    data.setBgUrl(imgNetPaths[index]);
                                }

                                if (1 == index) {
                                    Bitmap btnNormalBmp = NetworkRequest.loadImage(imgNetPaths[index]);
                                    data.setBtnNormalBmp(btnNormalBmp);
                                }

                                if (2 == index) {
                                    Bitmap btnHoverBmp = NetworkRequest.loadImage(imgNetPaths[index]);
                                    data.setBtnHoverBmp(btnHoverBmp);
                                }

                                if (3 == index) {
                                    Bitmap btnPressBmp = NetworkRequest.loadImage(imgNetPaths[index]);
                                    data.setBtnPressBmp(btnPressBmp);
                                }
                            }
                            // The first entry that passes the checks is chosen, and later entries
                            // are not examined.
                            selectedBean = data;
                            break;
                        }
                        if (selectedBean == null) return;
                        // The lock is the class object, so this view call and the one in
                        // fetchMarketOpen never overlap, even across presenter instances.
                        synchronized (PreparationPresenterImpl.class) {
                            try {
                                // Exceptions thrown by the view are printed and dropped.
                                view.showMarketLoading(selectedBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public void fetchMarketOpen() {
        NetworkRequest.getMarketOpen(new SingleSubscriber<List<AdOpenBean>>() {
            @Override
            public void onSuccess(final List<AdOpenBean> value) {
                // An empty or null list is reported at once on the subscriber's callback, with no
                // ad and delay 1500.
                if (value == null || value.isEmpty()) {
                    view.showMarketOpen(null, 1500);
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdOpenBean selectedBean = null;
                            // The first entry with a non-empty image URL wins. If none has one,
                            // selectedBean stays null and the view still gets delay 5000.
                            for (AdOpenBean data : value) {
                                if (!TextUtils.isEmpty(data.getImageUrl())) {
                                    data.setLinkUrl(StringUtils.getValidUrl(data.getLinkUrl()));
                                    selectedBean = data;
                                    break;
                                }
                            }
                            synchronized (PreparationPresenterImpl.class) {
                                try {
                                    view.showMarketOpen(selectedBean, 5000);
                                } catch (Exception e) {
                                    // If the view throws on the chosen ad, it is called again with
                                    // no ad and delay 1500.
                                    view.showMarketOpen(null, 1500);
                                    e.printStackTrace();
                                }
                            }
                        }

                    }).start();
                }
            }
    
            @Override
            public void onError(Throwable error) {
                // A failed request reports no ad with delay 0.
                view.showMarketOpen(null, 0);
            }
        });
    }
    /**
     * Returns the installed version code of this app, or 0 if it cannot be read.
     */
    public int getAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 request only the basic package info, which is enough to read versionCode.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves 0, so any non-zero server version counts as newer in
            // fetchUpdate.
            e.printStackTrace();
        }
        return versionCode;
    }
}
