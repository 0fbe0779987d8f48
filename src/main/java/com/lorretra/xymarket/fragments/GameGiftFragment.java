/*
 * Shows the gift packs of one game in a list and lets the user claim them. Arguments from
 * newInstance give the game name and a source tag; initData fetches the packs for that name and
 * the current username, fills the list that the fragment and its adapter share, and toggles the
 * empty-state layout. Binding each row picks the claim button's state from the pack's date,
 * remaining count and status; a claim requests a code, marks the pack as claimed and shows the
 * code in a dialog. Tapping a row opens the details screen, login events reload the data, and
 * notify, reInitName and reInit let other screens sync or reload.
 */
package com.lorretra.xymarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.GiftDetailsActivity;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.LoginObserver;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.RecyclerViewDivider;
import com.lorretra.xymarket.dialogs.GiftCodeDialog;
import com.lorretra.xymarket.entity.GameGiftDetails;
import com.lorretra.xymarket.entity.GiftResultCode;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.LoginObserve;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 游戏礼包
 */
public class GameGiftFragment extends XYBaseFragment implements LoginObserver{
    /**
     * Inflated once and reused across view recreations; onCreateView detaches it from any old
     * parent before returning it.
     */
    private View root;

    /**
     * Source tag; every statistics call and the details screen get it with "-gift_list" appended
     * as the page name.
     */
    private String from;
    /**
     * Game name sent with the gift request; an empty value makes initData skip loading until
     * reInitName supplies one.
     */
    private String name;

    private RecyclerView rv_game_gift;
    private GameGiftsAdapter adapter;
    /**
     * Same instance the adapter holds, so clearing and refilling it here changes what the adapter
     * shows; null until initView runs.
     */
    private List<GameGiftDetails.NameBean> list;
    /**
     * Receives clicks from the code dialog together with the row position; may stay null, and then
     * those clicks do nothing here.
     */
    private CopyAndDownloadListener copyAndDownloadListener;
    /**
     * Empty-state layout, shown when a load returns no packs and hidden after a load that returns
     * some.
     */
    private RelativeLayout rl_no_gifts;

