/*
 * Shows gift entries in two vertical lists: the first four items go to the hot list and the rest
 * go to the more list. initView builds the lists, the adapters and finally the presenter, and
 * initData relies on that presenter to start loading. The presenter answers through showGifts,
 * which splits the data and refreshes both adapters. Tapping a row logs a click and opens a detail
 * screen with the item's name, appid and source: hot rows open MVPDetailsActivity and more rows
 * open AppDetailsActivity.
 */
package mvp.ui;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.MyGiftActivity;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.utils.XYStatistics;

import module.presenter.GiftPresenter;
import module.presenter.GiftPresenterImpl;
import module.view.GiftView;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BaseFragment;

public class MVPGiftFragment extends BaseFragment implements GiftView {
    @BindView(R.id.rv_hot_gift)
    RecyclerView rvHotGift;
    @BindView(R.id.rv_more_gift)
    RecyclerView rvMoreGift;
    private GiftRecyclerAdapter hotAdapter;
    private GiftRecyclerAdapter moreAdapter;
    /**
     * These lists are the same objects handed to the adapters, so changing them in place and then
     * notifying is how new data reaches the screen.
     */
    private ArrayList<GiftGameData.GameNameBean> hotGifts;
    private ArrayList<GiftGameData.GameNameBean> moreGifts;
    private GiftPresenter presenter;
    @BindView(R.id.ll_retry)
    LinearLayout llRetry;
    @BindView(R.id.rl_no_network)
    RelativeLayout rlNoNetwork;

    /**
     * Splits by position: with 6 items, indices 0 to 3 go to hot and 4 to 5 go to more; with 3
     * items the more list stays empty, and with an empty list both lists are left empty.
     */
    private void initList(List<GiftGameData.GameNameBean> data) {
        // Both lists are locked, hot first and then more, while they are cleared and refilled.
        synchronized (hotGifts) {
            synchronized (moreGifts) {
                hotGifts.clear();
                moreGifts.clear();
                for (int i = 0; i < data.size(); i ++) {
                    if (i < 4) {
                        hotGifts.add(data.get(i));
                    } else {
                        moreGifts.add(data.get(i));
                    }
                }
            }
        }
        // Notifying happens after the locks are released and after both lists are complete, so
        // each adapter sees its final contents.
        hotAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initData() {
        presenter.loadGifts();
    }

    @Override
    public void initView(View view) {
        rvHotGift.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        rvHotGift.setHasFixedSize(true);
        rvHotGift.setNestedScrollingEnabled(false);
        rvMoreGift.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvMoreGift.setHasFixedSize(true);
        rvMoreGift.setNestedScrollingEnabled(false);
        hotGifts = new ArrayList<>();
        moreGifts = new ArrayList<>();
        hotAdapter = new GiftRecyclerAdapter(activity, hotGifts);
        hotAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void click(int position, GiftGameData.GameNameBean data) {
                // The row position is sent as a string in the last statistics argument.
                XYStatistics.clickStatistics(activity, "gift_hot", "3", "", "", "", "", "" + position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // This bundle and the one for more rows carry the same keys; only the module value
                // and the target activity differ.
                bundle.putString("come", "1");
                bundle.putString("name", data.getName());
                bundle.putString("id", data.getAppid());
                bundle.putString("from", data.getSource());
                bundle.putString("module", "gift_hot");
                intent.putExtras(bundle);
                intent.setClass(activity, MVPDetailsActivity.class);
                startActivity(intent);
            }
        });
        moreAdapter = new GiftRecyclerAdapter(activity, moreGifts);
        moreAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void click(int position, GiftGameData.GameNameBean data) {
                XYStatistics.clickStatistics(activity, "gift_more", "3", "", "", "", "", "" + position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come", "1");
                bundle.putString("name", data.getName());
                bundle.putString("id", data.getAppid());
                bundle.putString("from", data.getSource());
                bundle.putString("module", "gift_more");
                intent.putExtras(bundle);
                intent.setClass(activity, AppDetailsActivity.class);
                startActivity(intent);
            }
        });
        rvHotGift.setAdapter(hotAdapter);
        rvMoreGift.setAdapter(moreAdapter);
        // The presenter is created only after both adapters exist, so a showGifts callback always
        // has adapters to notify.
        presenter = new GiftPresenterImpl(this);
    }

    @Override
    public void hideNoNetwork() {

    }

    @Override
    public int layoutId() {
        return R.layout.fragment_gift_mvp;
    }

    @Override
    public void showGifts(List<GiftGameData.GameNameBean> data) {
        initList(data);
    }

    @OnClick(R.id.ll_retry)
    public void onViewClicked() {
        // Hides the no-network panel, then reloads through the same presenter call that initData
        // makes.
        rlNoNetwork.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void showLoading() {

    }

    @OnClick(R.id.tv_my_gift)
    public void onMyGiftClicked() {
        XYStatistics.clickStatistics(activity, "gift", "", "", "", "", "", "-1");
        // Without a logged-in user, the login view is shown instead of the gift activity.
        if (XYSDKConfig.isLogin) {
            Intent intent = new Intent(activity, MyGiftActivity.class);
            intent.putExtra("parent", "gift");
            startActivity(intent);
        } else {
            XYSDK.showLoginView(activity);
        }
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so the fragment's in-place
     * edits show up after a notify.
     */
    class GiftRecyclerAdapter extends RecyclerView.Adapter<GiftRecyclerAdapter.XYViewHolder> {
        private ItemClickListener itemClickListener;
        private Context context;
        private List<GiftGameData.GameNameBean> gifts;
        public GiftRecyclerAdapter(Context context, List<GiftGameData.GameNameBean> gifts) {
            this.context = context;
            this.gifts = gifts;
        }
        @Override
        public void onBindViewHolder(XYViewHolder holder, final int position) {
            // Each bind attaches a new listener that captures this row's position; a later
            // notifyDataSetChanged rebinds the rows, which refreshes the captured value.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.click(position, gifts.get(position));
                    }
                }
            });
            holder.sdvGiftGameIcon.setImageURI(Uri.parse(gifts.get(position).getIcon()));
            holder.tvGameNameSource.setText(gifts.get(position).getName());
            holder.tvGiftCount.setText(gifts.get(position).getCount());
            // Only the last row hides its divider, using INVISIBLE so the row keeps its height;
            // other rows turn it back on because holders are reused.
            if (position == getItemCount() -1 ) {
                holder.xyscSplitLine.setVisibility(View.INVISIBLE);
            } else {
                holder.xyscSplitLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_gift_details, parent, false);
            return new XYViewHolder(view);
        }
        public void setOnItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }
        @Override
        public int getItemCount() {
            return gifts.size();
        }

        class XYViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.sdv_gift_game_icon)
            SimpleDraweeView sdvGiftGameIcon;
            @BindView(R.id.tv_game_name_source)
            TextView tvGameNameSource;
            @BindView(R.id.tv_gift_count)
            TextView tvGiftCount;
            @BindView(R.id.xysc_split_line)
            View xyscSplitLine;

            XYViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields through the generated binding class, which throws if
                // the row layout lacks any of the ids.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * The callback receives the row position together with that row's item, so a handler does not
     * have to read the list itself.
     */
    interface ItemClickListener {
        void click(int position, GiftGameData.GameNameBean data);
    }
}
