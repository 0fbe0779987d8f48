/*
 * Holds one discount coupon and passes it between Android components as a Parcelable. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must list the same fields in
 * the same order. Android calls CREATOR to rebuild the object through that constructor. The apps
 * list of Name objects goes through writeList and readArrayList, and because Name is Serializable
 * rather than Parcelable, each element is written in serialized form.
 */
package com.lorretra.xysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CouponBaseBean implements Parcelable {

	/**
	 * 折扣券id
	 */
	private int id;
	/**
	 * 折扣券名称
	 */
	private String name;
	/**
	 * 折扣券分类
	 */
	private String category;
	/**
	 * 折扣券支持的充值方式
	 */
	private String limittype;
	/**
	 * 折扣率
	 */
	private int rate;
	/**
	 * 金额限制
	 */
	private int overamount;
	/**
	 * 减免金额
	 */
	private int reduceamount;
	/**
	 * 使用期限,开始日期.
	 */
	private long startdate;
	/**
	 * 使用期限,截止日期.
	 */
	private long enddate;
	/**
	 * 是否可用
	 */
	private int useable;
	/**
	 * 折扣券说明
	 */
	private String notice;
	/**
	 * 满减金额
	 */
	private int mreduceamount;
	/**
	 * 锁定时间
	 */
	private long locktime;
	private String action;
	public static String CATEGORY_COUPON = "coupon";
	public static String CATEGORY_DISCOUNT = "discount";
	public static String CATEGORY_SPLITABLE = "splitable";

	/**
	 * Written with writeList and read with readArrayList, so a null list goes into the parcel as
	 * null and comes back as null.
	 */
	private List<Name> apps;
	
	private String demand;
	private String got;
	/**
	 * Leaves every field at its Java default (0, 0L or null) so that setters or other code can
	 * fill it in afterwards.
	 */
	public CouponBaseBean() {
		super();
	}

	public String getGot() {
		return got;
	}

	public void setGot(String got) {
		this.got = got;
	}

	public String getDemand() {
		return demand;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: int, three strings, three ints, two longs,
	 * int, string, long, three strings, int, list.
	 */
	protected CouponBaseBean(Parcel in) {
		id = in.readInt();
		name = in.readString();
		category = in.readString();
		limittype = in.readString();
		rate = in.readInt();
		overamount = in.readInt();
		reduceamount = in.readInt();
		startdate = in.readLong();
		enddate = in.readLong();
		useable = in.readInt();
		notice = in.readString();
		locktime = in.readLong();
		action = in.readString();
		demand = in.readString();
		got = in.readString();
		mreduceamount = in.readInt();
		// readArrayList always produces an ArrayList, whatever List type was written. The class
		// loader from Name lets the Parcel resolve the serialized Name elements.
		apps = in.readArrayList(Name.class.getClassLoader());
	}

	public String getAction() {
		return action;
	}

	public int getMreduceamount() {
		return mreduceamount;
	}

	public long getLocktime() {
		return locktime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLimittype() {
		return limittype;
	}

	public void setLimittype(String limittype) {
		this.limittype = limittype;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getOveramount() {
		return overamount;
	}

	public void setOveramount(int overamount) {
		this.overamount = overamount;
	}

	
	public int getReduceamount() {
		return reduceamount;
	}

	public void setReduceamount(int reduceamount) {
		this.reduceamount = reduceamount;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getEnddate() {
		return enddate;
	}

	public void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public int getUseable() {
		return useable;
	}

	public void setUseable(int useable) {
		this.useable = useable;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
	
	public List<Name> getApps() {
		return apps;
	}

	public void setApps(List<Name> apps) {
		this.apps = apps;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not read. A field added or moved here must be read at the same position in the
	 * Parcel constructor, or every later field is read from the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(category);
		dest.writeString(limittype);
		dest.writeInt(rate);
		dest.writeInt(overamount);
		dest.writeInt(reduceamount);
		dest.writeLong(startdate);
		dest.writeLong(enddate);
		dest.writeInt(useable);
		dest.writeString(notice);
		dest.writeLong(locktime);
		dest.writeString(action);
		dest.writeString(demand);
		dest.writeString(got);
		dest.writeInt(mreduceamount);
		dest.writeList(apps);
	}

	/**
	 * Android looks up this public static field by name to rebuild coupons. newArray creates typed
	 * arrays when a Parcel reads an array of coupons.
	 */
	public static final Creator<CouponBaseBean> CREATOR = new Creator<CouponBaseBean>() {
		@Override
		public CouponBaseBean createFromParcel(Parcel in) {
			return new CouponBaseBean(in);
		}

		@Override
		public CouponBaseBean[] newArray(int size) {
			return new CouponBaseBean[size];
		}
	};

	/**
	 * Wraps a single name string for the apps list. It is Serializable, which lets the Parcel
	 * write it as a value inside writeList.
	 */
	public static class Name implements Serializable{

		private static final long serialVersionUID = 1L;
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
	
}
