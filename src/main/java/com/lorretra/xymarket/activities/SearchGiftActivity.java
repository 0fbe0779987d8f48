/*
 * Searches gift packs by keyword and lists the matching games. A search can start from the search
 * icon, the download icon or the keyboard's search action. The text is stripped of spaces,
 * newlines, double quotes and backslashes, then sent to RequestUtil.getGiftGame while the loading
 * dialog shows. The callback leaves exactly one of four views visible: the no-network text, the
 * empty-result layout, the tips text or the result list. The activity and GiftRecyclerAdapter
 * share one list object, so new results refill it in place and the adapter is only notified.
 */
package com.lorretra.xymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索礼包界面
 */
public class SearchGiftActivity extends XYBaseActivity implements View.OnClickListener {
    private ImageView iv_back;//返回
    private ImageView iv_download;//下载管理
    /**
     * These four views act as one state display, and each search branch below sets all four so
     * only one shows at a time.
     */
    private TextView tv_no_network;//网络不给力
    private LinearLayout ll_search_none;//搜索失败
    private TextView tv_search_tips;//输入你要查询的游戏礼包进行搜索
    private EditText et_search;//搜索输入框
    private ImageView iv_search;//搜索图标
    private Button btn_search_del;//删除搜索关键字
    private RecyclerView rv_search_result;//搜索结果列表
    /**
     * Shared by reference with the adapter and created in initView. It must be cleared and
     * refilled rather than reassigned, or the adapter would keep rendering the old object.
     */
    private List<GiftGameData.GameNameBean> list;
    private GiftRecyclerAdapter adapter;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {//后退
            finish();
        } else if (id == R.id.btn_search_del) {//删除关键字的叉叉
            // Setting empty text also fires the TextWatcher in initView, which hides this delete
            // button again.
            et_search.setText("");
            tv_no_network.setVisibility(View.GONE);
            ll_search_none.setVisibility(View.GONE);
            tv_search_tips.setVisibility(View.VISIBLE);
            rv_search_result.setVisibility(View.GONE);
        } else if (id == R.id.iv_search || id == R.id.iv_download) {
            // Only these four characters are removed, anywhere in the text. For example, "my game"
            // becomes "mygame", while a tab character is kept.
            String searchKey = et_search.getText().toString().replace(" ", "").replace("\n", "").replace("\"", "").replace("\\", "");
            // Input made only of spaces becomes empty after stripping. It shows the toast and
            // returns without hiding the keyboard or sending a request.
            if (searchKey.length() == 0) {
                Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is hidden through the application context's input method service, using
            // the search box's window token.
            hideSoftInput();
            doSearch(searchKey);
        }
    }

