/*
 * Converts server response records into display beans, one static method per source type, each
 * returning a new LinkedList, and an empty list when the input list is null. Most converters map
 * one record to one bean. They copy fields and format dates and amounts through StringUtils, and
 * integer amounts are divided by 100.0 before formatting. The coin bill converter is the
 * exception: it folds runs of adjacent records into grouped entries with running totals. The three
 * welfare converters tag their output with type 1, 2 or 3, which records the source inside the
 * shared WelfareInfoBean type.
 */
package com.lorretra.xysdk.utils;

import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.config.XYSDKConfig;

import java.util.LinkedList;
import java.util.List;

public class BeanTransformUtils {

    /**
     * Groups adjacent records that share both eventid and billcategory into one XYBBillUIData. The
     * first record of a run creates the entry and sets its date, subject and info, and every
     * record of the run adds a Details line. totalAmount is rewritten after each record with the
     * run's sum. Records with the same keys that are not adjacent start separate entries. A
     * createtime that is not a decimal long makes Long.parseLong throw NumberFormatException.
     */
    public static List<XYBBillUIData> XYBillRecord2ListXYBUIData(List<XYBBillResultBean.Record> records) {
        List<XYBBillUIData> data = new LinkedList<>();
        if (records == null) {
            return data;
        }
        // Starting as empty strings makes the first record open a new entry, unless its eventid
        // and billcategory are both empty strings. In that case model is still null and that
        // record adds no entry. A null eventid or billcategory on one record makes the equals call
        // for the next record throw NullPointerException.
        String eventIdTemp = "";
        String billCategoryTemp = "";
        int amountTemp = 0;
        XYBBillUIData model = null;
        for (XYBBillResultBean.Record record : records) {
            // 相邻且eventid和billcategory相同的记录合并为一条
            String eventId = record.getEventid();
            String billCategory = record.getBillcategory();
            // Added before the run check; when this record starts a new run, the else branch
            // overwrites the sum with this record's amount alone. Example: amounts 300 then 200 in
            // one run give 300, then 500, and the total is formatted from 5.0.
            amountTemp += record.getAmount();
            if (eventIdTemp.equals(eventId)
                    && billCategoryTemp.equals(billCategory)) {
                if (model != null) {
                    model.getLstDetails().add(
                            new XYBBillUIData.Details(
                                    record.getBillno(),
                                    record.getXybno(),
                                    StringUtils.getAmount(record.getAmount() / 100.0)));
                }
            } else {
                eventIdTemp = eventId;
                billCategoryTemp = billCategory;
                amountTemp = record.getAmount();
                model = new XYBBillUIData();
                model.setSubject(record.getSubject());
                model.setInfo(record.getAppname());
                model.setDate(StringUtils.getDateTime(Long.parseLong(record.getCreatetime())));
                model.setBillCategory(record.getBillcategory());
                model.getLstDetails().add(new XYBBillUIData.Details(
                        record.getBillno(),
                        record.getXybno(),
                        StringUtils.getAmount(record.getAmount() / 100.0)));
                // The entry is added when created and then changed in place, so details and totals
                // from later records in the run still show in the returned list.
                data.add(model);
            }
            if (model != null) {
                model.setTotalAmount(StringUtils.getAmount(amountTemp / 100.0));
            }
        }

        return data;
    }
    /**
     * One entry per record with no grouping; the amount is divided by 100.0 and formatted without
     * a sign, and createdtime must parse as a long or NumberFormatException is thrown.
     */
    public static List<RMBBillUIData> RMBillRecord2ListRMBUIData(List<RMBBillResultBean.Record> records) {
        List<RMBBillUIData> data = new LinkedList<>();
        if (records == null) {
            return data;
        }
        for (RMBBillResultBean.Record record : records) {
            RMBBillUIData model = new RMBBillUIData();
            model.setTitle(record.getAppname());
            model.setInfo(record.getSubject());
            model.setDate(StringUtils.getDateTime(Long.parseLong(record.getCreatedtime())));
            model.setAmount(StringUtils.getUnsignedAmount(record.getAmount() / 100.0));
            model.setChannel(record.getChannel());
            model.setOrderNumber(record.getOrderno());

            data.add(model);
        }
        return data;
    }

