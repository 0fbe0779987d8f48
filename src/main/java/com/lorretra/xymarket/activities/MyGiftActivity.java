/*
 * Shows the logged-in user's claimed gift codes in a list, with gifts that have not yet expired
 * placed ahead of expired ones. initView must run before initData, because it creates the three
 * lists and the adapter that the request callback fills and refreshes. The callback sorts each
 * returned gift into useList or outList using checkOutDate, then rebuilds myList. myList is the
 * same list object the adapter reads, so one notifyDataSetChanged redraws the rows. Each row can
 * copy its code to the clipboard or open GiftDetailsActivity. If the request fails for lack of
 * network, a retry panel appears, and tapping it runs the load again.
 */
package com.lorretra.xymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.GiftEntity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyGiftActivity extends XYBaseActivity implements View.OnClickListener {
	private ImageView iv_back, iv_search;
	private LinearLayout ll_quick_get;
	private String parent;
	private RecyclerView my_gift;
	private MyGiftAdapter myGiftAdapter;
	/**
	 * myList is what the adapter displays; useList and outList are scratch buckets for unexpired
	 * and expired gifts, refilled on every load.
	 */
	private List<GiftEntity.UsergiftsBean> myList, useList, outList;
	private LinearLayout ll_no_gift;
	private RelativeLayout rl_no_network;
	private LinearLayout ll_retry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(this, "mygift", parent);
		setContentView(R.layout.activity_my_gift);
		initView();
		initData();
	}

	private void initData() {
		// When no user is logged in, no request is made and the list stays empty, without the
		// no-gift view.
		if (XYSDKConfig.isLogin) {
			loadingDialog.show();
			RequestUtil.getMyGifts(mContext, XYSDKConfig.currUsername, new RequestCallback<GiftEntity>() {
				@Override
				public void onSuccess(GiftEntity giftEntity) {
					// Only the empty or null response case acts here, by revealing the no-gift
					// placeholder. A non-empty response leaves the placeholder's visibility as it
					// was.
					if (giftEntity != null && giftEntity.getUsergifts() != null && giftEntity.getUsergifts().size() != 0) {

					} else {
						ll_no_gift.setVisibility(View.VISIBLE);
					}

					// The lists are cleared before refilling so that a retry after a failure does
					// not append duplicates to the earlier rows.
					useList.clear();
					outList.clear();
					myList.clear();
					if (giftEntity != null && giftEntity.getUsergifts() != null) {
						for (GiftEntity.UsergiftsBean ug : giftEntity.getUsergifts()) {
							if (checkOutDate(ug.getDate())) {
								useList.add(ug);
							} else {
								outList.add(ug);
							}
						}
					}
					// The concatenation order sets the display order: every still-valid gift comes
					// before any expired one, and each group keeps the server's order.
					myList.addAll(useList);
					myList.addAll(outList);
					myGiftAdapter.notifyDataSetChanged();
					loadingDialog.dismiss();
				}

				@Override
				public void onFailure(int errorCode, String errorMsg) {
					loadingDialog.dismiss();
					// Other error codes only close the loading dialog and show nothing further.
					if (errorCode == CommonVars.NETWORK_NONE) {
						rl_no_network.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Returns true only while the current moment is before the gift's date. The "yyyy-MM-dd" parse
	 * gives midnight at the start of that day, so a gift dated today already counts as expired.
	 * Unparseable or null input is caught and treated as expired.
	 */
	private boolean checkOutDate(String strTime) {
		// 判断日期是否过期
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Date strDate = simpleDateFormat.parse(strTime);
			Date curDate = new Date(System.currentTimeMillis());
			if (curDate.before(strDate)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	private void initView() {
		ll_no_gift = (LinearLayout) findViewById(R.id.ll_no_gift);
		ll_quick_get = (LinearLayout) findViewById(R.id.ll_quick_get);
		ll_quick_get.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
		ll_retry = (LinearLayout) findViewById(R.id.ll_retry);
		ll_retry.setOnClickListener(this);

		// These lists must exist before initData runs, because the request callback clears and
		// fills them.
		useList = new ArrayList<>();
		outList = new ArrayList<>();
		my_gift = (RecyclerView) findViewById(R.id.rv_my_gift);
		my_gift.setLayoutManager(new LinearLayoutManager(mContext));
		myList = new ArrayList<>();
		myGiftAdapter = new MyGiftAdapter(mContext, myList);
		my_gift.setAdapter(myGiftAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_back == id) {
			finish();
		} else if (R.id.ll_quick_get == id) {
			Toast.makeText(this, "功能开发中...", Toast.LENGTH_SHORT).show();
		} else if (R.id.iv_search == id) {
			Intent intent = new Intent(mContext, SearchGiftActivity.class);
			startActivity(intent);
		} else if (R.id.ll_retry == id) {
			// The panel is hidden before reloading; if the retry fails again with no network,
			// onFailure shows it again.
			rl_no_network.setVisibility(View.INVISIBLE);
			initData();
		}
	}

	/**
	 * Results are ignored, including the one from the details screen started with request code 18.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	class MyGiftAdapter extends RecyclerView.Adapter<MyGiftAdapter.ViewHolder> {
		private Context mContext;
		private List<GiftEntity.UsergiftsBean> list;

		public MyGiftAdapter(Context mContext, List<GiftEntity.UsergiftsBean> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_gift, parent, false);
			ViewHolder vh = new ViewHolder(view);
			return vh;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.sdv_game_icon.setImageURI(Uri.parse(list.get(position).getIcon()));
			holder.tv_game_name.setText(list.get(position).getGameName() + " (" + list.get(position).getSource() + ")");
			holder.tv_gift_name.setText(list.get(position).getGiftsName());
			holder.tv_code.setText(list.get(position).getCode());
			// The copy button's clickable state, background, text colour and label are reset on
			// every bind because row views are recycled.
			holder.ll_copy_code.setClickable(true);
			holder.ll_copy_code.setBackground(getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
			holder.tv_copy_code.setTextColor(getResources().getColor(R.color.white));
			holder.tv_copy_code.setText(R.string.copy);
			// The listener captures the position at bind time and reads the code from the shared
			// list when it is clicked.
			holder.ll_copy_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(list.get(position).getCode());
					Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				}
			});

			holder.item_my_gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.putExtra("giftName", list.get(position).getGiftsName());
					intent.putExtra("gameName", list.get(position).getGameName());
					intent.putExtra("code", list.get(position).getCode());
					intent.setClass(mContext, GiftDetailsActivity.class);
					intent.putExtra("parent", "mygift");
					// The extras passed here are the type 1, the gift and game names, the code and
					// the "mygift" parent.
					startActivityForResult(intent, 18);
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private SimpleDraweeView sdv_game_icon;
			private TextView tv_game_name, tv_gift_name, tv_code, tv_copy_code;
			private RelativeLayout item_my_gift;
			private LinearLayout ll_copy_code;

			public ViewHolder(View itemView) {
				super(itemView);
				sdv_game_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_game_icon);
				tv_game_name = (TextView) itemView.findViewById(R.id.tv_game_name_source);
				tv_gift_name = (TextView) itemView.findViewById(R.id.tv_gift_name);
				tv_code = (TextView) itemView.findViewById(R.id.tv_gift_code);
				ll_copy_code = (LinearLayout) itemView.findViewById(R.id.ll_copy_code);
				tv_copy_code = (TextView) itemView.findViewById(R.id.tv_copy_code);
				item_my_gift = (RelativeLayout) itemView.findViewById(R.id.item_my_gift);
			}
		}
	}
}
