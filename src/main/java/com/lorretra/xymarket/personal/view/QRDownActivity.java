/*
 * Shows a QR code that encodes a market page address built from the current app's id, with the app
 * icon beside it. Each onResume shows a loading spinner and starts a background thread that
 * queries XYSDKConfig.qrcodeUrl with the configured appid. The reply is posted to the handler on
 * the main thread, which parses the "apk" array, builds the address from the id, renders it with
 * CreateQR and loads the icon through ImageLoader. A null reply, a JSON error or a null bitmap
 * each swaps in the error drawable and hides the icon.
 */
package com.lorretra.xymarket.personal.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xymarket.personal.tools.ImageLoader;
import com.lorretra.xymarket.utils.XYStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRDownActivity extends XYBaseActivity {
	private ImageLoader loader;
	private LinearLayout user_register_out,qr_icon_layout, loading_animation_layout;
	private ImageView qrcode, qr_icon, loading_image;
	private String parent;
	/**
	 * Worker-thread result codes. Their values differ from the loading codes, so one switch
	 * handles all four.
	 */
	private final static int POST_SUCCESS = 0;
	private final static int POST_ERROR = 1;
	private final int SHOW_LOADING = 4;
	private final int HIDE_LOADING = 5;
	private Animation hyperspaceJumpAnimation;
	private String id = "", url = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADING:
				// Returns early so that a repeated SHOW_LOADING does not reload and restart a
				// spinner that is still running.
				if(hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()) {
					return;
				}				
				loading_animation_layout.setVisibility(View.VISIBLE);
				hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xysdk_loading_animation);
				loading_image.startAnimation(hyperspaceJumpAnimation);	
				loading_image.setVisibility(View.VISIBLE);
				break;
			case POST_ERROR:
				// HIDE_LOADING is queued, so it runs only after this case finishes.
				handler.sendEmptyMessage(HIDE_LOADING);
				qrcode.setBackgroundResource(R.drawable.xysdk_qrcode_error);
				qr_icon_layout.setVisibility(View.GONE);
				break;
			case HIDE_LOADING:
				loading_image.setVisibility(View.GONE);
				loading_image.clearAnimation();
				hyperspaceJumpAnimation = null;
				loading_animation_layout.setVisibility(View.GONE);
				break;
			case POST_SUCCESS:
				handler.sendEmptyMessage(HIDE_LOADING);
				String data = ((String) msg.obj).toString();
				try {		
					JSONObject jsonObject = new JSONObject(data);
					JSONArray array = jsonObject.getJSONArray("apk");
					// Only the last element's iconUrl and id are kept. With an empty array, both
					// fields keep their previous values, and a missing "apk" key throws and takes
					// the catch path.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.opt(i);
						url = obj.optString("iconUrl");
						id = obj.optString("id");
					}
					String content = "http://www.market.example/apps-" + id
							+ "-1.html";
					Bitmap bitmap =CreateQR.createQRCode(content, 500);
					// On a null bitmap this returns before the icon load, so no icon is requested.
					if(bitmap != null) {
						qrcode.setImageBitmap(bitmap);
					}else {
						qrcode.setBackgroundResource(R.drawable.xysdk_qrcode_error);
						qr_icon_layout.setVisibility(View.GONE);
						return;
					}
					loader.setBack(url, qr_icon);
				} catch (JSONException je) {
					qrcode.setBackgroundResource(R.drawable.xysdk_qrcode_error);
					qr_icon_layout.setVisibility(View.GONE);
				}
			
				break;
			}
		};
	};

	/**
	 * Runs on a plain thread started in onResume, so the blocking Http.sendGet stays off the UI
	 * thread. Results are handed to handler, which was created in the activity's field initializer
	 * and so delivers on the main thread.
	 */
	Runnable QRcode = new Runnable() {
		public void run() {
			String param = "action=GetInfoFromAppid&appid="
					+ XYSDKConfig.gameParamInfo.getAppid();
			String result = Http.sendGet(XYSDKConfig.qrcodeUrl + param);
			Message msg = handler.obtainMessage();
			if (result == null) {
				handler.sendEmptyMessage(POST_ERROR);
			} else {
				msg.obj = result;
				msg.what = POST_SUCCESS;
				handler.sendMessage(msg);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the window do not close the activity; only the out button or the back key
		// finishes it.
		setFinishOnTouchOutside(false);
		
		setContentView(R.layout.xysdk_qr_down);
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(this, "download", parent);
		init();
	}

	public void init() {
		loader = new ImageLoader(this);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		qrcode = (ImageView) findViewById(R.id.xysdk_qrcode);
		qr_icon = (ImageView) findViewById(R.id.xysdk_qr_icon);
		qr_icon_layout = (LinearLayout) findViewById(R.id.xysdk_qr_icon_layout);
		loading_animation_layout = (LinearLayout) findViewById(R.id.xysdk_loading_animation);
		loading_image = (ImageView) findViewById(R.id.xysdk_loading_image);
		user_register_out.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the activity; repeated events fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// HIDE_LOADING is sent only while a spinner is running.
		if(hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()){
			handler.sendEmptyMessage(HIDE_LOADING);
		}
		super.onDestroy();
	}

	protected void onResume() {
		handler.sendEmptyMessage(SHOW_LOADING);
		// A new thread and request start on every resume, so returning to the screen fetches and
		// redraws the QR code again.
		new Thread(QRcode).start();
		super.onResume();
	}
}
