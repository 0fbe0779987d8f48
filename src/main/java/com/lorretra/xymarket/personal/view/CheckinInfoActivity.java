/*
 * Shows a seven-day check-in grid with a check-in button, and lets the user make up an earlier
 * missed day for a listed price. Each resume posts REFRESH and, when the XYSDKAccountData flags
 * ask for it, requests make-up prices, attendance and daily tasks. Each success reply is parsed
 * into the static XYSDKAccountData fields and then posts REFRESH again, which rebuilds the adapter
 * and the button state from those fields. The check-in and make-up requests reply through the same
 * handler, so UI changes after network calls happen in handleMessage. The adapter reads dm, df and
 * the dialog field from the activity, so these must be set before a make-up reply arrives.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.tools.CheckinInfo;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinInfoActivity extends XYBaseActivity {
	private LinearLayout checkin_btn, back_btn;
	private TextView checkin_text;
	private GridView checkin_list;
	private DisplayMetrics dm;
	private Dialog dialog;
	private CheckinListAdapter checkinListAdapter;
	private HintDialog loading_dialog, error_dialog, dialog_success;
	private DecimalFormat df;
	private String parent;
	private TextView xysdk_checkindays;
	/**
	 * The length of this array fixes the grid at seven cells, and each cell position indexes both
	 * checkinInfoList and retroactiveXyb.
	 */
	private String[] dayNames = new String[] { "第一天", "第二天", "第三天", "第四天", "第五天",
			"第六天", "第七天" };
	private ArrayList<String> retroactiveCoin_list = new ArrayList<String>();
	/**
	 * Local message code that redraws the grid and the button from the cached XYSDKAccountData
	 * fields.
	 */
	private final int REFRESH = 1;

	/**
	 * Needs setContentView to have run first, since every view here is looked up in that layout.
	 */
	public void init() {
		error_dialog = new HintDialog(CheckinInfoActivity.this,
				"XYSDKHintDialog");
		// Always shows two decimals, so 150 / 100.0 is shown as 1.50.
		df = new DecimalFormat("######0.00");
		checkin_btn = (LinearLayout) findViewById(R.id.xysdk_checkin_btn);
		checkin_list = (GridView) findViewById(R.id.xysdk_checkin_list);
		back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
		checkin_text = (TextView) findViewById(R.id.xysdk_checkin_text);
		xysdk_checkindays = (TextView) findViewById(R.id.xysdk_checkindays);
		// Touch feedback is attached here, removed by REFRESH once the day is done, and attached
		// again when it is not done.
		ViewHelper.setOnTouch(CheckinInfoActivity.this, checkin_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dm = new DisplayMetrics();
		// The screen width read here sizes the button below and the controls in every grid cell.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.xysdk_checkininfo_portrait);
		init();
		// Width is screen width / 6.7 and height is that width / 2.5, so a 1080-pixel screen gives
		// 161 by 64 pixels.
		ViewHelper.setSize(checkin_btn, (int) (dm.widthPixels / 6.7),
				(int) (dm.widthPixels / 6.7 / 2.5));

		dialog_success = new HintDialog(CheckinInfoActivity.this,
				"XYSDKHintDialog", true);
		loading_dialog = new HintDialog(CheckinInfoActivity.this,
				"XYSDKHintDialog");
		// The parent extra is used only for the statistics call.
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(CheckinInfoActivity.this, "sign", parent);

	}

	@Override
	protected void onDestroy() {
		// Open hint dialogs are dismissed before destruction so that none stays attached to the
		// finished activity's window.
		if (dialog_success != null) {
			dialog_success.dismiss();
		}

		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}

		if (error_dialog != null) {
			error_dialog.dismiss();
		}

		super.onDestroy();
	}

	public void onResume() {
		// Cached data is drawn at once, and only stale parts are re-requested; each successful
		// reply posts REFRESH again.
		handler.sendEmptyMessage(REFRESH);
		if (XYSDKAccountData.needUpdateRetroactiveXyb()) {
			XYSDKInterface.getRetroactiveInfo(handler);
		}
		if (XYSDKAccountData.needUpdateAttendance()) {
			XYSDKInterface.getAttendanceInfo(handler);
		}

		if (XYSDKAccountData.needUpdateEverydayTask()) {
			XYSDKInterface.getEverydayTasks(handler);
		}
		super.onResume();
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A fresh adapter on each refresh makes the grid redraw all seven cells from the
				// current cached data.
				checkinListAdapter = new CheckinListAdapter();
				checkin_list.setAdapter(checkinListAdapter);
				// With no check-in data the button keeps its earlier state and only the grid is
				// redrawn.
				if (XYSDKAccountData.checkinInfoList != null
						&& XYSDKAccountData.checkinInfoList.size() != 0) {
					int contCheckinDays = XYSDKAccountData.getContCheckinDays();
					int currCheckinDay = XYSDKAccountData.currCheckinDay;
					// currCheckinDay counts from 1, so day 3 reads list index 2.
					int isDone = XYSDKAccountData.checkinInfoList.get(
							currCheckinDay - 1).getDone();
					xysdk_checkindays.setText("" + contCheckinDays);
					if (isDone == 1) {
						checkin_text.setText("已签到");
						checkin_btn
								.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
						// Removing both listeners leaves a finished check-in button inert.
						checkin_btn.setOnClickListener(null);
						checkin_btn.setOnTouchListener(null);

					} else {
						checkin_text.setText("签 到");
						checkin_btn
								.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
						ViewHelper.setOnTouch(CheckinInfoActivity.this,
								checkin_btn);
						checkin_btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								XYStatistics.clickStatistics(
										CheckinInfoActivity.this, "sign", "5",
										"");
								// The click listener is cleared before the request so a second tap
								// cannot send it again. A success reply posts REFRESH, and two
								// failure codes re-fetch attendance, whose success also posts
								// REFRESH.
								checkin_text.setText("签到中");
								checkin_btn.setOnClickListener(null);
								checkin_btn
										.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
								XYSDKInterface.doAttendTask(handler);

							}
						});

					}
				}
				break;
			case XYSDKInterface.GET_ATTENDANCE_FAIL:// 网络访问出错
				// The failure hint closes itself after 1000, and its callback does nothing.
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "数据加载失败，请重新尝试", 1000,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});

				break;

			case XYSDKInterface.DO_ATTENDANCE_TASK_OTHER_FAIL:
			// Both outcomes re-fetch attendance so the button follows the server's record of
			// today's check-in.
			case XYSDKInterface.DO_ATTENDANCE_TASK_ALREADY_ATTENDED:
				XYSDKInterface.getAttendanceInfo(handler);
				break;

			case XYSDKInterface.INTERNET_CONNECTION_FAIL: // 网络加载出错
				// The loading hint is closed because this failure can answer any request,
				// including a make-up request that opened it.
				loading_dialog.dismiss();

				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "网络连接失败", 1000,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;

			case XYSDKInterface.DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH:// 补签余额不足
				// The make-up failure cases close the loading hint, then close the make-up dialog
				// once the error hint finishes.
				loading_dialog.dismiss();
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "余额不足，补签失败", 1000,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								dialog.dismiss();
							}
						});

				break;
			case XYSDKInterface.DO_SOMETHING_ERROR_CONTACT_ADMIN:// 补签失败
				loading_dialog.dismiss();
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "补签失败，请联系客服", 1000,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								dialog.dismiss();
							}
						});
				break;
			case XYSDKInterface.DO_RETROACTIVE_TASK_OTHER_FAIL:// 补签错误
				loading_dialog.dismiss();
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "补签失败，请重新尝试", 1000,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								dialog.dismiss();
							}
						});
				break;
			case XYSDKInterface.GET_RETROACTIVE_INFO_SUCCESS:
				try {
					// msg.obj carries the reply body as a JSON string.
					JSONObject obj = new JSONObject((String) msg.obj);
					XYSDKAccountData.handleRetroactiveInfoResult(obj);
				} catch (JSONException e) {
					// malformed response is ignored; the list is refreshed anyway
				}
				// REFRESH is posted even when parsing fails, so the grid always shows whatever is
				// cached.
				handler.sendEmptyMessage(REFRESH);
				break;

			case XYSDKInterface.DO_RETROACTIVE_TASK_SUCCESS:
				loading_dialog.dismiss();

				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					if (obj.optInt("presentticketcount") > 0) {
						XYSDKAccountData.totalvalidcount = -1;
					}
					XYSDKAccountData.handleDoRetroactiveResult(
							CheckinInfoActivity.this, obj);
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "补签成功", 1000,
							new HintCallbackListener() {

								@Override
								public void onHintFinished() {
									dialog_success.dismiss();
									dialog.dismiss();
								}
							});
					// This flag is set only when the reply parsed; a JSONException skips it and
					// the success hint.
					XYSDKAccountData.updateAccountFlag = true;
				} catch (JSONException e) {
					// malformed response is ignored; the list is refreshed anyway
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case XYSDKInterface.GET_TASK_DETAIL_SUCCESS:
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					XYSDKAccountData.handleEverydayTaskResult(obj);

				} catch (JSONException e) {
					// malformed response is ignored; the list is refreshed anyway
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case XYSDKInterface.GET_ATTENDANCE_SUCCESS:
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					XYSDKAccountData.handleAttendanceResult(obj);
				} catch (JSONException e) {
					// malformed response is ignored; the list is refreshed anyway
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case XYSDKInterface.DO_ATTENDANCE_TASK_SUCCESS: // 签到
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					XYSDKAccountData.handleDoAttendanceResult(
							CheckinInfoActivity.this, obj);
					XYSDKAccountData.updateAccountFlag = true;
					if (obj.optInt("presentticketcount") > 0) {
						XYSDKAccountData.totalvalidcount = -1;
					}
				} catch (JSONException e) {
					// malformed response is ignored; the list is refreshed anyway
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			}
		}
	};

	/**
	 * Builds one grid cell per entry of dayNames, and getItem simply returns the position.
	 */
	class CheckinListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return dayNames.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new cell inflates its layout once and keeps its views in a ViewHolder tag, so
			// recycled cells skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CheckinInfoActivity.this)
						.inflate(R.layout.xysdk_checkininfo_item_portrait, null);
				holder.xysdk_days = (TextView) convertView
						.findViewById(R.id.xysdk_days);
				holder.xysdk_points_img = (ImageView) convertView
						.findViewById(R.id.xysdk_points_img);
				holder.xysdk_date = (TextView) convertView
						.findViewById(R.id.xysdk_date);
				holder.xysdk_retroactive_btn = (LinearLayout) convertView
						.findViewById(R.id.xysdk_retroactive_btn);
				holder.attendance_points = (TextView) convertView
						.findViewById(R.id.xysdk_attendance_points);
				holder.attendance_experience = (TextView) convertView
						.findViewById(R.id.xysdk_attendance_experience);
				holder.description_layout = (LinearLayout) convertView
						.findViewById(R.id.xysdk_description_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sizes are applied on every bind with the same formula as the check-in button; the
			// points icon is one twelfth of the screen width.
			ViewHelper.setSize(holder.xysdk_retroactive_btn,
					(int) (dm.widthPixels / 6.7),
					(int) (dm.widthPixels / 6.7 / 2.5));
			ViewHelper.setSize(holder.xysdk_points_img, dm.widthPixels / 12,
					(int) (dm.widthPixels / 6.7 / 2.5));

			ViewHelper.setSize(holder.description_layout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (dm.widthPixels / 6.7 / 2.5));

			holder.xysdk_days.setText(dayNames[position]);
			// A first argument of 0 fills the points text and 1 fills the experience text, both
			// only after the task list has loaded.
			if (XYSDKAccountData.everydayTaskList != null
					&& XYSDKAccountData.everydayTaskList.size() != 0) {

				holder.attendance_points.setText("+"
						+ XYSDKAccountData.getAttendanceTaskWelfare(0, position));
				holder.attendance_experience
						.setText("  +"
								+ XYSDKAccountData.getAttendanceTaskWelfare(1,
										position));
			}
			if (XYSDKAccountData.checkinInfoList != null
					&& XYSDKAccountData.checkinInfoList.size() != 0) {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				// The task date string holds seconds and is multiplied by 1000 to get the
				// milliseconds Date expects.
				String date = dateformat.format(new Date(Long
						.parseLong(XYSDKAccountData.checkinInfoList.get(
								position).getTaskdate()) * 1000));
				holder.xysdk_date.setText(date);
				if (XYSDKAccountData.checkinInfoList.get(position).getDone() == 1) {
					holder.xysdk_points_img
							.setBackgroundResource(R.drawable.xysdk_points_icon_02);
				} else if (XYSDKAccountData.checkinInfoList.get(position)
						.getDone() == 0) {
					// An undone day at or after the current day, or any undone day when no prices
					// are loaded, shows its reward text. With currCheckinDay 4, positions 0 to 2
					// may get the make-up button and positions 3 to 6 show the reward text.
					if (position >= XYSDKAccountData.currCheckinDay - 1
							|| XYSDKAccountData.retroactiveXyb == null) {
						holder.description_layout.setVisibility(View.VISIBLE);
						holder.xysdk_points_img.setVisibility(View.GONE);
					} else if (XYSDKAccountData.retroactiveXyb != null) {
						holder.xysdk_points_img.setVisibility(View.GONE);
						holder.xysdk_retroactive_btn
								.setVisibility(View.VISIBLE);
						holder.xysdk_retroactive_btn
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View clicked) {

										// A new dialog is built on each tap; the handler closes
										// this field's dialog after a make-up result.
										dialog = new Dialog(
												CheckinInfoActivity.this,
												R.style.Mydialog);
										View layout = View
												.inflate(
														CheckinInfoActivity.this,
														R.layout.xysdk_retroactive_dialog,
														null);
										TextView coin = (TextView) layout
												.findViewById(R.id.xysdk_retroactive_coin);

										LinearLayout ok = (LinearLayout) layout
												.findViewById(R.id.xysdk_retroactive_ok);
										LinearLayout cancel = (LinearLayout) layout
												.findViewById(R.id.xysdk_retroactive_cancel);
										// Prices are stored in hundredths, so 250 is shown as
										// 2.50.
										coin.setText(df
												.format(XYSDKAccountData.retroactiveXyb[position] / 100.0));

										ok.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												XYStatistics
														.clickStatistics(
																CheckinInfoActivity.this,
																"sign",
																"6",
																position + "");
												loading_dialog
														.showDialog(
																HintDialog.DIALOG_LOADING,
																HintDialog.DIALOG_TOP,
																"补签中...");

												// The server numbers days from 1, so grid position 0
												// is sent as day 1.
												XYSDKInterface
														.doRetroactiveTask(
																handler,
																position + 1);

											}
										});
										cancel.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												dialog.dismiss();

											}
										});
										dialog.setContentView(layout);
										dialog.show();

									}
								});

					}

				}
			} else {
				// With no check-in data each cell shows the default icon, whose resource is looked
				// up by name.
				holder.xysdk_points_img
						.setBackgroundResource(MResource.getIdByName(
								CheckinInfoActivity.this.getApplicationContext(),
								"drawable",
								"xysdk_points_icon_01"));
			}

			return convertView;
		}
	}

	/**
	 * Holds the views of one grid cell so a recycled cell can be refilled without looking them up
	 * again.
	 */
	private class ViewHolder {
		public TextView xysdk_days, xysdk_date;
		public ImageView xysdk_points_img;
		public LinearLayout xysdk_retroactive_btn;
		public TextView attendance_points;
		public TextView attendance_experience;
		public LinearLayout description_layout;
	}
}
