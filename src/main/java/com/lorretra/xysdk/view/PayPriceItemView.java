/*
 * Renders one selectable price tile for a top-up amount and shows the total coins received
 * including any rebate. The amount is either a fixed price in a TextView or a user-entered amount
 * in an EditText. onFinishInflate collects the tagged child views, wires the click and text-change
 * handlers and runs upDateShowPrice once. setPrice, setRebate and setRebateMode each change one
 * input and then call upDateShowPrice, which recomputes the shown text, the rebate tag and
 * xybAmount; setFirstPaid takes effect only at the next such call. A tile whose price is not
 * positive cannot be checked.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.InputFilterUtils;
import com.lorretra.xysdk.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PayPriceItemView extends RelativeLayout {

    private static final int REBATE_VIP = 0;
    private static final int REBATE_MONTH = 1;

    /**
     * initView passes the literal 20000.0 to the input filter instead of this constant, so
     * changing one does not change the other.
     */
    public static final int MAX_AMOUNT = 20000;

    private CornerScaleTextView tvRebateTag;
    private RelativeLayout rlTag;
    private ImageView ivCheckedTag;

    private TextView tvPrice;

    private TextView tvShowPrice;
    private TextView tvShowRebate;

    private CornerScaleTextView tvRebateTag2;
    private int rebateMode = REBATE_MONTH;

    private boolean isFirstPaid = false;//在折扣处显示“首充”

    private EditText etPrice;

    private TextView tvFirstPaidTag;

    /**
     * Price plus rebate as last computed by upDateShowPrice from the rounded display strings; read
     * through getXyb.
     */
    private float xybAmount = 0;

    public PayPriceItemView(Context context) {
        super(context);
    }

    public PayPriceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPriceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isFirstPaid() {
        return isFirstPaid;
    }

    public void setFirstPaid(boolean firstPaid) {
        isFirstPaid = firstPaid;
    }

    /**
     * {@link #setChecked(boolean)}
     */
    public interface OnCheckedListener {
        void onChecked(int position);
    }

    private OnCheckedListener listener;

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    /**
     * Depth-first walk that assigns fields by comparing each child's String tag with tag strings
     * from resources. A ViewGroup is both recursed into and matched itself, which is how the
     * RelativeLayout rlTag is found. An EditText with the price tag becomes etPrice and any other
     * view with it becomes tvPrice; that choice selects input mode throughout the class.
     */
    private void initText(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                initText((ViewGroup) viewGroup.getChildAt(i));
            }
            String tag = (String) viewGroup.getChildAt(i).getTag();
            if (tag == null) {
                continue;
            }
            if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_show_checked")))) {//选中标识
                ivCheckedTag = (ImageView) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_rl_tag")))) {//返利标签
                rlTag = (RelativeLayout) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_rl_tv")))) {//返利标签文字
                tvRebateTag = (CornerScaleTextView) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_rl_tv2")))) {//返利标签文字
                tvRebateTag2 = (CornerScaleTextView) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_show_coin")))) {//显示到账币数
                tvShowPrice = (TextView) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_price")))) {//充值数量
                if (viewGroup.getChildAt(i) instanceof EditText) {
                    etPrice = (EditText) viewGroup.getChildAt(i);
                } else {
                    tvPrice = (TextView) viewGroup.getChildAt(i);
                }
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_show_rebate")))) {//货币单位
                tvShowRebate = (TextView) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_show_first_pay")))) {//首充标识
                tvFirstPaidTag = (TextView) viewGroup.getChildAt(i);
            }

        }
    }


    /**
     * 用 setRebate 更新rate，用 setPrice更新价格
     */
    public void setPrice(float inputPrice) {
        // Only fixed-price tiles have tvPrice, so in input mode this call does nothing;
        // getStandString formats the text so that getPrice can parse it back.
        if (tvPrice == null)
            return;
        tvPrice.setText(getStandString(inputPrice));
        upDateShowPrice();
    }

    /**
     * At most two decimals and a dot separator whatever the device locale, which keeps the text
     * readable by Float.parseFloat; for example 6.0 gives "6" and 12.5 gives "12.5".
     */
    public static String getStandString(double number) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }


    private void initView() {

        initText(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks only check: clicking a checked tile never unchecks it, so deselection has
                // to come from a setChecked(false) call.
                if (!isChecked) {
                    setChecked(true);
                }
            }
        });

        if (etPrice != null) {
            etPrice.setFilters(new InputFilter[]{InputFilterUtils.getMaxNumFilter(20000.0, 0)});
            etPrice.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes on every edit; clearing the field makes getPrice return 0, and
                    // the tile is then unchecked, since only checking is refused at a zero price.
                    upDateShowPrice();
                    if (getPrice() == 0) {
                        setChecked(false);
                    }

                }
            });
        }
        // Initial pass so the labels match the inflated price; it relies on tvShowRebate,
        // tvRebateTag, tvShowPrice and rlTag having been found above.
        upDateShowPrice();
    }


    private int position = -1;

    /**
     * Percentage used by upDateShowPrice outside the festival VIP branch; 10 means 10 percent of
     * the price.
     */
    float rebate = 0f;

    private boolean isChecked = false;


    public void setChecked(boolean isCheck) {

        int iPayGreenStyle = MResource.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int iPayOrangeStyle = MResource.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int iPayOrinalStyle = MResource.getDrawableId(getContext(), "xy_pay_item_bg_shape");

        // Checking at a price of 0 or below is rejected before the duplicate check, so isChecked
        // stays false and no listener fires; unchecking is always allowed.
        if (isCheck && getPrice() <= 0) {
            return;//price 为0不可以选中
        }
        if (isCheck == isChecked) {//重复点击
            return;
        }
        isChecked = isCheck;
        if (isCheck) {
            ivCheckedTag.setVisibility(View.VISIBLE);
            if (rebateMode == REBATE_VIP) {
                setBackgroundResource(iPayOrangeStyle);
            } else {
                setBackgroundResource(iPayGreenStyle);
            }
            // Only a change to checked notifies, with position, which is -1 until setPosition is
            // called.
            if (listener != null) {
                listener.onChecked(position);
            }
        } else {
            ivCheckedTag.setVisibility(View.GONE);
            setBackgroundResource(iPayOrinalStyle);
        }

    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reflects the last upDateShowPrice call, not a price changed since without a refresh.
     */
    public String getXyb() {
        return convertRate2Decimal(xybAmount);
    }

    /**
     * tvPrice wins when it has text; otherwise the EditText is read, and an empty or absent field
     * counts as 0.
     */
    public float getPrice() {
        if (tvPrice != null && !tvPrice.getText().toString().isEmpty()) {
            return Float.parseFloat(tvPrice.getText().toString());
        } else if (etPrice != null && !etPrice.getText().toString().isEmpty()) {
            return Float.parseFloat(etPrice.getText().toString());
        }
        return 0;
    }

    public void setRebateMode(final int mode) {
        // Refreshes the display first so that the tag colours follow the new mode, then restyles
        // the check mark and background for the current state without changing isChecked or
        // notifying.
        rebateMode = mode;
        int iPayGreenStyle = MResource.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int iPayOrangeStyle = MResource.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int iPayOrinalStyle = MResource.getDrawableId(getContext(), "xy_pay_item_bg_shape");

        int iTagGreen = MResource.getDrawableId(getContext(), "xy_ic_tag_green_choice");
        int iTagOrange = MResource.getDrawableId(getContext(), "xy_ic_tag_orange_choice");

        upDateShowPrice();

        if (rebateMode == REBATE_VIP) {
            ivCheckedTag.setImageDrawable(getResources().getDrawable(iTagOrange));
        } else {
            ivCheckedTag.setImageDrawable(getResources().getDrawable(iTagGreen));
        }
        if (isChecked) {
            setBackgroundResource(mode == REBATE_VIP ? iPayOrangeStyle : iPayGreenStyle);
        } else {
            setBackgroundResource(iPayOrinalStyle);
        }

    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
        upDateShowPrice();
    }


    public void upDateShowPrice() {
        // Hidden up front so that only the non-VIP first-paid path below can show it again.
        if (tvFirstPaidTag != null) {
            tvFirstPaidTag.setVisibility(View.INVISIBLE);
        }
        if (etPrice != null) {//输入框模式单位为元
            tvShowRebate.setText("元");
        } else {
            tvShowRebate.setText("逍遥币");
        }
        int orange = getResources().getColor(MResource.getColorId(getContext(), "xy_pay_item_orange"));
        int green = getResources().getColor(MResource.getColorId(getContext(), "xy_pay_item_green"));
        tvRebateTag.setTextColor(rebateMode == REBATE_VIP ? orange : green);
        tvRebateTag.setVisibility(VISIBLE);

        if (tvRebateTag2 != null) {
            tvRebateTag2.setTextColor(rebateMode == REBATE_VIP ? orange : green);
        }


        // VIP mode with the festival rebate active takes its percentage from the stage table and
        // ignores both the rebate field and first-pay handling; the return also skips the tag
        // background choice at the end. Example: price 100 with a stage ratio of 10 shows "100 +
        // 10" and sets xybAmount to 110.
        if (rebateMode == REBATE_VIP && !XYSDKAccountData.isFestivalRebateInvalid()) {
            float rebate = getRealRebate();
            if (rebate > 0) {
                if (getPrice() > 0) {
                    tvShowPrice.setText(convertRate2Decimal(getPrice()) + " + "
                            + convertRate2Decimal(getPrice() * (rebate / 100)));
                    // Summed from the same rounded strings that are shown, so getXyb matches the
                    // figures on screen.
                    xybAmount = Float.parseFloat(convertRate2Decimal(getPrice()))
                            + Float.parseFloat(convertRate2Decimal((getPrice() * (rebate / 100))));
                } else {
                    tvShowPrice.setText(convertRate2Decimal(getPrice()));
                    xybAmount = Float.parseFloat(convertRate2Decimal(getPrice()));
                }
                tvRebateTag.setText("+" + convertRate2Decimal(rebate) + "%");

                rlTag.setVisibility(VISIBLE);
            } else {
                tvShowPrice.setText(convertRate2Decimal(getPrice()));
                xybAmount = Float.parseFloat(convertRate2Decimal(getPrice()));
                rlTag.setVisibility(GONE);
            }
            return;

        }

        // Otherwise the rebate field applies, and a first-paid tile gets one extra coin: price 100
        // with rebate 5 gives real 5 + 1 = 6, shown as "100 + 6" with xybAmount 106.
        if (getPrice() > 0) {
            float real = getPrice() * (rebate / 100);
            tvRebateTag.setText("+" + convertRate2Decimal(rebate) + "%");
            if (isFirstPaid) {
                // The first-pay marker goes to the dedicated tag if there is one, else to the
                // second rebate tag when there is a rebate to show, else it replaces the
                // percentage text.
                if (tvFirstPaidTag != null) {
                    tvFirstPaidTag.setVisibility(View.VISIBLE);//显示首充标签
                } else if (rebate > 0 && tvRebateTag2 != null) {
                    tvRebateTag2.setVisibility(VISIBLE);
                } else {
                    tvRebateTag.setText("首充");
                }

                real += 1;//首充额外加 1

            } else {
                if (tvRebateTag2 != null) {
                    tvRebateTag2.setVisibility(GONE);
                }
                if (tvFirstPaidTag != null) {
                    tvFirstPaidTag.setVisibility(View.GONE);
                }

            }


            if (real > 0) {
                tvShowPrice.setText(convertRate2Decimal(getPrice()) + " + " + convertRate2Decimal(real));
                xybAmount = Float.parseFloat(convertRate2Decimal(getPrice()))+Float.parseFloat(convertRate2Decimal(real));

            } else {
                tvShowPrice.setText(convertRate2Decimal(getPrice()));
                xybAmount = Float.parseFloat(convertRate2Decimal(getPrice()));
            }
            rlTag.setVisibility(VISIBLE);

        } else {
            tvShowPrice.setText(convertRate2Decimal(getPrice()));
            xybAmount = Float.parseFloat(convertRate2Decimal(getPrice()));

            rlTag.setVisibility(GONE);
        }


        // The background of the rebate tag depends on whether the second tag ended up visible.
        if (tvRebateTag2 != null && tvRebateTag2.getVisibility() == VISIBLE) {
            tvRebateTag.setBg(tvRebateTag.getResources().getColor(MResource.getColorID(tvRebateTag.getContext(), "xy_pay_rebate_bg")));
        } else {
            tvRebateTag.setBg(tvRebateTag.getResources().getColor(MResource.getColorID(tvRebateTag.getContext(), "xy_pay_rebate_bg2")));
        }
    }

    /**
     * Stage bounds are compared with the price times 100, so a price of 50 is tested as 5000, and
     * the first stage in list order with min <= value < max wins. If none matches, a value at or
     * above the largest max returns the largest ratio of all stages, otherwise 0. Example: stages
     * [0,10000) at 5 and [10000,50000) at 8 give 8 for price 600, because 60000 is past every max.
     */
    private float getRealRebate() {
        if (XYSDKAccountData.lstRebateStage == null) {
            return 0f;
        }
        int maxMoney = 0;
        float maxRate = 0;
        for (RebateResultBean.Stage stage : XYSDKAccountData.lstRebateStage) {
            maxMoney = Math.max(maxMoney, stage.getMaxmoney());
            maxRate = Math.max(maxRate, stage.getRebateratio());
            if (getPrice() * 100 >= stage.getMinmoney() && getPrice() * 100 < stage.getMaxmoney()) {
                return stage.getRebateratio();
            }
        }
        if (getPrice() * 100 >= maxMoney) {
            return maxRate;
        }
        return 0;
    }


    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Zero is special-cased to "0"; other values go through BigDecimal with trailing zeros
     * stripped, and toPlainString avoids exponent form, so a string "100.00" becomes "100" rather
     * than "1E+2".
     */
    public static String convertRate2Decimal(float temp) {
        if(temp == 0f){
            return "0";
        }else{
            BigDecimal decimal = new BigDecimal(StringUtils.getUnsignedAmount(temp));
            return decimal.stripTrailingZeros().toPlainString();
        }
    }


}
