/*
 * Holds fixed lookup tables for a VIP level system. VIP_INFO splits levels 0 to 16 into seven
 * bands, each naming the resources for text background, text color, banner, background, title,
 * description and gradient used to style that band. VIP_COUPONS_DATA gives each level from 1 to 16
 * an array of VipCouponBean entries built from display strings. Both enums set their fields only
 * in their constructors, and callers read them through getters.
 */
package com.lorretra.xysdk.constant;

/**
 * ViewConstant declares nothing besides the two nested enums, so it serves only to group them.
 */
public class ViewConstant {

    /**
     * Each constant covers the inclusive range startLevel..endLevel. The ranges run 0, 1-6, 7-12,
     * 13, 14, 15, 16 with no gaps or overlaps, so any level from 0 to 16 falls in exactly one
     * band; level 9, for example, matches VIP_7_12 because 7 <= 9 <= 12. No band covers levels
     * below 0 or above 16, and no lookup is defined here, so callers must handle such levels
     * themselves.
     */
    public enum VIP_INFO {
        /**
         * The seven string arguments are resource names, not numeric ids. Their suffix equals the
         * band's position plus one: VIP_0 uses suffix 1 and VIP_16 uses suffix 7. A new band
         * should keep that pattern.
         */
        VIP_0(0, 0, "vip_txt_bg_1", "vip_txt_color_1", "xy_vip_info_shape_1", "xy_vip_info_bg_shape_1",
                "xy_vip_info_title_1", "xy_vip_info_description_1", "vip_gradient_color_1"),
        VIP_1_6(1, 6, "vip_txt_bg_2", "vip_txt_color_2", "xy_vip_info_shape_2", "xy_vip_info_bg_shape_2",
                "xy_vip_info_title_2", "xy_vip_info_description_2", "vip_gradient_color_2"),
        VIP_7_12(7, 12, "vip_txt_bg_3", "vip_txt_color_3", "xy_vip_info_shape_3", "xy_vip_info_bg_shape_3",
                "xy_vip_info_title_3", "xy_vip_info_description_3", "vip_gradient_color_3"),
        VIP_13(13, 13, "vip_txt_bg_4", "vip_txt_color_4", "xy_vip_info_shape_4", "xy_vip_info_bg_shape_4",
                "xy_vip_info_title_4", "xy_vip_info_description_4", "vip_gradient_color_4"),
        VIP_14(14, 14, "vip_txt_bg_5", "vip_txt_color_5", "xy_vip_info_shape_5", "xy_vip_info_bg_shape_5",
                "xy_vip_info_title_5", "xy_vip_info_description_5", "vip_gradient_color_5"),
        VIP_15(15, 15, "vip_txt_bg_6", "vip_txt_color_6", "xy_vip_info_shape_6", "xy_vip_info_bg_shape_6",
                "xy_vip_info_title_6", "xy_vip_info_description_6", "vip_gradient_color_6"),
        VIP_16(16, 16, "vip_txt_bg_7", "vip_txt_color_7", "xy_vip_info_shape_7", "xy_vip_info_bg_shape_7",
                "xy_vip_info_title_7", "xy_vip_info_description_7", "vip_gradient_color_7"),;

        /**
         * Single-level bands have startLevel equal to endLevel.
         */
        private int startLevel;
        private int endLevel;
        private String bgColorID;
        private String textColorID;
        private String bannerID;
        private String bgID;
        private String titleID;
        private String descriptionID;
        private String gradientColorID;

        /**
         * Arguments are stored in order: the two bounds, then bgColorID, textColorID, bannerID,
         * bgID, titleID, descriptionID and gradientColorID. All seven are plain Strings, so
         * swapping two of them in a constant compiles fine but pairs the wrong resource.
         */
        VIP_INFO(int startLevel, int endLevel, String bgColorID, String textColorID,
                 String bannerID, String bgID, String titleID, String descriptionID, String gradientColorID) {
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.bgColorID = bgColorID;
            this.textColorID = textColorID;
            this.bannerID = bannerID;
            this.bgID = bgID;
            this.titleID = titleID;
            this.descriptionID = descriptionID;
            this.gradientColorID = gradientColorID;
        }

