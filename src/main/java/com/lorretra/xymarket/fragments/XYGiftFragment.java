/*
 * Shows games that offer gifts in two non-scrolling lists, the first four entries as hot and the
 * rest as more, each row opening the game's detail screen. On creation it first loads the list
 * cached in SQLite, then requests the server list, which replaces the shown entries and is written
 * back to the cache. When a user is logged in, the shared CommonVars.myGiftsList is refreshed too.
 * A no-network panel appears only when the request fails for lack of network while nothing is
 * shown; its retry control repeats the requests.
 */
package com.lorretra.xymarket.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.MyGiftActivity;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.cache.SqliteCacheHelper;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.GiftEntity;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

public class XYGiftFragment extends XYBaseFragment implements View.OnClickListener {
    private View root;
    private TextView tv_my_gift;
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;
    private RecyclerView rv_gift_hot;
    private RecyclerView rv_gift_more;
    /**
     * hotList and moreList are created once in initView and handed to the adapters, which keep the
     * same references; they are only cleared and refilled, never reassigned, so the adapters keep
     * seeing them.
     */
    private ArrayList<GiftGameData.GameNameBean> hotList;
    private ArrayList<GiftGameData.GameNameBean> moreList;
    private GiftRecyclerAdapter hotAdapter;
    private GiftRecyclerAdapter moreAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapters and the first load happen only once; later calls reuse the cached root.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_gift, null);
            initView(root);
            getCache();
        }
        // A reused root may still sit in an earlier container, and a view can have only one
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        XYStatistics.detailStatistics(mActivity, "detail", "gift");
        return root;
    }

    /**
     * 获取缓存数据
     */
    private void getCache() {
        // Both outcomes end in initData, so the network request runs whether or not a cached list
        // exists; on success the cached list is shown first, on the UI thread, and a successful
        // network result later replaces it.
        SqliteCacheHelper.getFromGiftCache(getContext(), "gift", new RequestCallback<List<GiftGameData.GameNameBean>>() {
            @Override
            public void onFailure(int code, String reason) {
                initData();
            }

            @Override
            public void onSuccess(final List<GiftGameData.GameNameBean> bean) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initList(bean);
                        hotAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                        initData();
                    }
                });
            }
        });
    }

    private void initData() {
        RequestUtil.getGiftGame(mActivity, "", new RequestCallback<GiftGameData>() {
            @Override
            public void onFailure(int errorcode, String errorMsg) {
                // Only a missing network with an empty hot list shows the panel; cached entries
                // already on screen stay visible, and other error codes are ignored.
                if (errorcode == CommonVars.NETWORK_NONE) {
                    if (hotList.size() <= 0) {
                        //无网络状态
                        rl_no_network.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(GiftGameData entity) {
                // A response without a game list keeps whatever is shown and leaves the cache as
                // it is.
                if (entity.getGameName() == null) {
                    return;
                }
                // The entries are copied into a fresh list that feeds both the hot/more split and
                // the cache write.
                List<GiftGameData.GameNameBean> param = new ArrayList<>();
                param.addAll(entity.getGameName());

                initList(param);

                //通知数据更新
                hotAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();

                SqliteCacheHelper.addToGiftCache(mActivity, "gift", param);
            }
        });
        // Refreshes the shared list of the user's gifts; a null result leaves the previous
        // contents in place, and failures are ignored.
        if (XYSDKConfig.isLogin) {
            RequestUtil.getMyGifts(mActivity, XYSDKConfig.currUsername, new RequestCallback<GiftEntity>() {
                @Override
                public void onFailure(int errorcode, String errorMsg) {

                }

                @Override
                public void onSuccess(GiftEntity entity) {
                    if (entity.getUsergifts() == null) {
                        return;
                    }
                    CommonVars.myGiftsList.clear();
                    CommonVars.myGiftsList.addAll(entity.getUsergifts());
                }
            });
        }
    }

    /**
     * Splits param by position: indices 0 to 3 go to hotList and the rest to moreList, e.g. 6
     * entries give 4 hot and 2 more, 3 entries give 3 hot and none more. Both lists are cleared
     * first, so each call replaces rather than appends; the locks are taken in the fixed order
     * hot, then more.
     */
    private void initList(List<GiftGameData.GameNameBean> param) {
        synchronized (hotList) {
            synchronized (moreList) {
                hotList.clear();
                moreList.clear();
                for (int i = 0; i < param.size(); i++) {
                    if (i < 4) {
                        hotList.add(param.get(i));
                    } else {
                        moreList.add(param.get(i));
                    }
                }
            }
        }
    }

    private void initView(View root) {
        tv_my_gift = (TextView) root.findViewById(R.id.tv_my_gift);
        tv_my_gift.setOnClickListener(this);
        rl_no_network = (RelativeLayout) root.findViewById(R.id.rl_no_network);
        ll_retry = ((LinearLayout) root.findViewById(R.id.ll_retry));
        ll_retry.setOnClickListener(this);

        rv_gift_hot = ((RecyclerView) root.findViewById(R.id.rv_hot_gift));
        // Both lists get layout managers that refuse vertical scrolling, so neither list scrolls
        // on its own.
        rv_gift_hot.setLayoutManager(new LinearLayoutManager(mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_gift_more = ((RecyclerView) root.findViewById(R.id.rv_more_gift));
        rv_gift_more.setLayoutManager(new LinearLayoutManager(mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Must exist before the adapters below are built, since each adapter stores the list it is
        // given.
        hotList = new ArrayList<>();
        moreList = new ArrayList<>();

        hotAdapter = new GiftRecyclerAdapter(mActivity, hotList);
        // Both callbacks record the click with the row's position and open AppDetailsActivity with
        // the entry's name, appid as id, source as from and come set to 1; they differ only in the
        // module label, gift_hot or gift_more.
        hotAdapter.setClickCallback(new ClickCallback() {
            @Override
            public void click(int position, GiftGameData.GameNameBean entity) {
                XYStatistics.clickStatistics(mActivity, "gift_hot", "3", "", "", "", "", position+"");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come", "1");
                bundle.putString("name", entity.getName());
                bundle.putString("id", entity.getAppid());
                bundle.putString("from", entity.getSource());
                bundle.putString("module", "gift_hot");
                intent.putExtras(bundle);
                intent.setClass(mActivity, AppDetailsActivity.class);
                startActivity(intent);
            }
        });
        moreAdapter = new GiftRecyclerAdapter(mActivity, moreList);
        moreAdapter.setClickCallback(new ClickCallback() {
            @Override
            public void click(int position, GiftGameData.GameNameBean entity) {
                XYStatistics.clickStatistics(mActivity, "gift_more", "3", "", "", "", "", position+"");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come", "1");
                bundle.putString("name", entity.getName());
                bundle.putString("id", entity.getAppid());
                bundle.putString("from", entity.getSource());
                bundle.putString("module", "gift_more");
                intent.putExtras(bundle);
                intent.setClass(mActivity, AppDetailsActivity.class);
                startActivity(intent);
            }
        });
        rv_gift_hot.setAdapter(hotAdapter);
        rv_gift_more.setAdapter(moreAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_gift:
                XYStatistics.clickStatistics(mActivity, "gift", "", "", "", "", "", "-1");
                // Without a login the SDK login view is shown instead of the user's gift screen.
                if (XYSDKConfig.isLogin) {
                    Intent intent = new Intent(mActivity, MyGiftActivity.class);
                    intent.putExtra("parent", "gift");
                    startActivity(intent);
                } else {
                    XYSDK.showLoginView(mActivity);
                }
                break;

            case R.id.ll_retry:
                // Hides the panel and repeats both requests; if the network is still missing and
                // the list is empty, the failure callback shows the panel again.
                rl_no_network.setVisibility(View.GONE);
                initData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders one row per entry of the list it was given and reads that list directly, so changes
     * made by the fragment show after notifyDataSetChanged.
     */
    class GiftRecyclerAdapter extends RecyclerView.Adapter<GiftRecyclerAdapter.XYViewHolder> {
        private Context mContext;
        private List<GiftGameData.GameNameBean> list;
        private ClickCallback clickCallback;

        class XYViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView sdv_gift_game_icon;
            private TextView tv_game_name_source;
            private TextView tv_gift_count;
            private TextView tv_gift_more;
            private View view_line;

            public XYViewHolder(View itemView) {
                super(itemView);
                sdv_gift_game_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_game_icon);
                tv_game_name_source = (TextView) itemView.findViewById(R.id.tv_game_name_source);
                tv_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
                tv_gift_more = (TextView) itemView.findViewById(R.id.tv_gift_more);
                view_line = itemView.findViewById(R.id.xysc_split_line);
            }
        }

        public GiftRecyclerAdapter(Context context, List<GiftGameData.GameNameBean> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_details, parent, false);
            return new XYViewHolder(view);
        }

        @Override
        public void onBindViewHolder(XYViewHolder holder, final int position) {
            // The listener captures the position bound now and looks the entry up only when
            // clicked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows clicked before a callback is set do nothing.
                    if (clickCallback != null) {
                        clickCallback.click(position, list.get(position));
                    }
                }
            });
            holder.sdv_gift_game_icon.setImageURI(Uri.parse(list.get(position).getIcon()));
            holder.tv_game_name_source.setText(list.get(position).getName());
            holder.tv_gift_count.setText(list.get(position).getCount());
            // The divider is hidden on the last row only, e.g. position 3 in a hot list of 4;
            // INVISIBLE keeps the row height unchanged, and rebinding makes it visible again
            // because views are recycled.
            if(position==getItemCount()-1) {
                holder.view_line.setVisibility(View.INVISIBLE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 接口回调
         */
        public void setClickCallback(ClickCallback clickCallback) {
            this.clickCallback = clickCallback;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    interface ClickCallback {
        void click(int position, GiftGameData.GameNameBean entity);
    }

    /**
     * Layout manager whose measured size is the sum of its children along the orientation; it also
     * refuses vertical scrolling.
     */
    public class FullyLinearLayoutManager extends LinearLayoutManager {

        /**
         * Scratch array reused for every child: [0] holds the measured width and [1] the measured
         * height, both including margins.
         */
        private int[] mMeasuredDimension = new int[2];

        public FullyLinearLayoutManager(Context context) {
            super(context);
        }

        public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Fetches the view for position from the recycler, measures it against the given specs
         * minus this manager's padding and the child's own layout params, writes its
         * margin-inclusive size into measuredDimension and hands the view back to the recycler.
         * Any exception is printed and leaves measuredDimension holding the previous child's
         * values.
         */
        private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                       int heightSpec, int[] measuredDimension) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);
            int width = 0;
            int height = 0;


            LogUtils.e("onMeasure called. \n"
                    + "widthMode " + widthMode + " \n"
                    + "heightMode " + heightSpec + " \n"
                    + "widthSize " + widthSize + " \n"
                    + "heightSize " + heightSize + " \n"
                    + "getItemCount() " + getItemCount());

            // Sums child sizes along the orientation and takes the cross size from the first child
            // only, e.g. vertical children 100, 120 and 80 px high give a height of 300 and the
            // width of child 0.
            for (int i = 0; i < getItemCount(); i++) {

                measureScrapChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);

                if (getOrientation() == HORIZONTAL) {
                    width = width + mMeasuredDimension[0];
                    if (i == 0) {
                        height = mMeasuredDimension[1];
                    }
                } else {
                    height = height + mMeasuredDimension[1];
                    if (i == 0) {
                        width = mMeasuredDimension[0];
                    }
                }
            }
            // An EXACTLY spec replaces the summed width with the parent's width; under AT_MOST and
            // UNSPECIFIED the summed value stands.
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }

            // The height follows the same rule.
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }

            setMeasuredDimension(width, height);
        }


    }
}
