/*
 * Text view that shows the live download speed for one package, driven by download events from the
 * default EventBus. register binds the package name and subscribes. After that, attaching to a
 * window resubscribes and detaching unsubscribes, so the subscription follows the view's window
 * lifetime.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorretra.xymarket.mobile.common.DownloadStatus;
import com.lorretra.xymarket.mobile.data.download.DownloadMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadSpeedTextView extends AppCompatTextView {
    /**
     * Stays empty until register is called; the empty value keeps onAttachedToWindow from
     * subscribing before a package is bound.
     */
    String packageName = "";
    public DownloadSpeedTextView(Context context) {
        super(context);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void register(String packageName) {
        this.packageName = packageName;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!packageName.isEmpty() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * MAIN thread mode delivers each event on the UI thread, which setText requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        // Events for every package arrive here, so any event whose name does not match the bound
        // package is dropped.
        if (!packageName.equals(event.getPackageName())) {
            return;
        }

        // 状态 3：下载中
        if (event.getStatus() == DownloadStatus.DOWNLOADING_STATUS) {
            setText(event.getSpeed()+"/s");
        } else {
            // Every other status blanks the view, so a stale speed does not remain once the status
            // leaves downloading.
            setText("");
        }
    }
}
