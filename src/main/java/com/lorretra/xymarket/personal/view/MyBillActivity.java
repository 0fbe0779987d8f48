/*
 * Shows a paged list of currency bill records for the account. Each resume or tap on the "more"
 * footer asks XYSDKInterface.getXybBill for records, passing the handler and the current count.
 * Replies arrive as messages on that handler. It parses success JSON in readJsonToBillRecords,
 * groups consecutive records that share an event id and category into XYSDKBill entries appended
 * to list, and then switches between the list, no-records and no-network views. MyBillAdapter
 * renders one row per group, with the summed amount and an expandable MyBillItemAdapter sublist of
 * the group's records, while one animation field is shared by the centre and bottom loading
 * indicators.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.tools.XYSDKBill;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xymarket.personal.tools.MyListView;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillActivity extends XYBaseActivity {
	private LinearLayout back_btn;
	private LinearLayout rmbbill_btn;
	private ListView mybill_list;
	/**
	 * Raw records of the most recent successful response, before grouping; REFRESH compares its
	 * size with max_count.
	 */
	private ArrayList<XYSDKBill> list_curr;
	private DisplayMetrics dm;
	private LinearLayout no_network;
	private LinearLayout no_records;
	private LinearLayout more;
	private HintDialog dialog_error;
	/**
	 * Number of grouped entries in list after the last parse, sent as the count argument of every
	 * later request.
	 */
	private int count = 0;
	/**
	 * Value of the "count" key from the last successful response.
	 */
	private int max_count = 0;
	/**
	 * Grouped entries from all responses so far; MyBillAdapter holds this same list, so appended
	 * groups appear after notifyDataSetChanged.
	 */
	private ArrayList<XYSDKBill> list = new ArrayList<XYSDKBill>();
	private MyBillAdapter adapter;
	private LinearLayout loading_animation_layout;
	private LinearLayout loading_more_layout;
	private LinearLayout loading_animation_bottom_layout;
	/**
	 * Shared by both loading indicators; null or not started means no indicator is running.
	 */
	private Animation hyperspaceJumpAnimation;
	private ImageView loading_image;
	private ImageView loading_image_bottom;
	private TextView more_text;
	private String parent;

	/**
	 * Must run after setContentView, since every lookup here reads the inflated layout; it binds
	 * the views and attaches the click and scroll listeners.
	 */
	public void init() {
		dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		more_text = (TextView) findViewById(R.id.xysdk_more_text);
		back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);

		mybill_list = (ListView) findViewById(R.id.xysdk_mybill_list);

		no_network = (LinearLayout) findViewById(R.id.xysdk_no_network);
		more = (LinearLayout) findViewById(R.id.xysdk_more);
		no_records = (LinearLayout) findViewById(R.id.xysdk_no_records);

		rmbbill_btn = (LinearLayout) findViewById(R.id.xysdk_rmbbill_btn);

		loading_animation_layout = (LinearLayout) findViewById(R.id.xysdk_loading_animation);
		loading_image = (ImageView) findViewById(R.id.xysdk_loading_image);
		loading_image_bottom = (ImageView) findViewById(R.id.xysdk_loading_image_bottom);
		loading_more_layout = (LinearLayout) findViewById(R.id.xysdk_loading_more_layout);
		loading_animation_bottom_layout = (LinearLayout) findViewById(R.id.xysdk_loading_animation_bottom);

		rmbbill_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBillActivity.this,
						TransactionRecordsActivity.class);
				// The opened screen receives "xybbill" as its parent extra, and this screen
				// finishes so back does not return here.
				intent.putExtra("parent", "xybbill");
				startActivity(intent);
				MyBillActivity.this.finish();
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the footer hides its text, shows the bottom loader and requests the next
				// batch with the current count; the reply comes back through handler.
				more_text.setVisibility(View.GONE);
				handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
				XYSDKInterface.getXybBill(handler, count);
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mybill_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Shows the more footer only while the last adapter row is visible and hides it
			// otherwise; the >= 0 check keeps an empty list, where both sides would be -1, from
			// showing it.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// mybill_list.getLastVisiblePosition()判断是否是最后一列
				if (view.getLastVisiblePosition() >= 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					more.setVisibility(View.VISIBLE);
					loading_more_layout.setVisibility(View.VISIBLE);
					more_text.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
				}

			}

		});
	}

	/**
	 * These local codes share one switch with the XYSDKInterface codes, so their values must stay
	 * distinct from those; a duplicate constant case label would not compile.
	 */
	private final int REFRESH = 0x01;
	private final int SHOW_NOT_AVAILABLE = 0x03;
	private final int SHOW_LOADING_CENTER = 0x04;
	private final int HIDE_LOADING = 0x05;
	private final int SHOW_LOADING_BOTTOM = 0x06;
	/**
	 * Every state change goes through this handler, so SDK replies and UI updates run in message
	 * order; several cases post a follow-up message instead of acting directly, e.g. a network
	 * failure posts SHOW_NOT_AVAILABLE, which in turn posts HIDE_LOADING.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XYSDKInterface.GET_XYB_BILL_SUCCESS:
				// msg.obj must be non-null here, since toString() is called on it.
				String json = msg.obj.toString();
				readJsonToBillRecords(json);
				break;
			case XYSDKInterface.INTERNET_CONNECTION_FAIL:
				handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
				break;
			case XYSDKInterface.GET_XYB_BILL_FAIL:
				// A failed fetch keeps what is already in list: REFRESH shows those rows if any,
				// otherwise the no-records view.
				handler.sendEmptyMessage(REFRESH);
				break;
			case SHOW_NOT_AVAILABLE:
				handler.sendEmptyMessage(HIDE_LOADING);
				no_network.setVisibility(View.VISIBLE);
				mybill_list.setVisibility(View.GONE);
				no_records.setVisibility(View.GONE);
				break;
			case REFRESH:
				handler.sendEmptyMessage(HIDE_LOADING);
				// An empty list after a fetch means there is nothing to show, which is reported as
				// no records rather than as a network problem.
				if (list.size() <= 0) {
					no_network.setVisibility(View.GONE);
					mybill_list.setVisibility(View.GONE);
					no_records.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
					no_records.setVisibility(View.GONE);
					no_network.setVisibility(View.GONE);
					mybill_list.setVisibility(View.VISIBLE);
					// count above max_count notifies the existing adapter, otherwise a new
					// MyBillAdapter over list is set; e.g. a reply with "count" 10 that leaves 12
					// groups in total gives 12 > 10, so the current adapter is notified.
					if (count > max_count) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new MyBillAdapter(list);
						mybill_list.setAdapter(adapter);
					}
					// When the latest response brought fewer raw records than its "count" value,
					// e.g. 7 records with "count" 10, the footer is hidden and the scroll listener
					// removed, so onScroll no longer shows the more footer.
					if (list_curr.size() < max_count) {
						more.setVisibility(View.GONE);
						loading_more_layout.setVisibility(View.GONE);
						mybill_list.setOnScrollListener(null);
					}
				}
				break;
			case SHOW_LOADING_BOTTOM:
				// The bottom loader keeps an animation that is already running and loads a new one
				// only when none exists or it has not started.
				if (hyperspaceJumpAnimation == null
						|| (hyperspaceJumpAnimation != null && !hyperspaceJumpAnimation
								.hasStarted())) {
					hyperspaceJumpAnimation = android.view.animation.AnimationUtils
							.loadAnimation(getApplicationContext(),
									R.anim.xysdk_loading_animation);
				}
				loading_animation_bottom_layout.setVisibility(View.VISIBLE);
				loading_image_bottom.startAnimation(hyperspaceJumpAnimation);
				loading_image_bottom.setVisibility(View.VISIBLE);
				break;
			case SHOW_LOADING_CENTER:
				// An animation already running means a loader is showing, so no second centre
				// loader is started.
				if (hyperspaceJumpAnimation != null
						&& hyperspaceJumpAnimation.hasStarted())
					return;
				loading_animation_layout.setVisibility(View.VISIBLE);
				hyperspaceJumpAnimation = android.view.animation.AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.xysdk_loading_animation);
				loading_image.startAnimation(hyperspaceJumpAnimation);
				loading_image.setVisibility(View.VISIBLE);
				break;
			case HIDE_LOADING:
				loading_image.setVisibility(View.GONE);
				loading_image.clearAnimation();
				loading_animation_layout.setVisibility(View.GONE);
				loading_animation_bottom_layout.setVisibility(View.GONE);
				loading_image_bottom.setVisibility(View.GONE);
				loading_image_bottom.clearAnimation();
				// Clearing the field lets the next SHOW_LOADING_* case load a fresh animation.
				hyperspaceJumpAnimation = null;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the caller set no "parent" extra; the value is passed as
		// is to the statistics call with the "xybbill" key.
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(this, "xybbill",parent);
		setContentView(R.layout.xysdk_mybill_dialog_portrait);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		// A running loader is hidden through the handler rather than directly.
		if (hyperspaceJumpAnimation != null
				&& hyperspaceJumpAnimation.hasStarted())
			handler.sendEmptyMessage(HIDE_LOADING);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; held-key repeats with a repeat count
		// above 0 go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Every resume, including the first after onCreate, shows the centre loader and requests
		// records with the current count, and each result is appended to list.
		handler.sendEmptyMessage(SHOW_LOADING_CENTER);
		XYSDKInterface.getXybBill(handler, count);
		super.onResume();
	}

	/**
	 * Expects JSON with a "recorders" array and an integer "count", and takes the records
	 * themselves from XYSDKAccountData.handleXYBBillResult; a missing key throws JSONException,
	 * which shows the no-network view.
	 */
	public void readJsonToBillRecords(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// fails with a JSONException when the records array is missing
			jsonObj.getJSONArray("recorders");
			max_count = jsonObj.getInt("count");
			list_curr = XYSDKAccountData.handleXYBBillResult(jsonObj);
			// Record 0 always opens a new group; each later record joins the last group when its
			// event id and category equal the previous record's, else it opens a new one. E.g.
			// records (e1,c1), (e1,c1), (e2,c1), (e2,c2) give groups of 2, 1 and 1. Records of a
			// new response always start a new group, even if they match the last group of the
			// previous one.
			for (int i = 0; i < list_curr.size(); i++) {
				if (i == 0) {
					XYSDKBill billT = new XYSDKBill();
					Map<String, String> mapt = new HashMap<String, String>();
					mapt.put("eventid", list_curr.get(i).getEventid());
					mapt.put("appname", list_curr.get(i).getAppname());
					mapt.put("createtime", list_curr.get(i).getCreatetime());
					mapt.put("subject", list_curr.get(i).getSubject());
					mapt.put("amount", list_curr.get(i).getAmount() + "");
					mapt.put("xybno", list_curr.get(i).getXybno());
					mapt.put("billno", list_curr.get(i).getBillno());
					billT.addList(mapt);
					list.add(billT);
				}
				// The last index has no successor, so the walk stops there; a single record is
				// handled fully by the i == 0 branch.
				if (i != list_curr.size() - 1) {
					// getEventid and getCategory must not return null here, since equals is called
					// on their results.
					if (list_curr.get(i).getEventid()
							.equals(list_curr.get(i + 1).getEventid())
							&& list_curr.get(i).getCategory()
									.equals(list_curr.get(i + 1).getCategory())) {
						XYSDKBill bill = list.get(list.size() - 1);
						Map<String, String> map = new HashMap<String, String>();
						map.put("eventid", list_curr.get(i + 1).getEventid());
						map.put("appname", list_curr.get(i + 1).getAppname());
						map.put("createtime",
								list_curr.get(i + 1).getCreatetime());
						map.put("subject", list_curr.get(i + 1).getSubject());
						map.put("amount", list_curr.get(i + 1).getAmount()
								+ "");
						map.put("xybno", list_curr.get(i + 1).getXybno());
						map.put("billno", list_curr.get(i + 1).getBillno());
						bill.addList(map);
					} else {
						XYSDKBill billT = new XYSDKBill();
						Map<String, String> mapt = new HashMap<String, String>();
						mapt.put("eventid", list_curr.get(i + 1).getEventid());
						mapt.put("appname", list_curr.get(i + 1).getAppname());
						mapt.put("createtime",
								list_curr.get(i + 1).getCreatetime());
						mapt.put("subject", list_curr.get(i + 1).getSubject());
						mapt.put("amount", list_curr.get(i + 1).getAmount()
								+ "");
						mapt.put("xybno", list_curr.get(i + 1).getXybno());
						mapt.put("billno", list_curr.get(i + 1).getBillno());
						billT.addList(mapt);
						list.add(billT);
					}
				} else {
					break;
				}
			}
			// count becomes the total number of groups in list, not the number of raw records
			// received.
			count = list.size();
			handler.sendEmptyMessage(REFRESH);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
		}
	}

	/**
	 * Row views of MyBillAdapter, cached on each row through setTag so recycled rows skip the view
	 * lookups.
	 */
	private class ViewHolder {
		private TextView xysdk_bill_amount;
		private TextView xysdk_bill_createtime;
		private LinearLayout xysdk_mybill_detail_btn;
		private MyListView xysdk_mybill_detail_list;
		private ImageView xysdk_mybill_detail_image;
		private TextView xysdk_bill_subject;
		private TextView xysdk_bill_category_text;
		private TextView xysdk_bill_no;
	}

	/**
	 * Renders each record map of one group as a detail line: its xybno after a fixed label, and
	 * its signed amount.
	 */
	class MyBillItemAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> list;

		public MyBillItemAdapter(ArrayList<Map<String, String>> list) {
			this.list = list;
		}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(MyBillActivity.this).inflate(
						R.layout.xysdk_mybill_detail_list_item, null);
				viewholder.xysdk_mybill_detail_category = (TextView) convertView
						.findViewById(R.id.xysdk_mybill_detail_category);
				viewholder.xysdk_mybill_detail_amount = (TextView) convertView
						.findViewById(R.id.xysdk_mybill_detail_amount);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			DecimalFormat df = new DecimalFormat("######0.00");
			// The category text shows the record's xybno value, not its category.
			String category = list.get(position).get("xybno");
			// Amounts are integers in hundredths: "-250" shows as -2.50 and "1500" as +15.00; zero
			// gets a plus sign, and a value that is not an integer string throws
			// NumberFormatException.
			int amount_int = Integer.parseInt(list.get(position)
					.get("amount"));
			String amount = amount_int < 0 ? df
					.format((double) amount_int / 100)
					: ("+" + df.format((double) amount_int / 100));
			viewholder.xysdk_mybill_detail_category.setText("逍遥币ID："
					+ category);
			viewholder.xysdk_mybill_detail_amount.setText(amount);
			return convertView;
		}

		/**
		 * Shadows the activity-level ViewHolder inside this adapter, so the casts in this getView
		 * use this two-field class.
		 */
		private class ViewHolder {
			private TextView xysdk_mybill_detail_category;
			private TextView xysdk_mybill_detail_amount;
		}
	}

	/**
	 * One row per XYSDKBill group; header fields come from the group's first record map, and the
	 * amount is the sum over all of its maps.
	 */
	class MyBillAdapter extends BaseAdapter {
		private ArrayList<XYSDKBill> bills;

		public MyBillAdapter(ArrayList<XYSDKBill> bills) {
			this.bills = bills;
		}

		/**
		 * Reassigns the bill list and asks the list to redraw, which re-runs getView and reapplies
		 * each group's expanded state.
		 */
		private void setDataChange(ArrayList<XYSDKBill> bills) {
			this.bills = bills;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyBillActivity.this).inflate(
						R.layout.xysdk_mybill_item_portrait, null);
				holder.xysdk_bill_category_text = (TextView) convertView
						.findViewById(R.id.xysdk_bill_category_text);
				holder.xysdk_bill_amount = (TextView) convertView
						.findViewById(R.id.xysdk_bill_amount);
				holder.xysdk_bill_createtime = (TextView) convertView
						.findViewById(R.id.xysdk_bill_createtime);
				holder.xysdk_bill_subject = (TextView) convertView
						.findViewById(R.id.xysdk_bill_subject);
				holder.xysdk_mybill_detail_btn = (LinearLayout) convertView
						.findViewById(R.id.xysdk_mybill_detail_btn);
				holder.xysdk_mybill_detail_list = (MyListView) convertView
						.findViewById(R.id.xysdk_mybill_detail_list);
				holder.xysdk_mybill_detail_image = (ImageView) convertView
						.findViewById(R.id.xysdk_mybill_detail_image);
				holder.xysdk_bill_no = (TextView) convertView.findViewById(R.id.xysdk_order_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DecimalFormat df = new DecimalFormat("######0.00");
			// Each group must hold at least one map, since get(0) is read here; groups built by
			// readJsonToBillRecords always start with one.
			if (bills.get(position).getList().get(0).get("appname") == null)
				holder.xysdk_bill_category_text.setVisibility(View.GONE);
			else {
				holder.xysdk_bill_category_text.setVisibility(View.VISIBLE);
				holder.xysdk_bill_category_text.setText(bills
						.get(position).getList().get(0).get("appname"));
			}
			holder.xysdk_bill_createtime.setText(bills.get(position)
					.getList().get(0).get("createtime"));
			// A missing bill number clears the text, so a recycled row does not keep the previous
			// row's number.
			if (bills.get(position).getList().get(0).get("billno") != null)
				holder.xysdk_bill_no.setText(bills.get(position)
						.getList().get(0).get("billno"));
			else
				holder.xysdk_bill_no.setText("");
			// A null or empty subject hides the line; known subject codes are replaced by fixed
			// labels, and any other code is shown as it is.
			if (bills.get(position).getList().get(0).get("subject") == null
					|| bills.get(position).getList().get(0)
							.get("subject").equals("")) {
				holder.xysdk_bill_subject.setVisibility(View.GONE);
			} else {
				holder.xysdk_bill_subject.setVisibility(View.VISIBLE);
				if (bills.get(position).getList().get(0)
						.get("subject").equals("recharge_rebate"))
					holder.xysdk_bill_subject.setText("逍遥币充值返利");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("recharge"))
					holder.xysdk_bill_subject.setText("逍遥币充值");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("xypay"))
					holder.xysdk_bill_subject.setText("逍遥币支付");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("overdue"))
					holder.xysdk_bill_subject.setText("逍遥币过期");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("points_convert"))
					holder.xysdk_bill_subject.setText("积分兑换逍遥币");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("retroactive"))
					holder.xysdk_bill_subject.setText("补签到");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("month_recharge_rebate"))
					holder.xysdk_bill_subject.setText("月首充返利");
				else if (bills.get(position).getList().get(0)
						.get("subject").equals("pay_rebate"))
					holder.xysdk_bill_subject.setText("消费返利");
				else
					holder.xysdk_bill_subject.setText(bills
							.get(position).getList().get(0).get("subject"));
			}
			// The detail list starts collapsed with a new MyBillItemAdapter over the group's maps;
			// the final state is set at the end from the group's visible flag.
			if (bills.get(position).getList().size() > 0) {
				holder.xysdk_mybill_detail_btn.setVisibility(View.VISIBLE);
				holder.xysdk_mybill_detail_image.setVisibility(View.VISIBLE);
				holder.xysdk_mybill_detail_image
						.setBackgroundResource(R.drawable.xysdk_bill_detail_open);
				holder.xysdk_mybill_detail_list.setVisibility(View.GONE);
				holder.xysdk_mybill_detail_list.setAdapter(new MyBillItemAdapter(
						bills.get(position).getList()));
				// holder is reassigned above, so this final copy is what the click listener
				// captures.
				final ViewHolder boundHolder = holder;
				holder.xysdk_mybill_detail_btn
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The expanded flag is stored on the XYSDKBill rather than on the
								// row view, so it survives scrolling and row reuse.
								if (bills.get(position).isVisible()) {
									boundHolder.xysdk_mybill_detail_list
											.setVisibility(View.GONE);
									boundHolder.xysdk_mybill_detail_image
											.setBackgroundResource(R.drawable.xysdk_bill_detail_open);
									bills.get(position).setVisible(false);
								} else {
									boundHolder.xysdk_mybill_detail_list
											.setVisibility(View.VISIBLE);
									boundHolder.xysdk_mybill_detail_image
											.setBackgroundResource(R.drawable.xysdk_bill_detail_close);
									bills.get(position).setVisible(true);
								}
								setDataChange(bills);
							}
						});
			} else {
				holder.xysdk_mybill_detail_image.setVisibility(View.GONE);
				holder.xysdk_mybill_detail_btn.setVisibility(View.GONE);
				holder.xysdk_mybill_detail_list.setVisibility(View.GONE);
			}
			// Sums the group's amounts in hundredths before formatting; e.g. maps of 300 and -100
			// total 200, shown as +2.00.
			int amount_int = 0;
			for (int i = 0; i < bills.get(position).getList().size(); i++) {
				amount_int += Integer.parseInt(bills.get(position).getList()
						.get(i).get("amount"));
			}
			holder.xysdk_bill_amount
					.setText(amount_int < 0 ? df
							.format((double) amount_int / 100) : ("+" + df
							.format((double) amount_int / 100)));
			// Applied last so a recycled row shows this group's expanded or collapsed state,
			// overriding the collapsed defaults set above.
			if (!bills.get(position).isVisible()) {
				holder.xysdk_mybill_detail_list.setVisibility(View.GONE);
				holder.xysdk_mybill_detail_image
						.setBackgroundResource(R.drawable.xysdk_bill_detail_open);
			} else {
				holder.xysdk_mybill_detail_list.setVisibility(View.VISIBLE);
				holder.xysdk_mybill_detail_image
						.setBackgroundResource(R.drawable.xysdk_bill_detail_close);
			}
			return convertView;
		}
	}
}
