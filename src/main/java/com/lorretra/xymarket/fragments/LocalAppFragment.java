/*
 * Lists the apps taken from CommonVars.localAppInfo, leaving out this app itself, with icon, name,
 * install time and version, and lets the user uninstall one or open its system details. Each
 * onResume calls PackageUtils.getPhoneApps and then rebuilds the list the fragment shares with its
 * adapter. Clicks are reported to statistics under a module name built in onCreate.
 */
package com.lorretra.xymarket.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟器本地应用
 */
public class LocalAppFragment extends XYBaseFragment{
	/**
	 * Inflated once and reused; onCreateView detaches it before returning it.
	 */
	private View root;
	private ListView listView;
	private LocalAppAdapter adapter;
	/**
	 * Shared with the adapter; addData refills it in place.
	 */
	private List<AppInfo2> list;
	private String module;

	public LocalAppFragment() {
	}

	public static LocalAppFragment newInstance(String module) {
		LocalAppFragment fragment = new LocalAppFragment();
		Bundle args = new Bundle();
		args.putString("module", module);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		module = getArguments().getString("module");
		// Statistics page name, e.g. an argument "home_" becomes "home_download_appmanage".
		module += "download_appmanage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (root == null) {
			root = inflater.inflate(R.layout.fragment_local, null);
			initView(root);
		}
		// A view with a parent cannot be added to a new container, so it is detached first.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	private void initView(View root) {
		listView = (ListView) root.findViewById(R.id.lv_local_manager);
		list = new ArrayList<>();
		adapter = new LocalAppAdapter(mActivity, list);
		listView.setAdapter(adapter);
	}

	private void initData() {
		// 获取手机所有应用的信息
		PackageUtils.getPhoneApps(mActivity);
		// Runs after getPhoneApps, because addData reads CommonVars.localAppInfo.
		addData();
	}

	private void addData() {
		String packageName = mActivity.getPackageName();
		// Cleared first so each reload replaces the rows instead of adding duplicates.
		list.clear();
		for (AppInfo2 appInfo : CommonVars.localAppInfo) {
			// 过滤自己
			if (appInfo.getPackageName().equals(packageName)) {
				continue;
			}
			list.add(appInfo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Reloads on every resume, which comes after onCreateView, so list and adapter exist by
		// then; the list is rebuilt each time the screen returns to the foreground.
		initData();
		super.onResume();
	}

	@Override
	public void syncView() {
		// Redraws rows from the current list without reloading app info.
		adapter.notifyDataSetChanged();
	}

	class LocalAppAdapter extends BaseAdapter{
		private List<AppInfo2> list;
		private Context mContext;

		public LocalAppAdapter(Context mContext, List<AppInfo2> list) {
			this.mContext = mContext;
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
			// The row position doubles as the id, so ids change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the tag, so views are looked up only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_install_app, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The app's bitmap is set as the icon view's background.
			viewHolder.sdv_game_icon.setBackground(new BitmapDrawable(mContext.getResources(), list.get(position).getAppIcon()));
			viewHolder.tv_app_name.setText(list.get(position).getAppName());
			viewHolder.tv_app_time.setText(list.get(position).getInsertDate());
			viewHolder.tv_app_version.setText("版本：" + list.get(position).getVersionName());
			// Both listeners are rebound on every getView so a recycled row acts on its current
			// position; statistics code 15 goes with the remove button, 16 with the row.
			viewHolder.ll_app_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除
					XYStatistics.clickStatistics(mContext, module, "15", position + "");
					PackageUtils.unInstall(mContext, list.get(position).getPackageName());
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XYStatistics.clickStatistics(mContext, module, "16", position + "");
					// 跳转到应用详情
					PackageUtils.openAppDetails(mContext, list.get(position).getPackageName());
				}
			});
			return convertView;
		}

		private class ViewHolder{
			public  SimpleDraweeView sdv_game_icon;// 应用图标
			public  TextView tv_app_name;// 应用名称
			public  TextView tv_app_time;// 安装时间
			public  TextView tv_app_version;// 版本
			public LinearLayout ll_app_remove;// 删除

			public ViewHolder(View viewHolder) {
				sdv_game_icon = (SimpleDraweeView) viewHolder.findViewById(R.id.sdv_game_icon);
				tv_app_name = (TextView) viewHolder.findViewById(R.id.tv_app_name);
				tv_app_time = (TextView) viewHolder.findViewById(R.id.tv_app_time);
				tv_app_version = (TextView) viewHolder.findViewById(R.id.tv_app_version);
				ll_app_remove = (LinearLayout) viewHolder.findViewById(R.id.ll_app_remove);
			}
		}
	}

}