        public String getGradientColorID() {
            return gradientColorID;
        }

        public String getTitleID() {
            return titleID;
        }

        public String getDescriptionID() {
            return descriptionID;
        }

        /**
         * The upper bound is inclusive, so compare with <=; level 6 still maps to VIP_1_6.
         */
        public int getEndLevel() {
            return endLevel;
        }

        public int getStartLevel() {
            return startLevel;
        }

        public String getBannerID() {
            return bannerID;
        }

        public String getBgColorID() {
            return bgColorID;
        }

        public String getBgID() {
            return bgID;
        }

        public String getTextColorID() {
            return textColorID;
        }
    }

    /**
     * Holds one coupon list per level from 1 to 16, with no entry for level 0. The ordinal is the
     * level minus one: VIP_COUPONS_VIP1 is ordinal 0 and VIP_COUPONS_VIP16 is ordinal 15. Lists
     * grow with the level: 3 beans for VIP1, 4 for VIP2 to VIP5, 6 for VIP6 and VIP7, 7 for VIP8,
     * and 8 from VIP9 on.
     */
    public enum VIP_COUPONS_DATA{
        /**
         * Each VipCouponBean gets five strings in a fixed order: a spending condition such as 无门槛
         * or 满减30元可用, a coupon kind, a unit (元 or 折), a per-week or per-month quota such as 每周1张,
         * and an amount kept as text.
         */
        VIP_COUPONS_VIP1(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("无门槛","折扣券","折","每月1张","9"),new VipCouponBean("满减30元可用","满减券","元","每月1张","6")}),
        VIP_COUPONS_VIP2(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("无门槛","折扣券","折","每月1张","9"),new VipCouponBean("满减10元可用","满减券","元","每月1张","2"),new VipCouponBean("满减30元可用","满减券","元","每月1张","6")}),
        VIP_COUPONS_VIP3(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("无门槛","折扣券","折","每月1张","9"),new VipCouponBean("满减10元可用","满减券","元","每月2张","2"),new VipCouponBean("满减30元可用","满减券","元","每月1张","6")}),
        VIP_COUPONS_VIP4(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("无门槛","折扣券","折","每月1张","9"),new VipCouponBean("满减10元可用","满减券","元","每月2张","2"),new VipCouponBean("满减30元可用","满减券","元","每月2张","6")}),
        VIP_COUPONS_VIP5(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("无门槛","折扣券","折","每月1张","9"),new VipCouponBean("满减50元可用","满减券","元","每月1张","10"),new VipCouponBean("满减30元可用","满减券","元","每月2张","6")}),
        /**
         * From VIP6 the discount coupon's amount string changes from 9 to two digits, 85 here, and
         * falls to 75 by VIP16. The 满减30元可用 entry moves to second place with a weekly quota. Any
         * code that parses these amounts sees both one- and two-digit values.
         */
        VIP_COUPONS_VIP6(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","85"),new VipCouponBean("满减50元可用","满减券","元","每月1张","10"),new VipCouponBean("满减100元可用","满减券","元","每月1张","20"),new VipCouponBean("满减150元可用","满减券","元","每月1张","30")}),
        VIP_COUPONS_VIP7(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","85"),new VipCouponBean("满减50元可用","满减券","元","每月2张","10"),new VipCouponBean("满减100元可用","满减券","元","每月1张","20"),new VipCouponBean("满减150元可用","满减券","元","每月1张","30")}),
        VIP_COUPONS_VIP8(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","2"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","84"),new VipCouponBean("满减50元可用","满减券","元","每月1张","10"),new VipCouponBean("满减100元可用","满减券","元","每月1张","20"),new VipCouponBean("满减150元可用","满减券","元","每月1张","30"),new VipCouponBean("满减500元可用","满减券","元","每月1张","100")}),
        /**
         * From VIP9 the first coupon's amount rises from 2 to 3, and the lists reach eight
         * entries. Later levels mostly raise quotas; the 满减500元可用 entry, for example, goes from
         * 每月1张 here to 每月4张 at VIP15 and VIP16.
         */
        VIP_COUPONS_VIP9(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","83"),new VipCouponBean("满减50元可用","满减券","元","每月1张","10"),new VipCouponBean("满减100元可用","满减券","元","每月2张","20"),new VipCouponBean("满减150元可用","满减券","元","每月1张","30"),new VipCouponBean("满减300元可用","满减券","元","每月1张","60"),new VipCouponBean("满减500元可用","满减券","元","每月1张","100")}),
        VIP_COUPONS_VIP10(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周1张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","82"),new VipCouponBean("满减50元可用","满减券","元","每月1张","10"),new VipCouponBean("满减100元可用","满减券","元","每月2张","20"),new VipCouponBean("满减150元可用","满减券","元","每月2张","30"),new VipCouponBean("满减300元可用","满减券","元","每月1张","60"),new VipCouponBean("满减500元可用","满减券","元","每月1张","100")}),
        VIP_COUPONS_VIP11(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周2张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","81"),new VipCouponBean("满减50元可用","满减券","元","每月1张","10"),new VipCouponBean("满减100元可用","满减券","元","每月2张","20"),new VipCouponBean("满减150元可用","满减券","元","每月2张","30"),new VipCouponBean("满减300元可用","满减券","元","每月2张","60"),new VipCouponBean("满减500元可用","满减券","元","每月1张","100")}),
        VIP_COUPONS_VIP12(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周2张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","80"),new VipCouponBean("满减50元可用","满减券","元","每月2张","10"),new VipCouponBean("满减100元可用","满减券","元","每月3张","20"),new VipCouponBean("满减150元可用","满减券","元","每月2张","30"),new VipCouponBean("满减300元可用","满减券","元","每月2张","60"),new VipCouponBean("满减500元可用","满减券","元","每月2张","100")}),
        VIP_COUPONS_VIP13(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周2张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","80"),new VipCouponBean("满减50元可用","满减券","元","每月2张","10"),new VipCouponBean("满减100元可用","满减券","元","每月3张","20"),new VipCouponBean("满减150元可用","满减券","元","每月3张","30"),new VipCouponBean("满减300元可用","满减券","元","每月2张","60"),new VipCouponBean("满减500元可用","满减券","元","每月3张","100")}),
        VIP_COUPONS_VIP14(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周3张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","80"),new VipCouponBean("满减50元可用","满减券","元","每月2张","10"),new VipCouponBean("满减100元可用","满减券","元","每月3张","20"),new VipCouponBean("满减150元可用","满减券","元","每月3张","30"),new VipCouponBean("满减300元可用","满减券","元","每月3张","60"),new VipCouponBean("满减500元可用","满减券","元","每月3张","100")}),
        VIP_COUPONS_VIP15(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周3张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","80"),new VipCouponBean("满减50元可用","满减券","元","每月2张","10"),new VipCouponBean("满减100元可用","满减券","元","每月3张","20"),new VipCouponBean("满减150元可用","满减券","元","每月3张","30"),new VipCouponBean("满减300元可用","满减券","元","每月3张","60"),new VipCouponBean("满减500元可用","满减券","元","每月4张","100")}),
        VIP_COUPONS_VIP16(new VipCouponBean[]{new VipCouponBean("无门槛","立减券","元","每周3张","3"),new VipCouponBean("满减30元可用","满减券","元","每周1张","6"),new VipCouponBean("无门槛","折扣券","折","每月1张","75"),new VipCouponBean("满减50元可用","满减券","元","每月2张","10"),new VipCouponBean("满减100元可用","满减券","元","每月4张","20"),new VipCouponBean("满减150元可用","满减券","元","每月4张","30"),new VipCouponBean("满减300元可用","满减券","元","每月4张","60"),new VipCouponBean("满减500元可用","满减券","元","每月4张","100")});

        /**
         * The field is public and non-final, and the getter returns this same array. A caller that
         * writes into it changes the list that every later reader of this constant sees.
         */
        public VipCouponBean[] couponBeans;


        /**
         * Stores the given array without copying it. Each constant builds its own array literal,
         * so no two constants share one.
         */
        VIP_COUPONS_DATA(VipCouponBean[] couponBeans) {
            this.couponBeans = couponBeans;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public VipCouponBean[] getCouponBeans() {
            return couponBeans;
        }
    }






}
