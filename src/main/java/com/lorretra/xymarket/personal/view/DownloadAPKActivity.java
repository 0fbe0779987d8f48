/*
 * Shows a grid of apps to download for points and experience, downloads each APK into the Download
 * folder of external storage, starts its install, and asks the server for a reward once a
 * broadcast names the app's package. onCreate fetches the task list on a background thread. The
 * handler then parses the list, attaches the adapter and fetches the user's finished tasks, so
 * rows already rewarded show as complete. Background threads hand their results to the handler as
 * messages, so list and view changes run on the main thread. The map vhc links each download URL
 * to the row holder showing it; this is how progress, errors and install results reach the right
 * row.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.view.common.DownloadInfo;
import com.lorretra.xysdk.view.common.DownloadProgress;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.view.common.XYToast;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xymarket.personal.tools.FinishMission;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xymarket.personal.tools.ImageLoader;
import com.lorretra.xysdk.tools.NameValuePair;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAPKActivity extends XYBaseActivity {
	/**
	 * Message codes sent by the download thread: 1 carries a percent in arg1 and -1 marks a
	 * failure, and both carry the download URL in obj. They must stay distinct from the literal
	 * codes 0, 10, 15 to 18 and 404 that the handler also switches on.
	 */
	private static final int XYSDKDOWNCHANGEPROGRESS = 1;
	private static final int XYSDKDOWNLOADERROR = -1;
	/**
	 * Filled in onCreate before the adapter is set, so getView can scale buttons from the screen
	 * width.
	 */
	private DisplayMetrics dm;
	private DownloadAPKAdapter downloadAPKAdapter;
	private LinearLayout download_list_layout, no_network;
	/**
	 * Rows of the grid. readJsonToDownloadInfo replaces the list as a whole, and the adapter and
	 * the handler read it, all on the main thread.
	 */
	private ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
	private GridView download_grid;
	private LinearLayout back_btn;
	/**
	 * Maps a download URL to the holder of the row now showing that app. getView keeps each holder
	 * under at most one URL, and a URL with no entry gets no view updates until its row is shown
	 * again.
	 */
	private HashMap<String, ViewHolder> vhc = new HashMap<String, ViewHolder>();
	private ImageLoader loader;
	/**
	 * Message code for a package named by the broadcast, with the package name in obj.
	 */
	final private int XYSDK_GET_DOWNLOAD_POINTS=10;
	private InstallBroad_s installBroad;
	private HintDialog loading_dialog, error_dialog;
	/**
	 * Each fetch thread sets its flag on success. The handler dismisses the loading dialog on the
	 * first message it handles after both are true, which in normal order is the finished-tasks
	 * reply (code 15).
	 */
	private boolean isGetFinishTasks=false, isGetDownloadAPK=false;
	
	/**
	 * 安装广播监听
	 *
	 */
	class InstallBroad_s extends BroadcastReceiver {
		/**
		 * Passes the packageName extra to the handler as an XYSDK_GET_DOWNLOAD_POINTS message;
		 * only the action admitted by the filter in setReceiver is acted on.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("XYSDK_PACKAGE_REMOVED")) {
				String installPackageName = intent.getStringExtra("packageName");
				Message msg = handler.obtainMessage();
				msg.what = XYSDK_GET_DOWNLOAD_POINTS;
				msg.obj = installPackageName;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; every
	 * UI change requested by the worker threads happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch for every message, so the dialog closes as soon as both
			// fetches have succeeded, whatever message comes next.
			if (isGetFinishTasks && isGetDownloadAPK)
				loading_dialog.dismiss();

			switch (msg.what) {
			// Progress for one download: arg1 is the percent, and obj is the URL used as the key
			// into vhc and list.
			case XYSDKDOWNCHANGEPROGRESS: {
				String downloadURL = (String) msg.obj;
				int rate = msg.arg1;
				// A task whose row has no view now (its view shows another task) is set up from its
				// file when it is shown again; only its install still starts here.
				boolean shown = vhc.get(downloadURL) != null;
				if (shown) {
					if (vhc.get(downloadURL).xysdk_line_up.getVisibility() == View.VISIBLE) {
						vhc.get(downloadURL).xysdk_line_up.setVisibility(View.GONE);
					}
					if (vhc.get(downloadURL).xysdk_downloading.getVisibility() == View.VISIBLE) {
						vhc.get(downloadURL).xysdk_downloading.setProgress(rate);
					} else {
						vhc.get(downloadURL).xysdk_downloading.setProgress(rate);
						vhc.get(downloadURL).xysdk_downloading.setVisibility(View.VISIBLE);
						vhc.get(downloadURL).xysdk_install_btn.setVisibility(View.GONE);
					}
				}
				// At 100 the file is complete. The row swaps its progress bar for the installing
				// state, then either a silent install starts or the row offers the install button.
				if (rate == 100) {
					if (shown) {
						vhc.get(downloadURL).xysdk_downloading.setVisibility(View.GONE);
						vhc.get(downloadURL).xysdk_installing_btn.setVisibility(View.VISIBLE);
					}
					// Every list entry with this URL is handled, so duplicate URLs in the task
					// list each start their own install.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getDownloadURL().equals(downloadURL)) {
							// When the helper reports "1", the install runs through su on a new
							// thread, since it waits for the process to end; the row then stays in
							// its installing state.
							if(FunctionHelper.getLorretraGles().equals("1")){
								final String downloadTitle=list.get(i).getDownloadTitle();
								final String downloadFrom=list.get(i).getDownloadFrom();
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										SilentInstall silentInstall=new SilentInstall();
										silentInstall.install(downloadTitle+"-"+downloadFrom);
									}
								}).start();
							}else if (shown) {
								vhc.get(downloadURL).xysdk_installing_btn.setVisibility(View.GONE);
								vhc.get(downloadURL).xysdk_install_btn.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				return;
			}
			// A package named by the broadcast: the first matching entry has its APK deleted and
			// its reward requested, and its row is marked complete if shown.
			case XYSDK_GET_DOWNLOAD_POINTS: {
				String packageName = (String) msg.obj;
				// Drops everything up to the first colon, so "package:com.example.app" becomes
				// "com.example.app". With no colon, indexOf gives -1 and the whole string is kept.
				packageName = packageName.substring(packageName.indexOf(":") + 1);
				for (int i = 0; i < list.size(); i++) {
					if (packageName.equals(list.get(i).getDownloadPackageName())) {
						File apkFile = null;
						// downloadTarget throws when the name would resolve outside the Download
						// folder. apkFile then stays null and nothing is deleted, but the reward
						// is still requested.
						try {
							apkFile = downloadTarget(list.get(i).getDownloadTitle() + "-" + list.get(i).getDownloadFrom());
						} catch (IOException e) {}
						if (apkFile != null)
							FunctionHelper.deleteFile(apkFile);
						rewardForDownload(list.get(i).getDownloadCategoryName(),packageName);
						// The loop stops at the first match whether or not the row is on screen.
						if (vhc.get(list.get(i).getDownloadURL()) == null) {
							break;
						}
						vhc.get(list.get(i).getDownloadURL()).xysdk_installing_btn.setVisibility(View.GONE);
						vhc.get(list.get(i).getDownloadURL()).xysdk_downloading.setVisibility(View.GONE);
						vhc.get(list.get(i).getDownloadURL()).xysdk_install_btn.setVisibility(View.GONE);
						vhc.get(list.get(i).getDownloadURL()).xysdk_download_complete.setVisibility(View.VISIBLE);
						break;
					}
				}
				return;
			}
			case XYSDKDOWNLOADERROR: { //下载发生故障
				String downloadURL = (String) msg.obj;
				Toast.makeText(DownloadAPKActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
				// A row not on screen gets only the toast; getView sets it up again from its file
				// when it is shown.
				if (vhc.get(downloadURL) == null) {
					return;
				}
				vhc.get(downloadURL).xysdk_download_btn.setVisibility(View.VISIBLE);
				vhc.get(downloadURL).xysdk_line_up.setVisibility(View.GONE);
				vhc.get(downloadURL).xysdk_installing_btn.setVisibility(View.GONE);
				vhc.get(downloadURL).xysdk_downloading.setVisibility(View.GONE);
				return;
			}
			// The task list arrived: parse it, bind the grid, then fetch finished tasks, so the
			// two requests run one after the other.
			case 0: { //获取下载列表成功
				String json= (String) msg.obj;
				// A parse failure queues a 404 message but does not stop this case, so the grid is
				// bound to the previous list (empty at first) and the finished-tasks request still
				// starts.
				readJsonToDownloadInfo(json);
				downloadAPKAdapter = new DownloadAPKAdapter();
				download_grid.setAdapter(downloadAPKAdapter);
				new Thread(getFnishTasks).start();
				return;
			}
			// Also sent by the finished-tasks thread on an empty reply or any exception; the grid
			// is hidden behind a no-network panel.
			case 404: //网络请求失败
				loading_dialog.dismiss();
				no_network.setVisibility(View.VISIBLE);
				download_list_layout.setVisibility(View.GONE);
				return;
			// Only tasks with id 8 or 9 get a package name. Every list entry whose package matches
			// one of them is marked installed, which getView shows as complete.
			case 15: //获取完成任务成功
				try {
					ArrayList<FinishMission> malist = new ArrayList<FinishMission>();
					JSONObject json = new JSONObject((String) msg.obj);
					if (json.has("tasks")) {
						JSONArray mas = json.getJSONArray("tasks");
						if (mas != null && mas.length() > 0) {
							for (int i = 0; i < mas.length(); i++) {
								FinishMission ma = new FinishMission();
								JSONObject ob = mas.optJSONObject(i);
								ma.setId(ob.optInt("taskid"));
								if (ob.optInt("taskid") == 8 || ob.optInt("taskid") == 9) {
									ma.setPackageName(ob.optString("packagename"));
								}
								ma.setFinishTime(ob.optInt("taskdate"));
								malist.add(ma);
							}
						}
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < malist.size(); j++) {
								if (list.get(i).getDownloadPackageName().equals(malist.get(j).getPackageName())) {
									list.get(i).setInstall(true);
									break;
								}
							}
						}
					}
					// Runs even when the reply has no tasks array, so the grid is redrawn either
					// way; a JSONException skips it.
					downloadAPKAdapter.notifyDataSetChanged();
				} catch (JSONException e) {}
				return;
			case 16: //获取完成任务失败
				loading_dialog.dismiss();
				// The server answered with a nonzero rc: an error hint shows for 1000 ms, then the
				// activity closes.
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "获取数据失败", 1000L, new HintCallbackListener() {
					@Override
					public void onHintFinished() {
						finish();
					}
				});
				return;
			case 17: //请求奖励成功
				try {
					String json = (String) msg.obj;
					JSONObject job = new JSONObject(json);
					int thisPoints = job.optInt("points");
					int thisExperience =  job.optInt("experience");
			 		// The toast shows the gain against the cached totals before they are
			 		// overwritten. With 100 cached points and 120 in the reply, it shows 20 and
			 		// caches 120; a missing field reads as 0.
			 		XYToast.XYToast(DownloadAPKActivity.this, "下载应用", thisPoints - XYSDKAccountData.points, thisExperience - XYSDKAccountData.experience, 0);
					XYSDKAccountData.points = thisPoints;
					XYSDKAccountData.experience = thisExperience;
				} catch (JSONException e) {}
				return;
			// A failed reward request changes nothing on screen.
			case 18: //请求奖励失败
				return;
			}
		}
	};

	/**
	 * Looks up views of the content layout, so it must run after setContentView; the back button
	 * only closes the activity.
	 */
	private void init() {
		/**
		 * 初始化
		 */
		loader = new ImageLoader(DownloadAPKActivity.this);
		error_dialog = new HintDialog(this, "XYSDKHintDialog");
		download_list_layout = (LinearLayout) findViewById(R.id.xysdk_download_list_layout);
		download_grid = (GridView) findViewById(R.id.xysdk_download_list);
		back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
		no_network = (LinearLayout) findViewById(R.id.xysdk_no_network);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 打开文件
	 */
	private void openFile(File file) {
		// Hands the APK file to whatever activity views package archives, started as a new task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * 下载目录中的apk文件
	 */
	private static File downloadTarget(String name) throws IOException {
		// Maps a download name to Download/<name>.apk on external storage, the same path getView
		// checks to tell that a download has finished.
		File base = new File(Environment.getExternalStorageDirectory() + "/Download/");
		File target = new File(base, name + ".apk");
		// Canonical paths resolve ".." and links, so a title such as "../x" that would land
		// outside the folder is refused with an IOException. Appending the separator keeps a
		// sibling folder such as Download2 from passing the prefix test.
		if (!target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
			throw new IOException("invalid file name: " + name);
		}
		return target;
	}
	
	/**
	 * 初始化应用列表
	 */
	private void readJsonToDownloadInfo(String sta) {
		// Builds a fresh list from a JSON array of app objects; optString turns missing fields
		// into empty strings.
		try {
			JSONArray array = new JSONArray(sta);
			ArrayList<DownloadInfo> new_list = new ArrayList<DownloadInfo>();
			for (int i = 0; i < array.length(); i++) {
				DownloadInfo info = new DownloadInfo();
				JSONObject ob = (JSONObject) array.opt(i);
				info.setDownloadPackageName(ob.optString("packageName"));
				info.setDownloadDescription(ob.optString("description"));
				info.setDownloadIcon(ob.optString("iconUrl"));
				info.setDownloadTitle(ob.optString("name"));
				info.setDownloadURL(ob.optString("downloadUrl"));
				info.setDownloadFrom(ob.optString("source"));
				info.setDownloadPoints(ob.optString("points"));
				info.setDownloadExperience(ob.optString("experience"));
				String categoryName=ob.optString("categoryName");
				// A category name containing 游戏 becomes "game"; anything else, including one
				// containing 软件, becomes "app".
				if(categoryName.indexOf("游戏")!=-1){
					info.setDownloadCategoryName("game");
				}else if(categoryName.indexOf("软件")!=-1){
					info.setDownloadCategoryName("app");
				}else{
					info.setDownloadCategoryName("app");
				}
				new_list.add(info);
			}
			// The field is swapped only after every entry has parsed, so a failure partway through
			// leaves the old list in place.
			list = new_list;
		} catch (JSONException e) {
			handler.sendEmptyMessage(404);
		}
	}
	
	/**
	 * 应用列表的适配器
	 *
	 */
	class DownloadAPKAdapter extends BaseAdapter {
		/**
		 * Counts rows bound so far. It never resets and serves only the early-return test in
		 * getView.
		 */
		private int pos_count = 0;
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Binds one row and records its holder in vhc. The row's buttons follow its state, tested
		 * in this order: finished task, package already installed, APK file present, otherwise
		 * downloadable.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates the layout and caches its child views in a holder kept as the
			// view's tag; a recycled row reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DownloadAPKActivity.this).inflate(R.layout.xysdk_download_item_portrait, null);
				holder.xysdk_download_btn = (LinearLayout) convertView.findViewById(R.id.xysdk_download_btn);
				holder.xysdk_installing_btn= (LinearLayout) convertView.findViewById(R.id.xysdk_installing_btn);
				holder.xysdk_line_up = (LinearLayout) convertView.findViewById(R.id.xysdk_line_up);
				holder.xysdk_install_btn = (LinearLayout) convertView.findViewById(R.id.xysdk_install_btn);
				holder.xysdk_download_icon = (ImageView) convertView.findViewById(R.id.xysdk_download_icon);
				holder.xysdk_download_title = (TextView) convertView.findViewById(R.id.xysdk_download_title);
				holder.xysdk_download_times = (TextView) convertView.findViewById(R.id.xysdk_download_times);
				holder.xysdk_download_description = (TextView) convertView.findViewById(R.id.xysdk_download_description);
				holder.xysdk_downloading = (DownloadProgress) convertView.findViewById(R.id.xysdk_downloading);
				holder.xysdk_download_complete = (ImageView) convertView.findViewById(R.id.xysdk_download_complete);
				holder.xysdk_installed_btn = (LinearLayout) convertView.findViewById(R.id.xysdk_installed_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A repeated call for the first row while the grid holds rows (its measuring, or a scroll
			// back to the top) keeps a view that shows that row already.
			if (position == 0 && pos_count > 0 && position != parent.getChildCount() && vhc.get(list.get(0).getDownloadURL()) == holder) {
				return convertView;
			}
			// Counted only for rows actually bound, after the early return.
			pos_count++;
			loader.setBack(list.get(position).getDownloadIcon(), holder.xysdk_download_icon);
			holder.xysdk_download_title.setText(list.get(position).getDownloadTitle());
			// Shown as points, then experience, for example "5积分/10经验".
			String times = list.get(position).getDownloadPoints() + "积分/" + list.get(position).getDownloadExperience() + "经验";
			// Same path that downloadTarget builds: title "Chess" with source "web" gives
			// Download/Chess-web.apk. Its existence marks the download as finished.
			final String downFilePath=Environment.getExternalStorageDirectory() + "/Download/" + list.get(position).getDownloadTitle() + "-" + list.get(position).getDownloadFrom() + ".apk";
			final File file = new File(downFilePath);
			// The view that shows a task on screen gets its download updates; a copy the grid measures
			// meanwhile does not take them.
			vhc.values().remove(holder);
			// The holder has already been removed from whatever URL it showed before, so it is
			// never under two keys. It now takes this URL unless another holder for it is still
			// visible on screen.
			ViewHolder onScreen = vhc.get(list.get(position).getDownloadURL());
			if (onScreen == null || !onScreen.xysdk_download_title.isShown()) {
				vhc.put(list.get(position).getDownloadURL(), holder);
			}
			holder.xysdk_download_times.setText(times);
			holder.xysdk_download_description.setText(list.get(position).getDownloadDescription());

			// Sizes come from the screen width: on a 1080-pixel-wide screen the buttons are 140 by
			// 64 pixels and the square icon is 137.
			ViewHelper.setSize(holder.xysdk_download_btn, (int) (dm.widthPixels / 7.68), (int) (dm.widthPixels / 16.68));
			ViewHelper.setSize(holder.xysdk_downloading, (int) (dm.widthPixels / 7.68), (int) (dm.widthPixels / 16.68));
			ViewHelper.setSize(holder.xysdk_line_up, (int) (dm.widthPixels / 7.68), (int) (dm.widthPixels / 16.68));
			ViewHelper.setSize(holder.xysdk_installing_btn, (int) (dm.widthPixels / 7.68), (int) (dm.widthPixels / 16.68));
			ViewHelper.setSize(holder.xysdk_install_btn, (int) (dm.widthPixels / 7.68), (int) (dm.widthPixels / 16.68));
			ViewHelper.setSize(holder.xysdk_installed_btn, (int) (dm.widthPixels / 7.68), (int) (dm.widthPixels / 16.68));
			ViewHelper.setSize(holder.xysdk_download_icon, (int) (dm.widthPixels / 7.85), (int) (dm.widthPixels / 7.85));
			
			// The same name is used by the download, the silent install and the APK deletion in
			// the handler, all of which go through downloadTarget.
			final String downloadName=list.get(position).getDownloadTitle()+"-"+list.get(position).getDownloadFrom();
			// Reads the entry again at click time, so it opens the file for whatever the list
			// holds at this position then.
			holder.xysdk_install_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFile(new File(Environment.getExternalStorageDirectory() + "/Download/" + list.get(position).getDownloadTitle() + "-" + list.get(position).getDownloadFrom() + ".apk"));
				}
			});
			// Shows the queued state and a zero progress bar at once; the first progress message
			// hides the queued mark.
			holder.xysdk_download_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.xysdk_line_up.setVisibility(View.VISIBLE);
					holder.xysdk_download_btn.setVisibility(View.GONE);
					holder.xysdk_downloading.setVisibility(View.VISIBLE);
					holder.xysdk_installing_btn.setVisibility(View.GONE);
					holder.xysdk_downloading.setProgress(0);
					downloadFile(list.get(position).getDownloadURL(),downloadName);
				}
			});
			
			//检测是否安装
			if (list.get(position).isInstall()) {
				// A finished task shows the complete mark, then falls through to the shared resets
				// below.
				holder.xysdk_install_btn.setVisibility(View.GONE);
				holder.xysdk_download_btn.setVisibility(View.GONE);
				holder.xysdk_download_complete.setVisibility(View.VISIBLE);
			} else if (FunctionHelper.checkInstall(DownloadAPKActivity.this, list.get(position).getDownloadPackageName())) {
				holder.xysdk_download_btn.setVisibility(View.GONE);
				holder.xysdk_installed_btn.setVisibility(View.VISIBLE);
				holder.xysdk_install_btn.setVisibility(View.GONE);
				holder.xysdk_download_complete.setVisibility(View.GONE);
				holder.xysdk_downloading.setVisibility(View.GONE);
				holder.xysdk_line_up.setVisibility(View.GONE);
				holder.xysdk_installing_btn.setVisibility(View.GONE);
				// An installed package returns early, after hiding every other state itself.
				return convertView;
			} else if (file.exists()) {
				holder.xysdk_install_btn.setVisibility(View.VISIBLE);
				holder.xysdk_download_btn.setVisibility(View.GONE);
				holder.xysdk_download_complete.setVisibility(View.GONE);
			} else {
				holder.xysdk_download_btn.setVisibility(View.VISIBLE);
				holder.xysdk_install_btn.setVisibility(View.GONE);
				holder.xysdk_download_complete.setVisibility(View.GONE);
			}
			// Clears states left over from the app this recycled view showed before; a download
			// still running brings its progress bar back with its next message.
			holder.xysdk_downloading.setVisibility(View.GONE);
			holder.xysdk_line_up.setVisibility(View.GONE);
			holder.xysdk_installing_btn.setVisibility(View.GONE);
			holder.xysdk_installed_btn.setVisibility(View.GONE);
			return convertView;
		}
	}
	
	/**
	 * 下载应用
	 */
	public void downloadFile(final String urlStr, final String filename) {
		// Runs on its own thread and reports only through the handler: progress per chunk, one 100
		// at the end when the size is unknown, or a failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream inStream = null;
				RandomAccessFile m_RAfile = null;
				File target = null;
				try {
					conn = (HttpURLConnection) new URL(urlStr).openConnection();
					// 2000 * 60 is 120000 ms, two minutes for connecting and for each read.
					conn.setConnectTimeout(2000 * 60);
					conn.setReadTimeout(2000 * 60);
					// -1 when the server sends no length; the loop then sends no progress, and one
					// 100 message follows it.
					int totalBytes = conn.getContentLength();
					inStream = conn.getInputStream();
					target = downloadTarget(filename);
					// "rwd" makes each write reach the device before write returns.
					m_RAfile = new RandomAccessFile(target, "rwd");
					int currentSize = 0;
					double downloadedBytes = 0;
					// Reads in 2048-byte chunks, and a message goes out for every chunk even when
					// the percent has not changed.
					byte[] b = new byte[1024 * 2];
					while ((currentSize = inStream.read(b)) != -1) {
						m_RAfile.write(b, 0, currentSize);
						downloadedBytes += currentSize;
						if (totalBytes <= 0)
							continue;
						// Double division keeps the fraction: 250000 of 1000000 bytes gives 25.
						// The cast truncates, so 100 is reached only once all bytes are in.
						int percent = (int) ((downloadedBytes / totalBytes) * 100);
						Message msg2 = handler.obtainMessage();
						msg2.what = XYSDKDOWNCHANGEPROGRESS;
						msg2.obj = urlStr;
						msg2.arg1 = percent;
						handler.sendMessage(msg2);
					}
					inStream.close();
					m_RAfile.close();
					if (totalBytes <= 0) {
						Message msg2 = handler.obtainMessage();
						msg2.what = XYSDKDOWNCHANGEPROGRESS;
						msg2.obj = urlStr;
						msg2.arg1 = 100;
						handler.sendMessage(msg2);
					}
				} catch (Exception e) {
					// Removes the partial file so getView will not offer it for install, then
					// reports the URL as failed.
					if (target != null)
						target.delete();
					Message msg = handler.obtainMessage();
					msg.what = XYSDKDOWNLOADERROR;
					msg.obj = urlStr;
					handler.sendMessage(msg);
				} finally {
					// Each close is guarded on its own, so a failure closing the stream still
					// closes the file and disconnects.
					try {
						if (inStream != null)
							inStream.close();
					} catch (IOException e) {}
					try {
						if (m_RAfile != null)
							m_RAfile.close();
					} catch (IOException e) {}
					if (conn != null)
						conn.disconnect();
				}
			}
		}).start();
	}
	
	/**
	 * 请求下载奖励
	 */
	private void rewardForDownload(final String type, final String packageName) {
		// The reply becomes code 17 with the body when rc is 0, and code 18 on any other rc, an
		// empty reply or an exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A single message is obtained up front and sent on exactly one of the paths
				// below.
				Message msg = handler.obtainMessage();
				try {
					// The signature covers these four pairs plus the app secret. The map below
					// repeats them with the signature as the JSON body, so both must carry the
					// same values.
					List<NameValuePair> rewardsParams = new ArrayList<NameValuePair>();
					rewardsParams.add(new BasicNameValuePair("apppackage", packageName));
					rewardsParams.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
					rewardsParams.add(new BasicNameValuePair("type", type));
					rewardsParams.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					Map<String,Object> mapParam =new HashMap<String,Object>();
					mapParam.put("apppackage",packageName);
					mapParam.put("password",XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
					mapParam.put("type",type);
					mapParam.put("username",XYSDKConfig.currUsername);
					mapParam.put("sign", FunctionHelper.getContentSignature(rewardsParams, XYSDKConfig.gameParamInfo.getAppsecret()));
					Gson gson = new Gson();
					String jsonParams=gson.toJson(mapParam);
					String res = com.lorretra.xysdk.tools.Http.requestHttp(new URI(XYSDKConfig.getDownloadURL),jsonParams);
					if (res != null && !res.equals("")) {
						JSONObject json = new JSONObject(res);
						int rc = json.getInt("rc");
						if (rc == 0) {
							msg.obj = res;
							msg.what = 17;
							handler.sendMessage(msg);
						} else {
							msg.what = 18;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 18;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					msg.what = 18;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/** 获取下载列表 */
	Runnable getDownloadAPK = new Runnable() {
		@Override
		public void run() {
			// A null or empty reply becomes a 404. On success the flag is set before the message
			// is sent, so the handler's dismiss check can count it.
			String res = Http.sendGet(XYSDKConfig.getDownloadTasks);
			if (res != null && !res.equals("")) {
				isGetDownloadAPK = true;
				Message msg = handler.obtainMessage();
				msg.obj = res;
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(404);
			}
		}
	};

	/** 获取已完成应用列表 */
	Runnable getFnishTasks = new Runnable() {
		@Override
		public void run() {
			// Same signed-request pattern as the reward call, with only username and password. rc
			// 0 gives code 15, any other rc gives 16, and an empty reply or any exception gives
			// 404.
			Message msg = handler.obtainMessage();
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
				params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
				Map<String,Object> mapParam =new HashMap<String,Object>();
				mapParam.put("password",XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
				mapParam.put("username",XYSDKConfig.currUsername);
				mapParam.put("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret()));
				Gson gson = new Gson();
				String jsonParams=gson.toJson(mapParam);
				String re = com.lorretra.xysdk.tools.Http.requestHttp(new URI(XYSDKConfig.getFinishtasksURL),jsonParams);
				if (re != null && !re.equals("")) {
					JSONObject json = new JSONObject(re);
					int rc = json.getInt("rc");
					if (rc == 0) {
						isGetFinishTasks = true;
						msg.obj = re;
						msg.what = 15;
						handler.sendMessage(msg);
					} else {
						msg.what = 16;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 404;
					msg.obj = "AllFinishTasks";
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 404;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Child views of one row, cached as the row view's tag; the values in vhc are these holders.
	 */
	private class ViewHolder {
		private LinearLayout xysdk_download_btn, xysdk_line_up, xysdk_install_btn, xysdk_installing_btn,xysdk_installed_btn;
		private TextView xysdk_download_title, xysdk_download_times, xysdk_download_description;
		private DownloadProgress xysdk_downloading;
		private ImageView xysdk_download_icon, xysdk_download_complete;
	}
		
	private void setReceiver() {
		installBroad = new InstallBroad_s();
		// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions
		// register with the filter alone. onDestroy must unregister it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(installBroad, new IntentFilter("XYSDK_PACKAGE_REMOVED"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(installBroad, new IntentFilter("XYSDK_PACKAGE_REMOVED"));
		}
	}
	
	/**
	 * Installs a downloaded APK by running pm install through su, so it needs a rooted device. It
	 * blocks until the shell exits, so callers run it off the main thread.
	 */
	public class SilentInstall{
	    public SilentInstall(){
	    }
	    /**
	     * Returns true when the error output lacks "Failure". The path is single-quoted, with each
	     * embedded quote written as '\'', so title It's with source web becomes
	     * '.../Download/It'\''s-web.apk'. Any exception, such as a refused name or no su binary,
	     * gives false.
	     */
	    public boolean install(String name) {
	        boolean result = false;
	        DataOutputStream dos = null;
	        BufferedReader bis = null;
	        try {
	            //这里是要安装的apk路径
	            String apkPath = downloadTarget(name).getPath();
	            //静默安装需要root权限
	            Process p = Runtime.getRuntime().exec("su");
	            //获取输出流
	            dos = new DataOutputStream(p.getOutputStream());

	            //路径加单引号，使名称中的空格或特殊字符作为一个参数传递
	            String command = "pm install -r '" + apkPath.replace("'", "'\\''") +"'\n";
	            //将命令写入
	            dos.write(command.getBytes(Charset.forName("utf-8")));
	            //提交命令
	            dos.flush();
	            //执行退出命令
	            dos.writeBytes("exit\n");
	            dos.flush();
	            //等待程序完成
	            p.waitFor();

	            // The error stream is read only after the process exits, and its lines are joined
	            // without separators before the Failure test.
	            bis = new BufferedReader(
	                    new InputStreamReader(p.getErrorStream()));

	            String line = "";
	            StringBuilder sb = new StringBuilder(line);
	            while ((line = bis.readLine()) != null) {
	                sb.append(line);
	            }
	            //错误输出中含有Failure时视为安装失败
	            result = !sb.toString().contains("Failure");
	        } catch (Exception e) {
	            // Failures are logged and reported as false; the finally block closes both streams
	            // either way.
	            Log.e("TAG", e.getMessage(), e);
	            result = false;
	        } finally {
	            try {
	                if (dos != null) {
	                    dos.close();
	                }
	                if (bis != null) {
	                    bis.close();
	                }
	            } catch (IOException e) {
	                Log.e("TAG", e.getMessage(), e);
	            }
	        }
	        return result;

	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set, so it is ready before any getView call.
		dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		/**
		 * 界面设置
		 */
		setContentView(R.layout.xysdk_download_dialog_portrait);
		// A broadcast that arrives before the list is parsed finds no entry and is dropped.
		setReceiver();
		init();
		loading_dialog = new HintDialog(this, "XYSDKHintDialogTransparent");
		loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_CENTER, "正在获取数据...");
		// Starts the first of the two chained fetches; the handler starts the second once the list
		// has arrived.
		new Thread(getDownloadAPK).start();

	}

	@Override
	protected void onDestroy() {
		// Pairs with setReceiver in onCreate.
		unregisterReceiver(installBroad);
		if(loading_dialog!=null)
			loading_dialog.dismiss();
		super.onDestroy();
	}
}