    /***
     * 隐藏键盘
     */
    private void hideSoftInput() {
        ((InputMethodManager) mContext.getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    /***
     * 搜索礼包
     */
    private void doSearch(String SearchKey) {
        //统计搜索
        XYStatistics.searchStatistics(mContext, SearchKey, "4");
        // The dialog shows before the request starts, and each callback branch dismisses it before
        // changing any views.
        loadingDialog.show();
        RequestUtil.getGiftGame(mContext, SearchKey, new RequestCallback<GiftGameData>() {
            @Override
            public void onFailure(int type, String message) {
                // On failure the dialog is closed and the no-network view replaces earlier results.
                loadingDialog.dismiss();
                // The earlier result list is hidden, not cleared, so a later successful search
                // repopulates the same list.
                tv_no_network.setVisibility(View.VISIBLE);
                ll_search_none.setVisibility(View.GONE);
                tv_search_tips.setVisibility(View.GONE);
                rv_search_result.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(GiftGameData data) {
                loadingDialog.dismiss();
                // A null response, a null game list and an empty game list are all treated the
                // same way and show the empty-result layout.
                if (data == null || data.getGameName() == null || data.getGameName().size() == 0) {
                    tv_no_network.setVisibility(View.GONE);
                    ll_search_none.setVisibility(View.VISIBLE);
                    tv_search_tips.setVisibility(View.GONE);
                    rv_search_result.setVisibility(View.GONE);
                } else {
                    tv_no_network.setVisibility(View.GONE);
                    ll_search_none.setVisibility(View.GONE);
                    tv_search_tips.setVisibility(View.GONE);
                    rv_search_result.setVisibility(View.VISIBLE);
                    // Clearing and then adding keeps the same list instance that the adapter
                    // holds, so notifyDataSetChanged is enough to redraw.
                    list.clear();
                    list.addAll(data.getGameName());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_gift);
        initView();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        btn_search_del = (Button) findViewById(R.id.btn_search_del);
        iv_back.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        btn_search_del.setOnClickListener(this);

        tv_no_network = (TextView) findViewById(R.id.tv_no_network);
        ll_search_none = (LinearLayout) findViewById(R.id.ll_search_none);
        tv_search_tips = (TextView) findViewById(R.id.tv_search_tips);

        rv_search_result = (RecyclerView) findViewById(R.id.rv_search_result);
        rv_search_result.setLayoutManager(new LinearLayoutManager(mContext));

        list = new ArrayList<>();
        adapter = new GiftRecyclerAdapter(mContext, list);
        rv_search_result.setAdapter(adapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action is routed through the icon's click so that stripping
                // and the empty check run in one place. Returning true consumes the action.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    iv_search.callOnClick();
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text becomes empty, the delete button and the empty-result layout are
                // hidden and the tips are shown. The no-network text and the result list keep
                // whatever visibility they had.
                if (et_search.getText().length() > 0) {
                    btn_search_del.setVisibility(View.VISIBLE);
                } else {
                    btn_search_del.setVisibility(View.GONE);
                    //搜索为空之后都还原成最开始的样子。搜索指引，所以相当语开始搜索的心情
                    ll_search_none.setVisibility(View.GONE);
                    tv_search_tips.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /***
     * 礼包 适配器
     */
    class GiftRecyclerAdapter extends RecyclerView.Adapter<GiftRecyclerAdapter.XYViewHolder> {
        /**
         * This field shadows the activity's mContext inside the adapter and is used for inflating
         * rows and starting the details screen.
         */
        private Context mContext;
        private List<GiftGameData.GameNameBean> list;

        public GiftRecyclerAdapter(Context mContext, List<GiftGameData.GameNameBean> list) {
            this.mContext = mContext;
            this.list = list;
        }


        @Override
        public XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_details, parent, false);
            return new XYViewHolder(view);
        }

        @Override
        public void onBindViewHolder(XYViewHolder holder, final int position) {
            // A new listener is attached on every bind. It reads the entry at the bound position
            // when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // Rows opened from here carry "come" as "1" and "module" as "search". Topic
                    // rows in SubjectDetailsActivity pass "0" and their own module instead.
                    b.putString("come", "1");
                    b.putString("name", list.get(position).getName());
                    b.putString("id", list.get(position).getAppid());
                    b.putString("from", list.get(position).getSource());
                    b.putString("module","search");
                    intent.putExtras(b);
                    intent.setClass(mContext, AppDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            holder.sdv_gift_game_icon.setImageURI(Uri.parse(list.get(position).getIcon()));
            holder.tv_game_name_source.setText(list.get(position).getName());
            holder.tv_gift_count.setText(list.get(position).getCount());
        }

        @Override
        public int getItemCount() {
            // The count reflects the shared list directly, so it changes as soon as the activity
            // refills that list.
            return list.size();
        }

        class XYViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView sdv_gift_game_icon;
            private TextView tv_game_name_source;
            private TextView tv_gift_count;
            private TextView tv_gift_more;

            public XYViewHolder(View itemView) {
                super(itemView);
                // The child views are looked up once per holder and reused on every bind of that
                // holder.
                sdv_gift_game_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_game_icon);
                tv_game_name_source = (TextView) itemView.findViewById(R.id.tv_game_name_source);
                tv_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
                tv_gift_more = (TextView) itemView.findViewById(R.id.tv_gift_more);
            }
        }
    }
}
