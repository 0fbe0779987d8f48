/*
 * Recommendation dialog that lists apps in a grid, with a checkbox for each app, and installs the
 * checked ones. initData fills the list the grid adapter reads, and the adapter tracks which shown
 * rows are checked or unchecked. The install button queues a download for each checked app not yet
 * installed, records statistics and closes. The finish link only records a skip and closes, and
 * showing the dialog also records a statistics event.
 */
package com.lorretra.xymarket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

public class RecomDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for package lookups, toasts, statistics and row inflation.
     */
    private Context mContext;
    private RelativeLayout rl_popup;
    private GridView gridView;
    private List<HotGamesData.ApkBean> list;
    private PopAdapter adapter;
    private Button btn_install;
    private TextView tv_finish;
    private View view;

    public RecomDialog(Context context) {
        super(context, R.style.XYRecomStyle);
        mContext = context;
    }

    /**
     * Runs from onCreate, so initData works only after the dialog has been created; before that,
     * list and adapter are null. The dialog and the adapter share this one ArrayList.
     */
    private void initView() {
        rl_popup = (RelativeLayout) findViewById(R.id.rl_popup);
        gridView = (GridView) findViewById(R.id.gv_pop_app_recom);
        btn_install = (Button) findViewById(R.id.btn_install);
        btn_install.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new PopAdapter(mContext, list);
        gridView.setAdapter(adapter);
    }

    //pkgName判断package对应的应用是否安装
    private boolean isAppInstalled(String pkgName) {
        // Any package the manager knows counts as installed; an unknown name throws
        // NameNotFoundException, which yields false.
        final PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            if (packageInfo != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Replaces the contents in place rather than swapping the list, because the adapter holds this
     * same list object; notifyDataSetChanged then redraws the grid.
     */
    public void initData(List<HotGamesData.ApkBean> data) {
        list.clear();
        list.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                // Holds only apps whose rows have been displayed and are still checked.
                List<HotGamesData.ApkBean> downList = adapter.getDownloadList();
                // With nothing selected, a toast is shown and the method returns without closing
                // the dialog.
                if (downList.size() == 0) {
                    Toast.makeText(mContext, "请至少选择一款应用哟~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Installed apps are skipped silently. Each remaining app gets a DownloadTask
                // copied from its bean, handed to the shared download manager with no listener,
                // and one download statistics event.
                for (HotGamesData.ApkBean b : downList) {
                    if (isAppInstalled(b.getPackageName())) {
                        continue;
                    }
                    LogUtils.e(b.toString());
                    DownloadTask task = new DownloadTask();
                    task.setId(b.getId());
                    task.setName(b.getName());
                    task.setUrl(b.getDownloadUrl());
                    task.setIcon(b.getIconUrl());
                    task.setPackageName(b.getPackageName());
                    task.setFrom(b.getFrom());
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, null);
                    XYStatistics.downloadStatistics(mContext, "zjbb", "", b.getName(), b.getPackageName(), b.getId(), b.getFrom(), "1", "1", "", b.getDownloadUrl());
                }
                // One click event covers the whole action and is sent even when every selected app
                // was already installed.
                XYStatistics.clickStatistics(mContext, "zjbbdl", "", "", "", "", "", "-1");
                break;
            case R.id.tv_finish:
                XYStatistics.clickStatistics(mContext, "zjbbskip", "", "", "", "", "", "-1");
                break;
            default:
                // Other views return before dismiss, so only the two handled buttons close the
                // dialog.
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_recom);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Sent after super.show, so the dialog has already been created.
        XYStatistics.detailStatistics(mContext, "zjbb", "detail", "", "", "", "", "");
    }

    /**
     * Grid adapter over the dialog's list. Rows default to checked, which adds them to
     * downloadList. Apps the user unticks move to uncheckedList, and apps never displayed are in
     * neither list, so they are not downloaded.
     */
    class PopAdapter extends BaseAdapter {
        private Context mContext;
        private List<HotGamesData.ApkBean> list;
        private List<HotGamesData.ApkBean> downloadList;
        /**
         * Remembers the user's unticks across row rebuilds, since every rebuilt row is otherwise
         * checked again.
         */
        private List<HotGamesData.ApkBean> uncheckedList = new ArrayList<>();

        public PopAdapter(Context context, List<HotGamesData.ApkBean> list) {
            mContext = context;
            this.list = list;
            downloadList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public List<HotGamesData.ApkBean> getDownloadList() {
            return downloadList;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so the listeners and the
            // check state are set fresh each time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recom_app, null);
            final SimpleDraweeView iv = (SimpleDraweeView) convertView.findViewById(R.id.must_icon);
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.must_icon_check);
            TextView tv_title = (TextView) convertView.findViewById(R.id.must_title);
            // Tapping the icon flips the checkbox, which fires the change listener below.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.setChecked(cb.isChecked() ? false : true);
                }
            });
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    List<HotGamesData.ApkBean> downloadList = PopAdapter.this.downloadList;
                    if (isChecked) {
                        // The contains check stops an app from being added twice when a rebuilt
                        // row is checked again.
                        if (!downloadList.contains(list.get(position))) {
                            downloadList.add(list.get(position));
                        }
                        uncheckedList.remove(list.get(position));
                    } else {
                        if (downloadList.contains(list.get(position))) {
                            downloadList.remove(list.get(position));
                        }
                        // Unticking moves the app from the download list to the unchecked list, so
                        // a later rebuild of this row stays unchecked.
                        uncheckedList.add(list.get(position));
                    }
                }
            });
            // The icon is loaded from the app's icon URL.
            iv.setImageURI(Uri.parse(list.get(position).getIconUrl()));
            // The listener is already attached, so this adds the app to downloadList. Only rows
            // that have been displayed are selected, and rebuilding a row keeps the user's choice.
            cb.setChecked(!uncheckedList.contains(list.get(position)));
            tv_title.setText(list.get(position).getName());
            return convertView;
        }

    }
}