    /**
     * Both values are stored as arguments and read back in onCreate, so they survive the system
     * recreating the fragment.
     */
    public static GameGiftFragment newInstance(String from, String name) {
        GameGiftFragment gameGiftFragment = new GameGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("name", name);
        gameGiftFragment.setArguments(bundle);
        return gameGiftFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing keys fall back to empty strings, which initData treats as no game yet.
        from = bundle.getString("from", "");
        name = bundle.getString("name", "");
        // Registered here and removed in onDestroy, so onLogin can reload the packs for the
        // fragment's whole life.
        LoginObserve.registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View setup and the first load happen only on the first call; later calls return the
        // cached view with its rows.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_game_gift, null);
            initView(root);
            initData();
        }
        // A view that still has a parent cannot be added to a new container, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    public void setCopyAndDownloadListener(CopyAndDownloadListener copyAndDownloadListener) {
        this.copyAndDownloadListener = copyAndDownloadListener;
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // No game name means no request; reInitName triggers the load later.
        if (name.equals("")) {
            return;
        }
        // A logged-out user is sent as an empty username; the game name is sent either way.
        RequestUtil.getGameAllGift(XYSDKConfig.isLogin ? XYSDKConfig.currUsername : "", name, new RequestCallback<GameGiftDetails>() {
            @Override
            public void onSuccess(GameGiftDetails json) {
                // A null response, a null or empty pack list, or a list not yet created shows the
                // empty-state layout and leaves any rows already shown in place.
                if (json == null || json.getName() == null || json.getName().size() == 0 || list == null) {
                    if (rl_no_gifts != null) {
                        rl_no_gifts.setVisibility(View.VISIBLE);
                    }

                    return;
                }

                // Replaces the rows instead of appending, so repeated loads after login or reInit
                // do not duplicate packs.
                if (list != null) {
                    list.clear();
                    list.addAll(json.getName());
                    adapter.notifyDataSetChanged();
                    rl_no_gifts.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    private void initView(View root) {
        rv_game_gift = (RecyclerView) root.findViewById(R.id.rv_game_gift);
        rl_no_gifts = (RelativeLayout) root.findViewById(R.id.rl_no_gifts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rv_game_gift.setLayoutManager(layoutManager);
        // Gap of 10 dp between rows, drawn in the background color while the fragment is attached
        // and white otherwise.
        rv_game_gift.addItemDecoration(new RecyclerViewDivider(mActivity, 0,
                DevicesInfoUtils.dip2px(10, mActivity), isAdded() ? getResources().getColor(R.color.xy_bg_color_b):Color.WHITE));
        // Created before the adapter so both hold this same list.
        list = new ArrayList<GameGiftDetails.NameBean>();
        adapter = new GameGiftsAdapter(mActivity, list, new GameGiftsClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // Ignores taps that arrive while the list is empty.
                if (list == null || list.size() == 0) {
                    return;
                }
                // 点击
                XYStatistics.clickStatistics(mActivity, from + "-gift_list", "3", name, "", "", "", position + "");
                Intent detailsItent = new Intent();
                detailsItent.putExtra("type", 0);
                Bundle bundle = new Bundle();
                // The pack itself and its row position go to the details screen, together with
                // type 0 and the page name.
                bundle.putSerializable("nameBean", list.get(position));
                bundle.putInt("position", position);
                detailsItent.putExtras(bundle);
                detailsItent.setClass(mActivity, GiftDetailsActivity.class);
                detailsItent.putExtra("parent", from + "-gift_list");
                // Request code 16 identifies results from the details screen; notify(position) is
                // the method that marks a row claimed.
                startActivityForResult(detailsItent, 16);
            }
        });
        rv_game_gift.setAdapter(adapter);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the observer list stops holding this
        // fragment.
        LoginObserve.unRegisterObserver(this);
        super.onDestroy();
    }

    //点击监听
    public interface GameGiftsClickListener {
        void itemClick(View view, int position);
    }

    /**
     * Implemented by the host; called with the clicked dialog view and the position of the pack
     * whose code was shown.
     */
    public interface CopyAndDownloadListener {
        void copyAndyDownload(View view, int position);
    }

    /**
     * Inner class, so row handlers can use the fragment's from, mActivity and
     * copyAndDownloadListener directly.
     */
    private class GameGiftsAdapter extends RecyclerView.Adapter<GameGiftsAdapter.ViewHolder> {

        private Context mContext;
        private List<GameGiftDetails.NameBean> list;
        private GameGiftsClickListener gameGiftsClickListener;

        public GameGiftsAdapter(Context mContext, List<GameGiftDetails.NameBean> list, GameGiftsClickListener
                gameGiftsClickListener) {
            this.list = list;
            this.mContext = mContext;
            this.gameGiftsClickListener = gameGiftsClickListener;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Remaining share as a whole percent using integer division: left 30 of total 120
            // gives 3000 / 120 = 25; a total of 0 gives 0 instead of dividing by zero.
            int surplus = list.get(position).getTotal() == 0 ? 0 : (list.get(position).getLeft() * 100) / list.get(position).getTotal();
            // The listener captures this bind's position and is replaced on every bind, so a
            // recycled holder reports its current row.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameGiftsClickListener != null) {
                        gameGiftsClickListener.itemClick(holder.view, position);
                    }
                }
            });
            // Stays false when the date is missing or does not match yyyy-MM-dd, because the parse
            // exception is caught, and the pack then shows as expired.
            boolean isTime = false;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                //获取当前时间
                Date curDate = new Date(System.currentTimeMillis());
                //将时间与总时间做比较
                Date date = simpleDateFormat.parse(list.get(position).getDate());
                // The parsed date is midnight at the start of that day in the default time zone,
                // so a pack counts as valid only before that day begins.
                isTime = curDate.before(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Button states are checked in order: expired, none left, already claimed, otherwise
            // claimable; only the claimable state sets a click handler.
            if (isTime) {
                if (list.get(position).getLeft() > 0) {
                    // Status 1 marks a claimed pack; it is set here after a claim and by notify.
                    if (list.get(position).getStatus() != 1) {
                        holder.ll_gift_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_download_btn_selector));
                        holder.ll_gift_get.setClickable(true);
                        holder.tv_gift_get.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        holder.tv_gift_get.setText(R.string.get);
                        holder.ll_gift_get.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击事件 发送请求获取礼包
                                XYStatistics.clickStatistics(mActivity, from + "-gift_list", "3", list.get(position).getGameName(), "", "", "", position + "");
                                // Logged-out users get the login screen instead; after login,
                                // onLogin reloads the list and the user taps again.
                                if (!XYSDKConfig.isLogin) {
                                    XYSDK.showLoginView(mActivity);
                                    return;
                                }

                                // Requests a code for this pack using pack name, game name and
                                // username.
                                RequestUtil.getResultCode(list.get(position).getName(), list.get(position).getGameName(), XYSDKConfig.currUsername,
                                        new RequestCallback<GiftResultCode>() {
                                            @Override
                                            public void onSuccess(GiftResultCode json) {
                                                // A null code list changes nothing and sends no
                                                // statistics; otherwise only the first code in the
                                                // list is shown and handed to the dialog.
                                                if (json.getCode() != null) {
                                                    XYStatistics.giftStatistics(mActivity, from + "-gift_list", position + "", list.get(position).getGameName(), "",
                                                            list.get(position).getSource(), "", list.get(position).getName(), "1");
                                                    Toast.makeText(mContext, json.getCode().get(0).getCode(), Toast.LENGTH_SHORT).show();
                                                    final String code = json.getCode().get(0).getCode();
                                                    // Marking the data as claimed keeps the button grey
                                                    // on later binds, and the holder is updated right
                                                    // away so the change shows without a rebind.
                                                    list.get(position).setStatus(1);
                                                    //修改按钮状态
                                                    holder.ll_gift_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                                                    holder.ll_gift_get.setClickable(false);
                                                    holder.tv_gift_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                                                    holder.tv_gift_get.setText(R.string.got);
                                                    GiftCodeDialog dialog = new GiftCodeDialog(mContext, code, from + "-gift_list");
                                                    // Dialog clicks are forwarded with this row's
                                                    // position to the host listener, if one is set.
                                                    dialog.setDialogClickListener(new GiftCodeDialog.DialogClickListener() {
                                                        @Override
                                                        public void clickListener(View view) {
                                                            if (copyAndDownloadListener != null) {
                                                                copyAndDownloadListener.copyAndyDownload(view, position);
                                                            }
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            }

                                            // A failure is only recorded, with result "0"; the
                                            // button keeps its claimable state, so the user can
                                            // try again.
                                            @Override
                                            public void onFailure(int code, String error) {
                                                XYStatistics.giftStatistics(mActivity, from + "-gift_list", position + "", list.get(position).getGameName(), "",
                                                        list.get(position).getSource(), "", list.get(position).getName(), "0");
                                            }
                                        });

                            }
                        });
                    } else {
                        // Already claimed: grey, disabled, labelled as got.
                        holder.ll_gift_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                        holder.ll_gift_get.setClickable(false);
                        holder.tv_gift_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                        holder.tv_gift_get.setText(R.string.got);
                    }
                } else {
                    // Date still valid but no packs left.
                    holder.ll_gift_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                    holder.ll_gift_get.setClickable(false);
                    holder.tv_gift_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                    holder.tv_gift_get.setText(R.string.gone);
                }

            } else {
                // Date passed or unreadable.
                holder.ll_gift_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                holder.ll_gift_get.setClickable(false);
                holder.tv_gift_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                holder.tv_gift_get.setText(R.string.outdata);
            }
            // Progress bar and label show the same percentage, e.g. 25 gives a quarter-filled bar
            // and "剩余25%".
            holder.pb_gift_count.setProgress(surplus);
            holder.tv_gift_count.setText("剩余" + surplus + "%");
            // Title joins game and pack name, e.g. game Foo and pack Bar give "Foo [Bar]".
            holder.tv_gift_name.setText(list.get(position).getGameName() + " [" + list.get(position).getName() + "]");
            holder.tv_gift_content.setText(list.get(position).getContent());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_game_gift, parent, false);
            ViewHolder viewHolder = new ViewHolder(inflate);
            return viewHolder;
        }

        /**
         * Looks each row view up once so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private LinearLayout ll_gift_get;
            private ProgressBar pb_gift_count;
            private TextView tv_gift_get, tv_gift_count, tv_gift_name, tv_gift_content;

            public ViewHolder(View itemView) {
                super(itemView);
                // The row click target is the inner rl_item_gift view, not the whole item view.
                view = itemView.findViewById(R.id.rl_item_gift);
                ll_gift_get = (LinearLayout) itemView.findViewById(R.id.ll_gift_get);
                tv_gift_get = (TextView) itemView.findViewById(R.id.tv_gift_get);
                pb_gift_count = (ProgressBar) itemView.findViewById(R.id.pb_gift_count);
                tv_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
                tv_gift_name = (TextView) itemView.findViewById(R.id.tv_gift_name);
                tv_gift_content = (TextView) itemView.findViewById(R.id.tv_gift_content);
            }
        }
    }

    /**
     * 别处若更新礼包状态  调用此方法同步状态
     *
     * @param position
     */
    public void notify(int position) {
        // Marks the pack at this position as claimed and redraws every row; the position must
        // index the current list.
        list.get(position).setStatus(1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin() {
        // Reloads so the request carries the username of the account that just logged in.
        initData();
    }

    /**
     * 名称为空时设置名称并加载数据
     */
    public void reInitName(String name) {
        // Only fills in a name when none is set, so a fragment already showing a game ignores this
        // call.
        if (this.name == null || this.name.equals("") || this.name.length() == 0) {
            this.name = name;
            initData();
        }
    }

    /**
     * 重新加载数据
     */
    public void reInit() {
        // Reloads with the current name and login state; does nothing while the name is still
        // empty.
        initData();
    }
}
