/*
 * Adapter for a home-page list of subject entries, with an optional header view at adapter
 * position 0. Each entry row shows either a title bar or a 4:1 banner image, then a nested list of
 * up to five apps. "horizantal" entries get a row of icons (HorAdapter); all other types get full
 * rows with download controls (VerAdapter). Adapter positions map to list indexes by subtracting
 * one when a header is set. VerAdapter reads installed-app data from the shared static lists in
 * CommonVars and the download manager from XYDownloadHelper. It attaches an XYDownloadListener
 * bound to each row holder so download callbacks reach that row.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.SubjectDetailsActivity;
import com.lorretra.xymarket.activities.XYRankActivity;
import com.lorretra.xymarket.callbacks.XYDownloadListener;
import com.lorretra.xymarket.customs.MyProgress;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.HomeEntity;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.StringUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;

import java.util.List;

public class RecyclerAdapterWithHeader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes: getItemViewType returns ITEM_HEADER or ITEM_CONTENT, and onCreateViewHolder
     * and the grid span lookup compare against them.
     */
    private static int ITEM_HEADER = 0;
    private static int ITEM_FOOTER = 1;
    private static int ITEM_CONTENT = 2;
    /**
     * Null means no header; getItemCount, getItemViewType and getRealPosition all branch on this
     * field.
     */
    private View mHeaderView;
    /**
     * The constructor stores the caller's list reference as is, so later changes made by the
     * caller show up once the adapter is notified.
     */
    private List<HomeEntity.PagelistBean> list;
    private Context context;
    /**
     * These strings are compared with PagelistBean.getType(). getType() must not be null, because
     * equals is called on it during binding.
     */
    private static String TYPE_HOR = "horizantal";
    private static String TYPE_VER = "vertical";

    public RecyclerAdapterWithHeader(Context context, List<HomeEntity.PagelistBean> list) {
        this.list = list;
        this.context = context;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        // With a header, every entry moves down one position: three entries give a count of four,
        // with the header at 0 and entry k at position k+1.
        return mHeaderView == null ? list.size() : list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while a header view is set; otherwise every position is a
        // content row.
        if (getHeaderView() != null && position == 0) {
            return ITEM_HEADER;
        }
        return ITEM_CONTENT;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when the adapter is attached, so a GridLayoutManager
        // must already be set on the RecyclerView by then.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid with a span count of 3, the header gets all 3 spans and each content row gets
        // 1 cell.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the header spans the whole row
                    return getItemViewType(position) == ITEM_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, whichever holder is at layout position 0 is made full width. This
        // is checked on every attach because layout params travel with recycled views.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Turns the holder's layout position into a list index. For example, layout position 4 with a
     * header gives index 3, and without a header stays 4. It uses the holder's own position, not
     * the position argument passed to onBindViewHolder.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder wraps the view given to setHeaderView, so there is nothing to bind
        // here.
        if (getItemViewType(position) == ITEM_HEADER) {
            return;
        }
        // The click listeners below capture this index and read list.get(realPostion) only when
        // clicked, so they use whatever entry sits at that index at click time.
        final int realPostion = getRealPosition(holder);
        if (holder instanceof ContentHolder) {
            ContentHolder tem = (ContentHolder) holder;
            HomeEntity.PagelistBean homeEntity = list.get(realPostion);
            String url = homeEntity.getImageurl();
            // A null or empty image URL shows the text title bar with the entry's topic and an
            // enter button; any other URL shows the banner image instead.
            if (url == null || url.equals("") || url.length() == 0) {
                tem.subject_icon.setVisibility(View.GONE);
                tem.subject_title_rl.setVisibility(View.VISIBLE);
                tem.subject_name.setText(homeEntity.getTopic());
                tem.subject_enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // normalst 0 opens the rank screen and any other value opens subject
                        // details. Both get the same extras: index, name and the image URL, which
                        // is null or empty in this branch.
                        if (list.get(realPostion).getNormalst() == 0) {
                            // 跳转到排行榜
                            intent = new Intent(context, XYRankActivity.class);
                        } else {
                            // 跳转到专题详情
                            intent = new Intent(context, SubjectDetailsActivity.class);
                        }
                        // The value is put as an int here and in the horizontal-strip handler, but
                        // as a String in the banner handler.
                        intent.putExtra("index", -2);
                        intent.putExtra("name", list.get(realPostion).getName());
                        intent.putExtra("url", list.get(realPostion).getImageurl());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Each branch sets both views' visibility explicitly, because a recycled holder
                // may still show the other layout.
                tem.subject_title_rl.setVisibility(View.GONE);
                tem.subject_icon.setVisibility(View.VISIBLE);
                // An aspect ratio of 4 sets the height to a quarter of the width, so a 1080px-wide
                // banner is 270px tall.
                tem.subject_icon.setAspectRatio(4f);
                // Only "vertical" entries make the banner clickable. Entries of any other type
                // clear the listener in the else branch.
                if (list.get(realPostion).getType().equals(TYPE_VER)) {
                    tem.subject_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            if (list.get(realPostion).getNormalst() == 0) {
                                // 跳转到排行榜
                                intent = new Intent(context, XYRankActivity.class);
                            } else {
                                // 跳转到专题详情
                                intent = new Intent(context, SubjectDetailsActivity.class);
                            }
                            intent.putExtra("index", "-2");
                            intent.putExtra("name", list.get(realPostion).getName());
                            intent.putExtra("url", list.get(realPostion).getImageurl());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Recycled holders keep their listeners, so the listener is cleared to stop a
                    // banner from keeping a click handler set for an earlier vertical entry.
                    tem.subject_icon.setOnClickListener(null);
                }
                // Fresco's SimpleDraweeView fetches and displays the image from the parsed URI
                // asynchronously.
                tem.subject_icon.setImageURI(Uri.parse(url));
            }
            // With no apps, only the container is hidden; the nested RecyclerView keeps whatever
            // layout manager and adapter it had before.
            if (homeEntity.getApps() == null || homeEntity.getApps().size() == 0) {
                tem.subject_content_rl.setVisibility(View.GONE);
            } else {
                tem.subject_content_rl.setVisibility(View.VISIBLE);
                // Only "horizantal" entries get the icon strip. Any other type, including
                // "vertical", falls through to the vertical list.
                if (list.get(realPostion).getType().equals(TYPE_HOR)) {
                    tem.subject_content_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            if (list.get(realPostion).getNormalst() == 0) {
                                intent = new Intent(context, XYRankActivity.class);
                            } else {
                                intent = new Intent(context, SubjectDetailsActivity.class);
                            }
                            intent.putExtra("index", -2);
                            intent.putExtra("name", list.get(realPostion).getName());
                            intent.putExtra("url", list.get(realPostion).getImageurl());
                            context.startActivity(intent);
                        }
                    });
                    // subject_all is shown only for the horizontal strip and hidden in the
                    // vertical branch.
                    tem.subject_all.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams lp = tem.subject_content.getLayoutParams();
                    // The strip holds a single row of icons, so it gets a fixed height of 55dp,
                    // converted to pixels by DevicesInfoUtils.dip2px.
                    lp.height = DevicesInfoUtils.dip2px(55, context);
                    tem.subject_content.setLayoutParams(lp);

                    // Horizontal scrolling is turned off on the nested list, so only the icons
                    // that fit in the strip are visible; HorAdapter also caps them at five.
                    LinearLayoutManager lyrn = new LinearLayoutManager(context) {
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    };
                    lyrn.setOrientation(LinearLayoutManager.HORIZONTAL);
                    tem.subject_content.setLayoutManager(lyrn);
                    // A new layout manager and adapter are created on every bind, so the nested
                    // list is always rebuilt from this entry's apps.
                    tem.subject_content.setAdapter(new HorAdapter(context, homeEntity.getApps()));
                } else {
                    tem.subject_all.setVisibility(View.GONE);

                    ViewGroup.LayoutParams lp = tem.subject_content.getLayoutParams();
                    // Height is 82dp per shown app (at most five) converted to pixels, so all rows are laid out without
                    // inner scrolling. Three apps give three times the pixel value of 82dp.
                    lp.height = DevicesInfoUtils.dip2px(82, context) * Math.min(homeEntity.getApps().size(), 5);
                    tem.subject_content.setLayoutParams(lp);

                    // Vertical scrolling is turned off on the inner list, which works because the
                    // height set above already fits every shown row.
                    LinearLayoutManager lyrn = new LinearLayoutManager(context) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    lyrn.setOrientation(LinearLayoutManager.VERTICAL);
                    tem.subject_content.setLayoutManager(lyrn);
                    tem.subject_content.setAdapter(new VerAdapter(context, homeEntity.getApps()));
                }
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header holders wrap the stored header view itself; every other type inflates a fresh
        // entry-row layout.
        if (getHeaderView() != null && viewType == ITEM_HEADER) {
            return new HeaderHolder(getHeaderView());
        }
        View view = LayoutInflater.from(context).inflate(R.layout.xysc_my_test_item, parent, false);
        return new ContentHolder(view);
    }

    /**
     * notifyItemInserted(0) tells the RecyclerView that a new item now occupies position 0, so the
     * existing rows shift down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one entry row. Their ids come from the xysc_my_test_item layout inflated
     * in onCreateViewHolder.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView subject_icon;
        private RecyclerView subject_content;
        private TextView subject_name;
        private TextView subject_enter;
        private RelativeLayout subject_title_rl;
        private RelativeLayout subject_content_rl;
        private LinearLayout subject_all;
        private LinearLayout subject_content_item;

        public ContentHolder(View itemView) {
            super(itemView);
            subject_content_item = (LinearLayout) itemView.findViewById(R.id.xysc_subject_content_item);
            subject_title_rl = (RelativeLayout) itemView.findViewById(R.id.xysc_subject_title_rl);
            subject_name = (TextView) itemView.findViewById(R.id.xysc_subject_name);
            subject_enter = (TextView) itemView.findViewById(R.id.xysc_subject_enter);
            subject_icon = (SimpleDraweeView) itemView.findViewById(R.id.xysc_subject_icon);
            subject_content_rl = (RelativeLayout) itemView.findViewById(R.id.xysc_content_rl);
            subject_content = (RecyclerView) itemView.findViewById(R.id.xysc_subject_content);
            subject_all = (LinearLayout) itemView.findViewById(R.id.xysc_subject_all);
        }
    }

    /**
     * Shows only app icons in the horizontal strip. Taps are handled by the strip's container in
     * the outer adapter, not per icon.
     */
    private class HorAdapter extends RecyclerView.Adapter<HorHolder> {
        private Context context;
        private List<HomeEntity.AppsBean> list;

        public HorAdapter(Context context, List<HomeEntity.AppsBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public HorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.xysc_item_hor, parent, false);
            return new HorHolder(view);
        }

        @Override
        public void onBindViewHolder(HorHolder holder, int position) {
            // getIconUrl() is passed straight to Uri.parse, with no null or empty check as
            // VerAdapter has.
            holder.subject_app_icon.setImageURI(Uri.parse(list.get(position).getIconUrl()));
        }

        @Override
        public int getItemCount() {
            // Shows at most five apps: eight apps give 5 and three give 3.
            return list.size() <= 5 ? list.size() : 5;
        }
    }

    private class HorHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView subject_app_icon;

        public HorHolder(View itemView) {
            super(itemView);
            subject_app_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_game_icon);
        }
    }

    /**
     * Binds one row per app, holding a name, a size and download-count line, a corner badge, and
     * six action views (download, waiting, progress, resume, open, update). The show* helpers keep
     * exactly one of these visible, according to the download task's status or whether the app is
     * installed.
     */
    private class VerAdapter extends RecyclerView.Adapter<VerHolder> {
        private Context context;
        private List<HomeEntity.AppsBean> list;

        public VerAdapter(Context context, List<HomeEntity.AppsBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public VerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_details, parent, false);
            VerHolder holder = new VerHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final VerHolder holder, final int position) {
            // 显示角标，0表示正常，1表示活动，2表示首发，3表示礼包，其它表示异常

            int markId = list.get(position).getMarkid();
            // Visibility is changed only when it differs from the current state. Any nonzero
            // markId other than 1, 2 or 3 shows the abnormal badge.
            if (markId == 0) {
                if (holder.corner_icon.getVisibility() != View.GONE) {
                    holder.corner_icon.setVisibility(View.GONE);
                }
            } else {
                if (holder.corner_icon.getVisibility() != View.VISIBLE) {
                    holder.corner_icon.setVisibility(View.VISIBLE);
                }
                if (markId == 1) {
                    holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_activity));
                } else if (markId == 2) {
                    holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_firstly));
                } else if (markId == 3) {
                    holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_gift));
                } else {
                    holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_abnormal));
                }
            }
            // The icon is loaded only for a non-empty URL; otherwise the view keeps whatever image
            // it last displayed.
            if (list.get(position).getIconUrl() != null && !list.get(position).getIconUrl().equals("")) {
                holder.sdv_game_icon.setImageURI(Uri.parse(list.get(position).getIconUrl()));
            }
            // The last shown row, for example index 4 when five apps are shown, hides its divider.
            if (position == getItemCount() - 1) {
                holder.split_line.setVisibility(View.INVISIBLE);
            }

            // Tapping the row opens app details. The bundle carries the app's name, id and from,
            // plus the fixed values come "0" and module "homePage".
            holder.home_page_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("come", "0");
                    bundle.putString("name", list.get(position).getName());
                    bundle.putString("id", list.get(position).getId());
                    bundle.putString("from", list.get(position).getFrom());
                    bundle.putString("module", "homePage");
                    intent.putExtras(bundle);

                    intent.setClass(context, AppDetailsActivity.class);
                    context.startActivity(intent);
                }
            });

            // tv_game_name
            holder.tv_game_name.setText(list.get(position).getName());
            // The detail line has the form " <size> | <count>". It is built only when a download
            // count is present; otherwise the text is left as it was.
            if (list.get(position).getDownloadTimes() != null && !list.get(position).getDownloadTimes().equals("")) {
                String size = " " + StringUtils.calcSize(list.get(position).getApkSize()) + " | " + StringUtils.calcNum(list.get(position).getDownloadTimes());
                holder.tv_game_detail.setText(size);
            }
            // set download state
            final DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());

            // With no task for this download URL, an installed app first shows open. If the
            // matching entry in CommonVars.localAppList has a higher versionCode, update replaces
            // it: installed 10 against listed 12 shows update.
            if (itemTask == null) {
                if (localInstalled(list.get(position).getPackageName())) {
                    for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                        if (CommonVars.localAppInfo.get(i).getPackageName().equals(list.get(position).getPackageName())) {
                            // let user update.
                            // check the version.
                            showComplete(holder);
                            final AppInfo2 info = CommonVars.localAppInfo.get(i);
                            for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                                if (info.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())) {
                                    if (info.getVersionCode() < CommonVars.localAppList.get(j).getVersionCode()) {
                                        showUpdate(holder);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // let user download
                    showDownload(holder);
                }
            } else {
                // The task's listener is replaced with one bound to this holder, so progress and
                // status callbacks update the row now showing this app.
                XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(itemTask, new XYDownloadListener(context, holder, itemTask));
                switch (itemTask.getStatus()) {
                    case DownloadTask.STATUS_RUNNING: {
                        showRunning(holder);
                        // Percent complete uses long arithmetic: 512 of 2048 bytes gives 51200 /
                        // 2048 = 25. A total size of 0 gives 0 instead of dividing by zero.
                        holder.downloading.setProgress(itemTask.getDownloadTotalSize() == 0 ? 0 : (int) ((itemTask.getDownloadFinishedSize() * 100L) / itemTask.getDownloadTotalSize()));
                        // A running task is passed to resumeDownload again, with a listener for
                        // this holder.
                        XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(context, holder, itemTask));
                    }
                    break;
                    case DownloadTask.STATUS_PAUSED: {
                        showResume(holder);
                    }
                    break;

                    // Covers any status other than running, paused, finished and pending. It
                    // repeats the installed and version check; if the app is not installed, no
                    // view visibility is changed here.
                    default: {
                        // any other state: fall back to the installed check
                        if (localInstalled(list.get(position).getPackageName())) {
                            for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                                if (CommonVars.localAppInfo.get(i).getPackageName().equals(list.get(position).getPackageName())) {
                                    // let user update.
                                    // check the version.
                                    showComplete(holder);
                                    final AppInfo2 info = CommonVars.localAppInfo.get(i);
                                    for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                                        if (info.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())) {
                                            if (info.getVersionCode() < CommonVars.localAppList.get(j).getVersionCode()) {
                                                showUpdate(holder);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                    // Java matches cases by value, so placing default before these cases does not
                    // affect which branch runs.
                    case DownloadTask.STATUS_FINISHED: {
                        showComplete(holder);
                    }
                    break;
                    case DownloadTask.STATUS_PENDING: {
                        showPendding(holder);
                    }
                    break;
                }
            }
            // Each tap builds a new task from the app's fields and shows the waiting state before
            // the manager is asked to add it.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is keyed by its download URL, which is what getDownloadTask looks
                    // up when this row is bound again.
                    DownloadTask task = new DownloadTask();
                    task.setId(list.get(position).getId());
                    task.setName(list.get(position).getName());
                    task.setUrl(list.get(position).getDownloadUrl());
                    task.setIcon(list.get(position).getIconUrl());
                    task.setPackageName(list.get(position).getPackageName());
                    task.setFrom(list.get(position).getFrom());
                    showPendding(holder);
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(context, holder, task));
                }
            });

            holder.downloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemTask was captured at bind time. When it is null, the task is looked up
                    // by download URL at click time, for example one added through the download
                    // button after this bind.
                    if (itemTask == null) {
                        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                        XYDownloadHelper.getDownloadMgr().pauseDownload(task, new XYDownloadListener(context, holder, task));
                    } else {
                        XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask, new XYDownloadListener(context, holder, itemTask));
                    }
                    showResume(holder);
                }
            });

            holder.resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The waiting state is shown before the resume request, so the row changes at
                    // once; later listener callbacks can then update it.
                    showPendding(holder);
                    if (itemTask == null) {
                        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                        XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYDownloadListener(context, holder, task));
                    } else {
                        XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(context, holder, itemTask));
                    }
                }
            });

            holder.complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the installed app, offer download if that fails
                    if (!PackageUtils.openApk(context, list.get(position).getPackageName())) {
                        // openApk returning false makes the row offer a download instead.
                        showDownload(holder);
                    }
                    LogUtils.e("你要启动我吗？？？");
                }
            });

            // Any existing task for this URL is cancelled with its registered listener. The app's
            // package is then removed through CommonVars.remove, and a new task is added, so the
            // update downloads from scratch.
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // let user update, dropping the old task first.
                    DownloadTask task1 = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    if (task1 != null) {
                        XYDownloadHelper.getDownloadMgr().cancelDownload(task1, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(task1));
                        LogUtils.e("删除原有的task记录");
                    }
                    DownloadTask task = new DownloadTask();
                    task.setId(list.get(position).getId());
                    task.setName(list.get(position).getName());
                    task.setUrl(list.get(position).getDownloadUrl());
                    task.setIcon(list.get(position).getIconUrl());
                    task.setPackageName(list.get(position).getPackageName());
                    task.setFrom(list.get(position).getFrom());

                    CommonVars.remove(list.get(position).getPackageName());
                    showPendding(holder);
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(context, holder, task));
                }
            });
        }

        /**
         * Scans all of CommonVars.localAppInfo and returns true if any entry has this package
         * name; it keeps scanning after a match. A null packageName never matches, because
         * equals(null) returns false.
         */
        private boolean localInstalled(String packageName) {
            boolean result = false;
            for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                if (CommonVars.localAppInfo.get(i).getPackageName().equals(packageName)) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int getItemCount() {
            // Same cap as HorAdapter: at most five rows, which matches the height of 82dp times at
            // most five set by the outer adapter.
            return list.size() <= 5 ? list.size() : 5;
        }

        /**
         * Each show* helper makes one of download, line_up, downloading, resume, complete and
         * update visible and hides the other five. installing is never touched by these helpers.
         */
        private void showUpdate(VerHolder holder) {
            holder.update.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.line_up.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
        }

        /**
         * The open state, used for installed apps and finished tasks.
         */
        private void showComplete(VerHolder holder) {
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.VISIBLE);
            holder.line_up.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
        }

        /**
         * The waiting state, shown right after a download, resume or update request and for
         * pending tasks.
         */
        private void showPendding(VerHolder holder) {
            holder.download.setVisibility(View.GONE);
            holder.line_up.setVisibility(View.VISIBLE);
            holder.downloading.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
        }

        /**
         * The resume state, shown for paused tasks and right after a pause tap.
         */
        private void showResume(VerHolder holder) {
            holder.download.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
            holder.resume.setVisibility(View.VISIBLE);
            holder.complete.setVisibility(View.GONE);
            holder.line_up.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
        }

        /**
         * The progress state; only the running branch of onBindViewHolder sets its percentage.
         */
        private void showRunning(VerHolder holder) {
            holder.download.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.VISIBLE);
            holder.complete.setVisibility(View.GONE);
            holder.line_up.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
        }

        /**
         * The initial download state, also used when opening an installed app fails.
         */
        private void showDownload(VerHolder holder) {
            holder.download.setVisibility(View.VISIBLE);
            holder.downloading.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.line_up.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
        }
    }

    /**
     * This holder is passed to each XYDownloadListener created above, which receives the whole
     * holder with its public view fields.
     */
    public static class VerHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView sdv_game_icon;
        public TextView tv_game_name;
        public TextView tv_game_detail;
        public MyProgress downloading;//正在下载的进度条
        public LinearLayout download;//下载按钮
        public LinearLayout complete;//完成下载按钮
        public LinearLayout update;//进行更新按钮
        public LinearLayout line_up;//等待下载按钮
        public LinearLayout resume;//恢复下载按钮
        public LinearLayout installing;//正在安装按钮
        public View split_line;
        public ImageView corner_icon;
        public RelativeLayout home_page_item;
        public TextView install_text;
        public TextView installing_text;
        public TextView resume_text;
        public TextView update_text;
        public TextView wait_text;
        public TextView open_text;

        /**
         * Each view is cast to a fixed type, so the item_game_details layout must give these ids
         * those view types, or the cast throws ClassCastException.
         */
        public VerHolder(View itemView) {
            super(itemView);
            corner_icon = (ImageView) itemView.findViewById(R.id.xysc_corner_icon);
            home_page_item = (RelativeLayout) itemView.findViewById(R.id.xysc_subject_home_page);
            split_line = itemView.findViewById(R.id.xysc_split_line);
            sdv_game_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_game_icon);
            tv_game_name = (TextView) itemView.findViewById(R.id.tv_game_name);
            tv_game_detail = (TextView) itemView.findViewById(R.id.tv_game_detail);
            download = (LinearLayout) itemView.findViewById(R.id.product_download);
            update = (LinearLayout) itemView.findViewById(R.id.product_update);
            downloading = (MyProgress) itemView.findViewById(R.id.product_downloading);
            installing = (LinearLayout) itemView.findViewById(R.id.product_installing);
            complete = (LinearLayout) itemView.findViewById(R.id.product_complete);
            resume = (LinearLayout) itemView.findViewById(R.id.product_resume);
            line_up = (LinearLayout) itemView.findViewById(R.id.line_up);
            install_text = (TextView) itemView.findViewById(R.id.install_text);
            installing_text = (TextView) itemView.findViewById(R.id.installing_text);
            resume_text = (TextView) itemView.findViewById(R.id.resume_text);
            update_text = (TextView) itemView.findViewById(R.id.update_text);
            wait_text = (TextView) itemView.findViewById(R.id.wait_text);
            open_text = (TextView) itemView.findViewById(R.id.open_text);
        }
    }
}
