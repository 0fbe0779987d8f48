/*
 * Sets up process-wide services when the app starts and reacts to the channel order fetched at
 * launch. onCreate stores the application context in a static field, configures logging and the
 * Fresco image pipeline, creates the presenter, starts the downloader and requests the channel
 * order, then listens for package changes. The presenter answers through onSuccess, which rebuilds
 * the shared CommonVars.channelOrder list and only then starts an update check against the
 * installed apps.
 */
package com.lorretra.xymarket;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorretra.xymarket.entity.ChannelOrder;
import com.lorretra.xymarket.entity.UpdateApp;
import com.lorretra.xymarket.presenter.XYApplicationPresenter;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.view.IXYApplicationView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class XYApplication extends Application implements IXYApplicationView {

    /**
     * Set in onCreate, so getAppContext and updateNativeApp work with null if they are called
     * before the application has been created.
     */
    public static Context mContext;
    private static final String XY_TAG = "XY_Andy";

    public static Context getAppContext() {
        return mContext;
    }
    private XYApplicationPresenter presenter;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().tag(XY_TAG).build()));
        // image pipeline set up with the main disk cache config
        DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder(this).build();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this);
        builder.setMainDiskCacheConfig(cacheConfig);
        Fresco.initialize(this, builder.build());

        presenter = new XYApplicationPresenter(this);
        presenter.initDownloader();
        presenter.getChannelOrder("GetChannelOrder");

        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of the three actions.
        packages.addDataScheme("package");
        registerReceiver(PackageBroadcaster.getReceiver(), packages);
    }

    @Override
    public void onSuccess(ChannelOrder response) {
        // A null or empty order leaves the previous channel list as it was and skips the update
        // check entirely.
        if (response.getOrder()!= null && response.getOrder().size()!=0){
            if (CommonVars.channelOrder.size()!=0){
                CommonVars.channelOrder.clear();
            }
            for (ChannelOrder.OrderBean b : response.getOrder()){
                CommonVars.channelOrder.add(b.getFrom());
            }
            // The update check runs only after the channel list has been refilled, so checkUpdates
            // always sees the latest order.
            UpdateApp param = PackageUtils.getInstalledApps(mContext);
            presenter.checkUpdates(getAppContext(),param);
        }
    }

    public static void updateNativeApp() {
        PackageUtils.getPhoneApps(mContext);
    }

}
