package com.lorretra.xymarket.mobile.point;

/**
 * type 补充字段说明：
 * 搜索：search
 * 热搜词榜：hotword
 * 关键词关联语点击：associational
 * <p>
 * position字段，例如热搜词第一个位置，position值为1.其他为-1
 *
 */

public class SearchHeader extends CommonHeader {
    /**
     * op is fixed; getSearchHeader copies words, type and position unchanged.
     */
    String op = "search";
    String words;
    String type;
    String position;
}
