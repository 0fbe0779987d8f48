/*
 * Shows a full-screen pop-up ad with a background image loaded from the bean's URL and an optional
 * action button. The button's bitmaps swap on hover and press. showDialog is the entry point: it
 * stores the bean, sizes the window, binds the views, starts the auto-close timer and then shows
 * the dialog, so the bean must be set before any view or timer code reads it. Tapping the
 * backdrop, the close view or the button, or the timer running out, each cancels the timer and
 * dismisses.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.utils.BeanTransformUtils;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;

public class AdPopDialog extends Dialog implements View.OnHoverListener, View.OnTouchListener {

	private View view;
    private LayoutInflater inflater;
	private CountDownTimer downTimer;
    private AdPopBean.AppBean bean;
    private ImageView adPopDownload;
    private AppBean.AppInfo appInfo;

    /**
     * init also runs inside the chained constructor, so it executes twice here; both runs set the
     * same inflater and cancel-on-outside flag.
     */
    public AdPopDialog(Context context) {
	    this(context, R.style.TransparentDialogTheme);
	    init(context);
    }

	private AdPopDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

    private void init(Context context) {
	    inflater = LayoutInflater.from(context);
	    setCanceledOnTouchOutside(true);
    }

	public void showDialog(AdPopBean.AppBean bean) {
		this.bean = bean;
		this.appInfo = BeanTransformUtils.AdPopBean2AppInfo(bean);
		initLayout();
        initView();
		initCountDownTimer();
		show();
	}

    /**
     * Sizes the window to the screen in pixels; show later replaces both values with MATCH_PARENT.
     */
    private void initLayout(){
	    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
	    final DisplayMetrics dm = this.getContext().getResources()
			    .getDisplayMetrics();
	    lp.height = dm.heightPixels;
	    lp.width = dm.widthPixels;
	    getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
    	WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    	lp.gravity = Gravity.CENTER_VERTICAL;
    	// Removing the decor view's padding lets the content reach the window edges.
    	getWindow().getDecorView().setPadding(0, 0, 0, 0);
    	this.getWindow().setAttributes(lp);
    	super.show();
    }

    @Override
    public void dismiss() {
    	super.dismiss();
    }

    private void initView(){
	    // The layout is inflated once and kept. Later showDialog calls reuse it but rebind its
	    // images and listeners.
	    if (view == null) {
		    view = inflater.inflate(R.layout.launch_ad_pop, null);
		    setContentView(view);
	    }
	    final RelativeLayout container = (RelativeLayout) view.findViewById(R.id.ad_pop_container);
	    ImageView adPopIcon = (ImageView) view.findViewById(R.id.ad_pop_icon);
        adPopDownload = (ImageView) view.findViewById(R.id.ad_pop_download);
	    View adPopClose = view.findViewById(R.id.ad_pop_close);

	    view.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    stopCountDownTimer();
			    AdPopDialog.this.dismiss();
		    }
	    });

	    adPopClose.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    stopCountDownTimer();
			    AdPopDialog.this.dismiss();
		    }
	    });

	    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
	    DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
	    Configuration configuration = this.getContext().getResources().getConfiguration();
		// -1 is MATCH_PARENT, so the container fills its parent in both directions.
		layoutParams.height = -1;
		layoutParams.width = -1;

	    ImageLoaderUtils.display(getContext(), adPopIcon, bean.getBgUrl());
		// The button appears only when there is a normal bitmap. The hover and touch handlers are
		// attached only when their own bitmap exists, and they restore the normal bitmap
		// afterwards.
		if (bean.getBtnNormalBmp() != null) {
            adPopDownload.setVisibility(View.VISIBLE);
            adPopDownload.setImageBitmap(bean.getBtnNormalBmp());
            adPopDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopCountDownTimer();
                    dismiss();
                }
            });
            adPopDownload.setOnHoverListener(bean.getBtnHoverBmp() != null ? this : null);
            adPopDownload.setOnTouchListener(bean.getBtnPressBmp() != null ? this : null);
		} else {
            adPopDownload.setVisibility(View.GONE);
        }
    }

	private void stopCountDownTimer(){
		if (downTimer == null) {
			return;
		}
		downTimer.cancel();
	}

	private void initCountDownTimer(){
		stopCountDownTimer();
		// A display time of zero or less means the ad stays until the user closes it.
		if (bean.getDisplayTime() <= 0) {
			return;
		}
		// Both the total and the interval are displayTime seconds, so onFinish dismisses once
		// after that span; for example, 5 gives 5000 ms.
		downTimer = new CountDownTimer(bean.getDisplayTime() * 1000, bean.getDisplayTime() * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				stopCountDownTimer();
				AdPopDialog.this.dismiss();
			}
		};
		downTimer.start();
	}

    @Override
    public boolean onHover(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            adPopDownload.setImageBitmap(bean.getBtnHoverBmp());
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT){
            adPopDownload.setImageBitmap(bean.getBtnNormalBmp());
        }
        // Returning false leaves the event unconsumed, so other hover handling still runs.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adPopDownload.setImageBitmap(bean.getBtnPressBmp());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            adPopDownload.setImageBitmap(bean.getBtnNormalBmp());
        }
        // Returning false lets the view's own touch handling continue, so the click listener still
        // fires on ACTION_UP.
        return false;
    }
}
