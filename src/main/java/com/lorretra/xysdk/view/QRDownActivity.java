/*
 * Shows a QR code that links to this app's store page, with the app icon over it. Each time the
 * screen comes to the front, a worker thread fetches the app's details for the configured appid.
 * It hands the raw reply to the handler on the main thread. The handler parses it, builds the QR
 * bitmap and loads the icon, or shows an error image if any step fails. The loading spinner is
 * also started and stopped through the same handler, so all view changes happen on the UI thread.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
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

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRDownActivity extends Activity  {
	private LinearLayout user_register_out;
	private ImageView qrcode,qr_icon;
	private LinearLayout qr_icon_layout,loading_animation_layout;

	private ImageLoaderManager loader;
	/**
	 * Result codes and loading codes all pass through the one handler, so these four values must
	 * stay distinct.
	 */
	private static final int POST_SUCCESS = 0;
	private static final int POST_ERROR = 1;
	private String parent;
	private Animation hyperspaceJumpAnimation;
	private ImageView loading_image;
	private final int SHOW_LOADING = 4;
	private final int HIDE_LOADING = 5;

	/**
	 * Both start empty and are overwritten from the "apk" entries in the reply; id becomes part of
	 * the encoded URL.
	 */
	private String id = "";
	private String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the window do not close it; it closes only through the close view or the
		// back key.
		setFinishOnTouchOutside(false);
		setContentView(MResource.getIdByName(
				getApplicationContext(), "layout", "xysdk_qr_down"));
		// Source tag sent with the view statistics here and with the close click in back().
		parent = getIntent().getStringExtra("parent");
		XYSDKStatistics.detailStatistics(this, "download",parent);
		init();
	}

	protected void onResume() {
		// The spinner is requested before the fetch starts, so it shows while the request is
		// pending.
		handler.sendEmptyMessage(SHOW_LOADING);
		// The network call runs off the main thread, and a new fetch starts on every resume, so
		// coming back to this screen reloads the code.
		new Thread(QRcode).start();
		super.onResume();
	}

	public void init() {
		loader = ImageLoaderManager.getInstance(this);
		user_register_out = (LinearLayout) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "xysdk_user_register_out"));
		qrcode=(ImageView)findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "xysdk_qrcode"));
		qr_icon=(ImageView)findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "xysdk_qr_icon"));
		qr_icon_layout=(LinearLayout)findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "xysdk_qr_icon_layout"));

		loading_animation_layout = (LinearLayout) findViewById(MResource
				.getIdByName(getApplicationContext(), "id",
						"xysdk_loading_animation"));
		loading_image = (ImageView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "xysdk_loading_image"));
		
		user_register_out.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				back();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event (repeat count 0) is handled, so holding the key does not send
		// repeated close clicks.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	private void back(){
		// Records the close click under the parent tag plus "-download", then closes.
		XYSDKStatistics.clickStatistics(QRDownActivity.this, parent+"-download", "98", "");
		finish();
	}

	@Override
	protected void onDestroy() {
		// Only a non-null animation still needs stopping; HIDE_LOADING resets it to null.
		if(hyperspaceJumpAnimation != null) {
			handler.sendEmptyMessage(HIDE_LOADING);
		}
		super.onDestroy();
	}


	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread; the
	 * worker thread passes its result here instead of touching views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case POST_SUCCESS:
					// Queued rather than run at once, so the spinner stops just after this message
					// is handled.
					handler.sendEmptyMessage(HIDE_LOADING);
					try {
						JSONObject jsonObject= new JSONObject(msg.obj.toString());
						JSONArray jsonarr= jsonObject.getJSONArray("apk");
						int i=0;
						// Each entry overwrites url and id, so the last entry wins; an empty array
						// leaves both at their earlier values ("" on the first load).
						for(;i<jsonarr.length();i++){
							JSONObject js=(JSONObject)jsonarr.opt(i);
							url=js.optString("iconUrl");
							id=js.optString("id");
						}
						// The store page address contains the app id, and the QR bitmap is
						// requested at size 500.
						Bitmap bitmap = CreateQR.createQRCode("http://www.appstore.example/apps-"+id+"-1.html",500);
						// A null bitmap gets the same error image and hidden icon row as a failed
						// request.
						if(bitmap==null){
							qrcode.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
							qr_icon_layout.setVisibility(View.GONE);
						}else{
							qrcode.setImageBitmap(bitmap);
							loader.displayImage(qr_icon, url);
						}
					} catch (JSONException e) {
						qrcode.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
						qr_icon_layout.setVisibility(View.GONE);
					}
					break;
				case POST_ERROR:
					handler.sendEmptyMessage(HIDE_LOADING);
					qrcode.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
					qr_icon_layout.setVisibility(View.GONE);
					break;
				case SHOW_LOADING:
					// Skips the restart while an earlier animation has started and not been
					// cleared; HIDE_LOADING nulls it so the next request starts a fresh one.
					if (hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted()) {
						loading_animation_layout.setVisibility(View.VISIBLE);
						hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), MResource.getIdByName(getApplicationContext(), "anim", "xysdk_loading_animation"));
						loading_image.startAnimation(hyperspaceJumpAnimation);
						loading_image.setVisibility(View.VISIBLE);
					}
					break;
				case HIDE_LOADING:
					loading_image.setVisibility(View.GONE);
					loading_image.clearAnimation();
					hyperspaceJumpAnimation = null;
					loading_animation_layout.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	Runnable QRcode = new Runnable() {
		@Override
		public void run() {
			// Blocking GET that passes the configured appid as a query parameter; a null result is
			// treated as failure.
			String result = Http.sendGet(XYSDKConfig.qrcodeUrl + "action="+"GetInfoFromAppid"+"&appid="+XYSDKConfig.gameParamInfo.getAppid());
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

}
