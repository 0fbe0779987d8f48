/*
 * Shows one app's icon, name, category marks and ticket list from the parcelable "INFO" extra,
 * under an optional title taken from the intent. The claim button counts the tickets not yet
 * taken: while some remain it checks login and opens the SDK's claim-all fragment, and when none
 * remain it reads as already claimed and loses its click listener.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.adapter.CouponsAdapter;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.ui.fragment.GiftAndTicketFragment;

import java.util.List;

/**
 * 礼包列表页
 */
public class GameGiftsActivity extends BaseActivity {
    TextView tvTitle ,btnMore, tvGet;
    ImageView icon;
    TextView name;
    CouponsAdapter couponsAdapter;
    GameEventBean.App info;
    LinearLayout llCategory;
    @Override
    public int layoutId() {
        return R.layout.activity_game_gifts;
    }

    @Override
    public void initView() {
        // The "INFO" extra must be present, as info is dereferenced below without a null check.
        info = getIntent().getParcelableExtra("INFO");
        String title = getIntent().getStringExtra("title");
        tvTitle = findViewById(R.id.tv_title);
        icon = findViewById(R.id.iv_app_icon);
        name = findViewById(R.id.tv_app_name);
        btnMore = findViewById(R.id.tv_more);
        tvGet = findViewById(R.id.tv_get);
        llCategory = findViewById(R.id.ll_category);
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        ImageLoaderUtils.display(icon.getContext(),icon,info.getIconurl());
        name.setText(info.getName());
        setTopMargin(findViewById(R.id.ll_top));
        ViewUtils.genCategory(llCategory,info.getCategoryMark(),5,0,0);
        // The adapter and the claim count both read the same ticket list from info.
        couponsAdapter = new CouponsAdapter(this,info.getTickets());
        RecyclerView view = findViewById(R.id.rcv);
        view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        view.setAdapter(couponsAdapter);
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not logged in, checkLogin has already opened the login view, so the tap
                // ends here and must be repeated after logging in.
                if (!checkLogin()) {
                    return;
                }
                // The count passed here is the number of tickets not yet taken.
                GiftAndTicketFragment fragment = GiftAndTicketFragment.newTicketGetAllInstance(GameGiftsActivity.this,info.getName(),info.getIconurl(), String.valueOf(getTicketCountByPresenter(info.getTickets())),info.getAppid(),"");
                fragment.setOnTicketGetListener(new GiftAndTicketFragment.OnTicketGetListener() {
                    @Override
                    public void onTicketGet() {
                    }
                });
            }
        });
        // Runs after the listener is set, so the else branch can remove it again; activated is
        // true only in the claimed state.
        if(getTicketCountByPresenter(info.getTickets()) > 0){
            tvGet.setText("一键领取");
            tvGet.setActivated(false);
        }else{
            tvGet.setText("已领取");
            tvGet.setOnClickListener(null);
            tvGet.setActivated(true);
        }
    }
    /**
     * Counts the tickets hasGotTicket reports as not taken, including null entries; got flags "0",
     * "1", "0" give 2.
     */
    private int getTicketCountByPresenter(List<CouponBaseBean>  listTicket) {
        int nCount = 0;
        for (int i=0; i < listTicket.size(); i ++) {
            CouponBaseBean ticketBaseBean = listTicket.get(i);
            if(!hasGotTicket(ticketBaseBean)) {
                nCount ++;
            }
        }
        return nCount;
    }
    public boolean hasGotTicket(CouponBaseBean ticketBaseBean) {
        if(ticketBaseBean == null) {
            return false;
        }
        // Any got value other than "0" counts as taken.
        return !ticketBaseBean.getGot().equals("0");
    }
    /**
     * 检查SDK是否已经登陆
     *
     * @return 检查SDK是否已经登陆(true,已经登陆；false未登陆)。如果未登陆会调用SDK的登陆界面进行登陆操作
     */
    public boolean checkLogin() {
        // 第一步:检查是否已经登陆
        boolean isCheckOk = true;
        // Returns false right after showing the login view, so no caller action waits for the
        // login to finish.
        if (!XYSDK.checkLoginStatus()) {
            isCheckOk = false;
            // 第二步:如果没有登陆,调用SDK登陆界面进行登陆
            XYSDK.showLoginView(this);
        }
        return isCheckOk;
    }
}
