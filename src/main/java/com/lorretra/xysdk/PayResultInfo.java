/*
 * Parcelable holder for a payment result, carrying five string fields so it can travel between
 * Android components inside an Intent or Bundle. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: account, price, xyb, totalXyb, payback. A new field must be
 * added at the same position in both. CREATOR rebuilds instances from a parcel. The public
 * no-argument constructor and the setters build an instance in code.
 */
package com.lorretra.xysdk;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultInfo implements Parcelable {
    private String account;//充值账号
    private String price;// 充值金额
    private String xyb;// 获得逍遥币
    private String totalXyb;//  累计逍遥币
    private String payback;// 返现获得逍遥币

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A mismatch would put
     * values into the wrong fields.
     */
    protected PayResultInfo(Parcel in) {
        account = in.readString();
        price = in.readString();
        xyb = in.readString();
        totalXyb = in.readString();
        payback = in.readString();
    }

    /**
     * The platform looks up this static field by name to unparcel instances, so it must stay
     * public static final.
     */
    public static final Creator<PayResultInfo> CREATOR = new Creator<PayResultInfo>() {
        @Override
        public PayResultInfo createFromParcel(Parcel in) {
            return new PayResultInfo(in);
        }

        @Override
        public PayResultInfo[] newArray(int size) {
            return new PayResultInfo[size];
        }
    };

    public PayResultInfo() {

    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getXyb() {
        return xyb;
    }

    public void setXyb(String xyb) {
        this.xyb = xyb;
    }

    public String getTotalXyb() {
        return totalXyb;
    }

    public void setTotalXyb(String totalXyb) {
        this.totalXyb = totalXyb;
    }

    public String getPayback() {
        return payback;
    }

    public void setPayback(String payback) {
        this.payback = payback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(price);
        dest.writeString(xyb);
        dest.writeString(totalXyb);
        dest.writeString(payback);
    }
}
