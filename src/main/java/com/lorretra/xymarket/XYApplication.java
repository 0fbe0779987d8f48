package com.lorretra.xymarket;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorretra.xymarket.entity.ChannelOrder;
import com.lorretra.xymarket.entity.UpdateApp;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.PackageUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import e.b.d_2;
import e.d.c_2;

public class XYApplication extends Application implements c_2 {

    /**
     * Assigned once in onCreate; getAppContext returns null to anything that calls it before
     * Application.onCreate has run.
     */
    public static Context mContext;
    private static final String XY_TAG = "XY_Andy";

    public static Context getAppContext() {
        return mContext;
    }
    private d_2 presenter;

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

        presenter = new d_2(this);
        presenter.d();
        presenter.c("GetChannelOrder");

        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(PackageBroadcaster.getReceiver(), packages);
    }

    @Override
    public void onSuccess(ChannelOrder response) {
        // A null or empty order leaves CommonVars.channelOrder as it was, and no update call is
        // made.
        if (response.getOrder()!= null && response.getOrder().size()!=0){
            // Replaces rather than appends, so a repeated response does not add each channel
            // twice.
            if (CommonVars.channelOrder.size()!=0){
                CommonVars.channelOrder.clear();
            }
            for (ChannelOrder.OrderBean b : response.getOrder()){
                CommonVars.channelOrder.add(b.getFrom());
            }
            // Runs only after channelOrder has been refilled.
            UpdateApp param = PackageUtils.getPackageName(mContext);
            presenter.e(getAppContext(),param);
        }
    }

    public static void updateNativeApp() {
        PackageUtils.getPhoneApps(mContext);
    }

}
