/*
 * Shows one app's gift packs or its vouchers, picked by the int "mode" extra, for the serialized
 * app info passed as "INFO". initView reads both extras and asks the presenter for one list. The
 * presenter answers through setGiftInfo or setTicketInfo, which move onto the UI thread, build a
 * fresh adapter over the data and set the title. In gift mode a tapped gift either copies its
 * claimed code or opens a claim fragment, and the claim-all button appears only while some gift
 * can still be claimed. A successful claim refetches the list and sets RESULT_REFRESH_GIFT as this
 * activity's result.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.AppDetailInfo;
import com.lorretra.xymarket.mobile.mvp.presenter.AppDetailPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.adapter.CommonCouponsAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonGiftAdapter;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppDetailResult;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GameTicketEntity;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.TicketListResult;
import com.lorretra.xysdk.ui.fragment.GiftAndTicketFragment;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.List;

public class GiftAndTicketActivity extends BaseActivity implements BaseView.AppDetailView{

    /**
     * Values of the "mode" extra read in initView; any other value, including the -1 default when
     * the extra is absent, fetches nothing and leaves the list empty.
     */
    public static final int VIEW_MODE_GIFT=1;
    public static final int VIEW_MODE_TICKET=2;
    /**
     * Result code set after a single gift claim or a claim-all, so an activity that started this
     * one for a result can tell that gift data changed.
     */
    public static final int RESULT_REFRESH_GIFT = 11;
    public static final int RESULT_REFRESH_TICKET = 12;

    int viewMode=-1;

    BasePresenter.AppDetailPresenter mPresenter;

    AppBean.AppInfo appInfo;
    CommonGiftAdapter commonGiftAdapter;
    CommonCouponsAdapter commonCouponsAdapter;

    TextView tvTitle;
    RecyclerView rcv;
    View btnGetAll;
    View btnBack;

    /**
     * Returns true when the SDK reports a logged-in user; otherwise opens the SDK login view and
     * returns false, so the caller drops the action and nothing retries it after login.
     */
    public boolean checkLogin() {
        if(!XYSDK.checkLoginStatus()){
            XYSDK.showLoginView(this);

            return false;
        }
        return true;
    }

    @Override
    public void initView() {
        mPresenter=new AppDetailPresenterImpl(this);
        viewMode=getIntent().getIntExtra("mode",-1);
        appInfo=(AppBean.AppInfo)getIntent().getSerializableExtra("INFO");

        tvTitle=findViewById(R.id.tv_title);
        rcv=findViewById(R.id.rcv);
        btnGetAll=findViewById(R.id.tv_get_all);
        btnBack=findViewById(R.id.iv_back);
        setTopMargin(findViewById(R.id.main));
        btnBack.setOnClickListener(v->{
            finish();
        });

        rcv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false));
        // Gift data is keyed by the app's id plus its from value, voucher data by its appid; both
        // arrive later through the view callbacks below.
        if(viewMode==VIEW_MODE_GIFT){
            mPresenter.fetchGiftData(appInfo.getId(),appInfo.getFrom());
        }
        if(viewMode==VIEW_MODE_TICKET){
            mPresenter.fetchTicketData(appInfo.getAppid());
        }
    }

    /**
     * Copies a list gift into the entity the SDK claim fragment takes. total and left arrive as
     * strings and are parsed, each falling back to 0 on text that is not an int, null included, so
     * "20" becomes 20 while "" becomes 0.
     */
    private GameGiftEntity.NameBean transGiftBean2NameBean(GiftListResult.GiftBean source){
        GameGiftEntity.NameBean bean =new GameGiftEntity.NameBean();
        bean.setGiftId(source.getGiftId());
        bean.setGame_name(source.getGame_name());
        bean.setIcon(source.getIcon());
        bean.setName(source.getName());
        bean.setSource(source.getSource());
        bean.setContent(source.getContent());
        bean.setMethod(source.getMethod());
        bean.setDate(source.getDate());
        bean.setCode(source.getCode());

        int total=0;
        try{
            total=Integer.parseInt(source.getTotal());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        bean.setTotal(total);

        int left=0;
        try{
            left=Integer.parseInt(source.getLeft());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        bean.setLeft(left);

        bean.setCode(source.getCode());
        bean.setStatus(source.getStatus());
        return bean;
    }

    /**
     * Counts the gifts still claimable in the gift adapter's data, the number that decides whether
     * claim-all shows. With five gifts of which two are claimed and one expired, it returns 2; it
     * returns 0 before any adapter exists or when its data is null.
     */
    private int getGiftCountByPresenter(){
        int count=0;
        if(commonGiftAdapter!=null){
            if(commonGiftAdapter.getLstData()!=null){
                for(int i=0;i<commonGiftAdapter.getLstData().size();i++){
                    GiftListResult.GiftBean bean=commonGiftAdapter.getLstData().get(i);
                    //没领取、没过期 、没领取、没领完
                    if(!commonGiftAdapter.hasGetGiftCode(bean)&&!commonGiftAdapter.checkOutStock(bean)&&!commonGiftAdapter.checkOutDate(bean.getDate())){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Builds the SDK voucher entity from a list voucher; the game name and icon are taken from the
     * arguments rather than from the list item.
     */
    private GameTicketEntity.Bean transTicketBean2Bean(TicketListResult.TicketBean bean,String appName,String appIcon){
        GameTicketEntity.Bean ticket=new GameTicketEntity.Bean();
        ticket.setTicketid(bean.getTicketid());
        ticket.setName(bean.getName());
        ticket.setGameName(appName);
        ticket.setIcUrl(appIcon);
        ticket.setAction(bean.getAction());
        ticket.setDemand(bean.getDemand());
        ticket.setAppcondition(bean.getAppcondition());;
        ticket.setStartdate(bean.getStartdate());
        ticket.setEnddate(bean.getEnddate());
        ticket.setCount(bean.getCount());
        ticket.setGot(bean.getGot());
        return ticket;
    }

    /**
     * Counts vouchers not yet taken for which the adapter's checkOutDate(end, start) returns true;
     * unlike the gift count, here a true date check is what includes an item. Returns 0 with no
     * adapter or no data.
     */
    private int getTicketCountByPresenter(){
        int count=0;
        if(commonCouponsAdapter!=null){
            if(commonCouponsAdapter.getLstData()!=null){
                for(int i=0;i<commonCouponsAdapter.getLstData().size();i++){
                    TicketListResult.TicketBean bean=commonCouponsAdapter.getLstData().get(i);
                    if(!commonCouponsAdapter.hasGotTicket(bean)&&commonCouponsAdapter.checkOutDate(bean.getEnddate(),bean.getStartdate())){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public String getModule() {
        return GiftAndTicketActivity.class.getSimpleName();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_gift_and_ticket;
    }

    /**
     * The progress and network callbacks are left empty, so loading and failures show nothing on
     * this screen.
     */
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
    public void updateTagView() {

    }

    /**
     * This screen uses only the gift and voucher lists; the app-detail and SDK-detail callbacks of
     * the shared view interface do nothing.
     */
    @Override
    public void setAppInfo(AppDetailInfo appDetailInfo) {

    }

    @Override
    public void setSdkInfo(AppDetailResult result) {

    }

    /**
     * Runs each time gift data arrives, including the refetch after a claim. All view work is
     * posted to the UI thread because the presenter may call from another thread, and a new
     * adapter replaces the old one so the claimable count below is recomputed from the new data.
     */
    @Override
    public void setGiftInfo(List<GiftListResult.GiftBean> lstData) {
        runOnUiThread(()->{
            commonGiftAdapter=new CommonGiftAdapter(GiftAndTicketActivity.this);
            rcv.setAdapter(commonGiftAdapter);
            commonGiftAdapter.addAll(lstData);
            tvTitle.setText("礼包");
            commonGiftAdapter.setListener(new CommonGiftAdapter.OnGiftClickListener() {
                @Override
                public void onGiftClick(GiftListResult.GiftBean bean,int position, boolean hasGotCode, boolean isStock, boolean isOverDue) {
                    // A gift that already has its code is only copied: the code goes to the
                    // clipboard as plain text with no label and a centred tip confirms it, without
                    // opening any fragment.
                    if(hasGotCode){
                        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, bean.getCode());
                        cm.setPrimaryClip(clipData);
                        TipsUtils.showCenterTips(GiftAndTicketActivity.this,"复制成功");
                        return;
                    }
                    if(!hasGotCode){
                        if(!checkLogin()){
                            return;
                        }
                        if(!checkLogin()){
                            return;
                        }
                        // Passes the converted gift and the app's appid to the SDK gift fragment;
                        // only a non-empty code in its button callback counts as a claim, which
                        // triggers a refetch of the same gift list plus the refresh result.
                        GiftAndTicketFragment fragment=GiftAndTicketFragment.newGiftInstance(GiftAndTicketActivity.this,transGiftBean2NameBean(bean),appInfo.getAppid(),true,"");
                        fragment.setOnBtnClickListener(new GiftAndTicketFragment.OnBtnClickListener() {
                            @Override
                            public void onBtnClick( String code) {
                                if(TextUtils.isEmpty(code)){
                                    return;
                                }
                                //更新数据
                                mPresenter.fetchGiftData(appInfo.getId(),appInfo.getFrom());
                                setResult(RESULT_REFRESH_GIFT,new Intent());
                            }
                        });
                        return;
                    }
                }
            });

            // The count is taken once per data load and captured by the click lambda, so the
            // claim-all fragment gets this load's number; the next refetch recomputes it and
            // rebinds the click, hiding the button once nothing is left.
            int leftGiftCount=getGiftCountByPresenter();
            if(leftGiftCount>0){
                btnGetAll.setVisibility(View.VISIBLE);
                btnGetAll.setOnClickListener(v->{
                    if(!checkLogin()){
                        return;
                    }
                    // The claim-all fragment gets the app's name, id, from value, icon and appid
                    // plus the count as a string, e.g. "3" when three gifts are claimable.
                    GiftAndTicketFragment fragment=GiftAndTicketFragment.newGetAllGiftInstance(GiftAndTicketActivity.this,appInfo.getName(),appInfo.getId(),appInfo.getFrom(),String.valueOf(leftGiftCount),appInfo.getIconUrl(),appInfo.getAppid(),"");
                    fragment.setOnGetAllGiftListener(new GiftAndTicketFragment.OnGetAllGiftListener() {
                        @Override
                        public void onGetAll() {
                            mPresenter.fetchGiftData(appInfo.getId(),appInfo.getFrom());
                            setResult(RESULT_REFRESH_GIFT,new Intent());
                        }
                    });
                });
            }else{
                btnGetAll.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setTicketInfo(List<TicketListResult.TicketBean> data) {
        // Voucher mode has no claim-all: the button is hidden, and a tap only shows, in a centred
        // tip, the text getGiftAction builds for the tapped voucher.
        runOnUiThread(()->{
            btnGetAll.setVisibility(View.GONE);
            commonCouponsAdapter=new CommonCouponsAdapter(GiftAndTicketActivity.this);
            commonCouponsAdapter.addAll(data);
            tvTitle.setText("代金券");
            rcv.setAdapter(commonCouponsAdapter);

            getTicketCountByPresenter();

            commonCouponsAdapter.setListener(new CommonCouponsAdapter.OnTicketClickListener() {
                @Override
                public void onTicketClick(TicketListResult.TicketBean bean,int position, boolean hasGotTicket, boolean isOutDate, boolean hasCount) {
                    TipsUtils.showCenterTips(GiftAndTicketActivity.this,CommonCouponsAdapter.getGiftAction(bean,GiftAndTicketActivity.this));
                }
            });
            btnGetAll.setVisibility(View.GONE);
        });
    }

}