    public static List<WelfareInfoBean> WelfareActivity2WelfareBeanInfo(List<WelfareActivityBean.Info> infos) {
        List<WelfareInfoBean> beanInfos = new LinkedList<>();
        if (infos == null) {
            return beanInfos;
        }
        for (WelfareActivityBean.Info info : infos) {
            WelfareInfoBean bean = new WelfareInfoBean();
            // Type 1 marks entries built from activities; coupons use 2 and gifts use 3 below.
            bean.setType(1);
            bean.setStartDate(StringUtils.getDate(info.getStartdate()));
            bean.setEndDate(StringUtils.getDate(info.getEnddate()));
            bean.setName(info.getTitle());
            // The activity's own type goes into method, because the type field holds the source
            // tag.
            bean.setMethod(info.getType());
            bean.setDesc(info.getDescription());
            bean.setUrl(info.getActivityUrl());
            bean.setImageUrl(info.getImageUrl());
            beanInfos.add(bean);
        }
        return beanInfos;

    }
    public static List<GiftbagEntity.UsergiftsBean> welfareGiftToUserGift(List<WelfareGiftBean.Info> infos) {
        List<GiftbagEntity.UsergiftsBean> beanInfos = new LinkedList<>();
        if (infos == null) {
            return beanInfos;
        }
        for (WelfareGiftBean.Info info : infos) {
            GiftbagEntity.UsergiftsBean usergiftsBean = new GiftbagEntity.UsergiftsBean();
            usergiftsBean.setCode(info.getCode());
            usergiftsBean.setDate(StringUtils.getDate(info.getDate()));
            usergiftsBean.setGameName(info.getGame_name());
            usergiftsBean.setGiftId(info.getGiftId());
            usergiftsBean.setContent(info.getContent());
            usergiftsBean.setGiftsName(info.getName());
            usergiftsBean.setMethod(info.getMethod());
            usergiftsBean.setIcon(info.getIcon());
            beanInfos.add(usergiftsBean);
        }
        return beanInfos;

    }
    /**
     * Single-record form of the list converter above, with the same field mapping; it has no null
     * check, so a null info throws NullPointerException.
     */
    public static GiftbagEntity.UsergiftsBean welfareGiftToUserGift(WelfareGiftBean.Info info) {
        GiftbagEntity.UsergiftsBean usergiftsBean = new GiftbagEntity.UsergiftsBean();
        usergiftsBean.setCode(info.getCode());
        usergiftsBean.setDate(StringUtils.getDate(info.getDate()));
        usergiftsBean.setGameName(info.getGame_name());
        usergiftsBean.setGiftId(info.getGiftId());
        usergiftsBean.setContent(info.getContent());
        usergiftsBean.setGiftsName(info.getName());
        usergiftsBean.setMethod(info.getMethod());
        usergiftsBean.setIcon(info.getIcon());
        return usergiftsBean;
    }

    public static List<GiftbagEntity.UsergiftsBean> giftBeanToUserGift(List<GiftListResult.GiftBean> infos) {
        List<GiftbagEntity.UsergiftsBean> beanInfos = new LinkedList<>();
        if (infos == null) {
            return beanInfos;
        }
        for (GiftListResult.GiftBean info : infos) {
            GiftbagEntity.UsergiftsBean usergiftsBean = new GiftbagEntity.UsergiftsBean();
            usergiftsBean.setCode(info.getCode());
            // The gift date is copied as is, while both welfare gift converters pass theirs
            // through StringUtils.getDate.
            usergiftsBean.setDate(info.getDate());
            usergiftsBean.setGameName(info.getGame_name());
            usergiftsBean.setGiftId(info.getGiftId());
            usergiftsBean.setContent(info.getContent());
            usergiftsBean.setIcon(info.getIcon());
            usergiftsBean.setGiftsName(info.getName());
            usergiftsBean.setMethod(info.getMethod());
           beanInfos.add(usergiftsBean);
        }
        return beanInfos;
    }

    public static List<WelfareInfoBean> CouponsInfo2WelfareBeanInfo(List<CouponBaseBean> infos) {
        List<WelfareInfoBean> beanInfos = new LinkedList<>();
        if (infos == null) {
            return beanInfos;
        }
        for (CouponBaseBean info : infos) {
            WelfareInfoBean bean = new WelfareInfoBean();
            bean.setType(2);
            bean.setStartDate(StringUtils.getDate(info.getStartdate()));
            bean.setEndDate(StringUtils.getDate(info.getEnddate()));
            bean.setName(info.getName());
            // StringUtils builds the description from the limit type and the apps, together with
            // the activity held in XYSDKConfig.activity.
            bean.setDesc(StringUtils.getCouponsInfo(XYSDKConfig.activity, info.getLimittype(), info.getApps()));
            beanInfos.add(bean);
        }
        return beanInfos;
    }

    public static List<WelfareInfoBean> WelfareGift2WelfareBeanInfo(List<WelfareGiftBean.Info> infos) {
        List<WelfareInfoBean> beanInfos = new LinkedList<>();
        if (infos == null) {
            return beanInfos;
        }
        for (WelfareGiftBean.Info info : infos) {
            WelfareInfoBean bean = new WelfareInfoBean();
            bean.setType(3);
            bean.setStartDate(StringUtils.getDate(info.getStart_date()));
            // The end date comes from the gift's date field, and the start date from start_date.
            bean.setEndDate(StringUtils.getDate(info.getDate()));
            // Example: game_name A and name B give "A - B"; a null part shows up as the text null.
            bean.setName(info.getGame_name() + " - " + info.getName());
            bean.setStatus(info.getStatus());
            bean.setCode(info.getCode());
            bean.setDesc(info.getContent());
            bean.setId(info.getGiftId());
            bean.setMethod(info.getMethod());
            beanInfos.add(bean);
        }
        return beanInfos;
    }

    public static QrCodeBean AppInfo2QrCodeInfo(AppBean.AppInfo info) {
        QrCodeBean bean = new QrCodeBean();
        bean.setName(info.getName());
        // The page address is built from the app id; a null info throws NullPointerException.
        bean.setQrCodeUrl("http://www.sdkvendor.example/apps-" + info.getId() + "-1.html");
        bean.setIconUrl(info.getIconUrl());
        return bean;
    }


}
