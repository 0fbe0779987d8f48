/*
 * Shows a list of subject entries, each with a poster image, a bracketed title and a description,
 * and shows cached data before fresh data. onCreateView builds the view once. initView creates
 * subjList and the adapter, which share that list. getCache then reads the SQLite cache. A cache
 * hit fills the list and then calls initData; a cache miss calls initData directly. initData
 * fetches from the network, replaces the list contents and writes them back to the cache. When
 * there is no network and the list is empty, a panel appears whose retry button calls initData
 * again. Tapping a poster logs a click and opens the details screen.
 */
package com.lorretra.xymarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.cache.SqliteCacheHelper;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.RecyclerViewDivider;
import com.lorretra.xymarket.entity.SubjectData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

import mvp.ui.MvpSubjectDetailsActivity;

public class XYSubjectFragment extends XYBaseFragment implements View.OnClickListener{
    private View root;
    private RecyclerView rv_subject_list;
    /**
     * The adapter holds this same list object, so every change to it must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private ArrayList<SubjectData.IamgesBean> subjList;
    private SubjectAdapter adapter;
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root outlives view recreation, so views are inflated and data is loaded only once per
        // fragment instance; later calls reuse them.
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_subject, null);

            initView(root);
            getCache();
        }

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }

        // This runs on every onCreateView, not only the first, so each return to the fragment is
        // logged.
        XYStatistics.detailStatistics(mActivity,"detail","topic");
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getCache() {
        // Either outcome ends in initData, so the network is always asked; a cache hit only puts
        // something on screen sooner.
        SqliteCacheHelper.getFromSubjcetCache(getContext(), "subject", new RequestCallback<List<SubjectData.IamgesBean>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                initData();
            }

            @Override
            public void onSuccess(final List<SubjectData.IamgesBean> response) {
                // The list and adapter are touched here, so the work is posted to the UI thread
                // rather than relying on the thread the callback runs on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subjList.clear();
                        subjList.addAll(response);
                        adapter.notifyDataSetChanged();
                        // The network request starts only after the cached entries are shown, so
                        // the fresh result replaces them.
                        initData();
                    }
                });
            }
        });
    }

    private void initData() {
        RequestUtil.getSubject(mActivity, new RequestCallback<SubjectData>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Only a no-network error reacts, and only when nothing cached was shown, so
                // cached entries stay visible offline; other errors leave the screen unchanged.
                if (errorCode == CommonVars.NETWORK_NONE) {
                    if (subjList.size() <= 0) {
                        rl_no_network.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(SubjectData response) {
                // A null or empty reply keeps both the current list and the cache as they are.
                if (response.getIamges() == null || response.getIamges().size() == 0) {
                    return;
                }

                subjList.clear();
                subjList.addAll(response.getIamges());
                adapter.notifyDataSetChanged();
                SqliteCacheHelper.addToSubjectCache(mActivity, "subject", response.getIamges());
            }
        });
    }

    private void initView(View root) {
        rl_no_network = (RelativeLayout) root.findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) root.findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);

        rv_subject_list = (RecyclerView) root.findViewById(R.id.rv_subject_list);

        rv_subject_list.setLayoutManager(new LinearLayoutManager(mActivity));
        // The divider is 14dp thick. White is used when the fragment is not attached, because
        // getResources would throw then.
        rv_subject_list.addItemDecoration(new RecyclerViewDivider(mActivity, 0, DevicesInfoUtils.dip2px(14, mActivity), isAdded() ? getResources().getColor(R.color.xy_bg_color_b):Color.WHITE));

        // The list is created before getCache runs, so the cache and network callbacks never see
        // it as null.
        subjList = new ArrayList<>();
        adapter = new SubjectAdapter(mActivity, subjList);
        rv_subject_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_retry) {
            // The panel is hidden before retrying; if the retry again finds no network and an
            // empty list, onFailure shows it again.
            rl_no_network.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.XYViewHolder>{
        private Context mContext;
        private ArrayList<SubjectData.IamgesBean> list;

        public SubjectAdapter(Context context, ArrayList<SubjectData.IamgesBean> list) {
            this.mContext = context;
            this.list = list;
        }


        @Override
        public SubjectAdapter.XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubjectAdapter.XYViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_subject_details, parent, false));
        }

        @Override
        public void onBindViewHolder(SubjectAdapter.XYViewHolder holder, final int pos) {
            // A ratio of 2 makes height half the width, e.g. 720px wide gives 360px tall.
            holder.sdv_subject_poster.setAspectRatio(2f);
            holder.sdv_subject_poster.setImageURI(Uri.parse(list.get(pos).getUrlSmall()));
            // A title "Summer" shows as "[Summer] ", with the trailing space.
            holder.tv_subject_details.setText("[" + list.get(pos).getTitle() + "] ");
            holder.tv_subject_desrc.setText(list.get(pos).getDescription());

            holder.sdv_subject_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position goes as text in the last argument, e.g. "3".
                    XYStatistics.clickStatistics(mContext,"topic","","","","","",""+pos);

                    Intent intent = new Intent(mActivity, MvpSubjectDetailsActivity.class);
                    // The index extra is one-based: position 0 sends 1.
                    intent.putExtra("index", pos+1);
                    intent.putExtra("name", list.get(pos).getName());
                    intent.putExtra("url", list.get(pos).getUrlFull());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class XYViewHolder extends RecyclerView.ViewHolder{
            SimpleDraweeView sdv_subject_poster;
            TextView tv_subject_details;
            TextView tv_subject_desrc;

            public XYViewHolder(View itemView) {
                super(itemView);
                sdv_subject_poster = (SimpleDraweeView) itemView.findViewById(R.id.sdv_subject_poster);
                tv_subject_details = (TextView) itemView.findViewById(R.id.tv_subject_details);
                tv_subject_desrc = (TextView) itemView.findViewById(R.id.tv_subject_desrc);
            }
        }
    }
}
