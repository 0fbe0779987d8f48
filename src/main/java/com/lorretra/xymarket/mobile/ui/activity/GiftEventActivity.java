/*
 * Shows one game event, chosen by the "category" extra, as a header image, a title and a list of
 * games with vouchers. initView wires the views and a scroll listener that restyles the top bar,
 * then asks the presenter for the event. setGameEvent fills the list on the UI thread and binds
 * the claim and use actions. A claim goes through an SDK fragment, then offers to download the
 * game and refetches the same category. Callbacks first check that the activity is neither
 * finishing nor destroyed, and onDestroy releases the presenter.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.GameEventPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.adapter.EventGameAdapter;
import com.lorretra.xymarket.mobile.ui.dialog.DescBottomSheetDialog;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.ui.fragment.GiftAndTicketFragment;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

import java.util.LinkedList;
import java.util.List;

public class GiftEventActivity extends BaseActivity implements BaseView.GameEventView {

    RecyclerView rcv;
    EventGameAdapter eventGameAdapter;
    /**
     * Event category sent to the presenter; kept in a field so the refetch after a claim asks for
     * the same event.
     */
    int category=1;
    BasePresenter.GameEventPresenter gameEventPresenter;

    TextView tvTitle;
    NestedScrollView scrollView;
    ImageView ivBack;
    View titleView;
    ImageView ivBg ;
    TextView tvTitleBar;

    @Override
    public String getModule() {
        return GiftEventActivity.class.getSimpleName();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_gift_event;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void netWorkError() {

    }

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void initView() {
        // Its callers (banners, popup ads) put the topic id as a String; falls back to category 1
        // when the extra is missing.
        String topic=getIntent().getStringExtra("category");
        category=topic==null?1:Integer.parseInt(topic);
        rcv=findViewById(R.id.rcv_game);
        scrollView=findViewById(R.id.scroll_view);
        tvTitle=findViewById(R.id.tv_title);
        ivBack=findViewById(R.id.iv_back);
        titleView=findViewById(R.id.ll_top);
        ivBg=findViewById(R.id.iv_bg);
        tvTitleBar=findViewById(R.id.tv_title_bar);
        setTopPadding(titleView);

        ivBack.setOnClickListener(v->{
            finish();
        });

        // The back icon starts white for the transparent bar over the header image; the scroll
        // listener below retints this same drawable instance.
        Drawable drawable=ivBack.getDrawable();
        if(drawable instanceof VectorDrawable){
            VectorDrawable dr=(VectorDrawable)drawable;
            dr.setTint(getResources().getColor(R.color.white));
            ivBack.setImageDrawable(dr);
        }

        // With the list's own nested scrolling off, all scrolling happens in the outer
        // NestedScrollView, so its scroll offset alone decides the bar style.
        rcv.setNestedScrollingEnabled(false);
        // Once the scroll offset reaches the list's top and is non-zero, the bar turns white with
        // black text and icon and shows the title bar text; otherwise it goes transparent with
        // white text on half-transparent round backgrounds. With the list at y=600, scrolling to
        // 600 or more gives the white bar and scrolling back to 599 restores the transparent one.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(()->{
            int top=rcv.getTop();
            int scrollY=scrollView.getScrollY();
            if(top<=scrollY&&scrollY!=0){
                tvTitle.setBackground(null);
                tvTitleBar.setVisibility(View.VISIBLE);
                ivBack.setBackground(null);
                titleView.setBackgroundColor(getResources().getColor(R.color.white));
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                VectorDrawable dr=(VectorDrawable)drawable;
                dr.setTint(getResources().getColor(R.color.black));
                ivBack.setImageDrawable(dr);
            }else{
                tvTitleBar.setVisibility(View.GONE);
                titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                ivBack.setBackground(getResources().getDrawable(R.drawable.half_trans_round_bg));
                tvTitle.setBackground(getResources().getDrawable(R.drawable.half_trans_round_bg));
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                VectorDrawable dr=(VectorDrawable)drawable;
                dr.setTint(getResources().getColor(R.color.white));
                ivBack.setImageDrawable(dr);
            }
        });

        // The adapter is created before the fetch starts because setGameEvent returns early while
        // the adapter is null; it is attached to the list only when data arrives.
        eventGameAdapter=new EventGameAdapter(this,new LinkedList<>(),getModule());
        gameEventPresenter=new GameEventPresenterImpl(this);
        gameEventPresenter.fetchGameEvent(category);
    }

    /**
     * True while the activity is neither finishing nor destroyed; checked before touching views
     * from async callbacks and click handlers.
     */
    private boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Called by the presenter on first load and after each refetch, possibly off the UI thread. It
     * drops the result when the activity is gone or the event is null, treats missing apps as an
     * empty list, and reloads the header image, title, list and listeners each time.
     */
    @Override
    public void setGameEvent(GameEventBean eventBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()||eventBean == null||eventGameAdapter==null||rcv==null)  {
                    return;
                }
                List<GameEventBean.App> apps=eventBean.getApps();
                if(apps==null){
                    apps=new LinkedList<>();
                }
                ImageLoaderUtils.display(GiftEventActivity.this,ivBg,eventBean.getImageurl());
                tvTitleBar.setText(eventBean.getTitle());
                eventGameAdapter.setTitle(eventBean.getTitle());
                eventGameAdapter.addAll(apps,true);
                rcv.setLayoutManager(new LinearLayoutManager(GiftEventActivity.this,LinearLayoutManager.VERTICAL,false));
                rcv.setAdapter(eventGameAdapter);
                eventGameAdapter.setListener(new EventGameAdapter.OnGetListener() {
                    @Override
                    public void onGet(GameEventBean.App app) {
                        if(!isActivityAlive()){
                            return;
                        }
                        if(app==null){
                            return;
                        }
                        // A claim is offered only for a game with at least one voucher and a
                        // logged-in user; the fragment is told the voucher count as a string, e.g.
                        // "2" for two vouchers.
                        if(app.getTickets()==null||app.getTickets().isEmpty()){
                            return;
                        }
                        if(!checkLogin(GiftEventActivity.this)){
                            return;
                        }

                        // A click point event carrying the module name, the gift click type and
                        // the game's name and id is sent before the claim fragment is built.
                        NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(getModule(),PointConstant.CLICK_TYPE_GIFT,app.getName(),"",app.getId(),"",""));
                        GiftAndTicketFragment fragment=GiftAndTicketFragment.newTicketGetAllInstance(GiftEventActivity.this,app.getName(),app.getIconurl(),String.valueOf(app.getTickets().size()),app.getAppid(),getModule());
                        fragment.setOnTicketGetListener(new GiftAndTicketFragment.OnTicketGetListener() {
                            @Override
                            public void onTicketGet() {
                                if(!isActivityAlive()){
                                    return;
                                }
                                // After a claim, a confirm dialog offers to download the game
                                // because the voucher is used inside it; confirming builds a
                                // BaseAppBean from the event app's package name, name, from value,
                                // icon and download URL and starts the download.
                                CommonEnsureDialog dialog=new CommonEnsureDialog(GiftEventActivity.this);
                                dialog.show();
                                dialog.getTvTitle().setText("已领取成功");
                                dialog.getContentView().setText("该券需要到游戏内使用，是否为您自动下载?");
                                dialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseAppBean bean=new BaseAppBean();
                                        bean.setPackageName(app.getPackageName());
                                        bean.setName(app.getName());
                                        bean.setFrom(app.getFrom());
                                        bean.setIconUrl(app.getIconurl());
                                        bean.setDownloadUrl(app.getDownloadUrl());
                                        DownloadManager.startDownload(bean);
                                        dialog.dismiss();
                                    }
                                });

                                if(!isActivityAlive()){
                                    return;
                                }
                                // The refetch runs right after the dialog opens, not after the
                                // user answers; the field may already be null if onDestroy has
                                // run.
                                if(gameEventPresenter!=null){
                                    gameEventPresenter.fetchGameEvent(category);
                                }
                            }
                        });
                    }

                    @Override
                    public void onUse(GameEventBean.App app) {
                        if(!isActivityAlive()){
                            return;
                        }
                        if(app==null){
                            return;
                        }
                        if(checkLogin(GiftEventActivity.this)){
                            OpUtils.openDetail(GiftEventActivity.this,app.getId(),app.getFrom(),getModule());
                        }
                    }
                });


                // Tapping the title opens a bottom sheet with the title text and the event's
                // notice text.
                tvTitle.setOnClickListener(v->{
                    if(!isActivityAlive()){
                        return;
                    }
                    DescBottomSheetDialog dialog=new DescBottomSheetDialog(GiftEventActivity.this,tvTitle.getText().toString(),eventBean.getNotice());
                    dialog.show();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(gameEventPresenter!=null){
            gameEventPresenter.destroy();
            gameEventPresenter=null;
        }
        super.onDestroy();
    }

    /**
     * Returns true when logged in; otherwise shows the SDK login view for the given context and
     * returns false.
     */
    public boolean checkLogin(Context context) {
        if(!XYSDK.checkLoginStatus()){
            XYSDK.showLoginView(context);

            return false;
        }
        return true;
    }
}
