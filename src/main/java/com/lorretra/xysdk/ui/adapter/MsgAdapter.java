/*
 * Lists messages and, for those with a link, appends a clickable "点击查看" label to the body.
 * Clicking it first records the message id in a read set kept in shared preferences, then opens
 * the link. An "app:" link opens an app details page in the market app when that app is installed,
 * and an "http" link opens a web view. isShowRedPoint reads the same set, so marking a message
 * read and redrawing turns its unread mark off.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.SpUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MsgAdapter extends BaseListAdapter<MsgInfoBean.Info> {
    private static final String SP_HAS_READ_MSG_KEY = "hasReadMsg";
    private static final String FILE_PATH = "XY_SDK_MSG";
    private static final String LINK_PREFIX_HTTP = "http";
    private static final String LINK_PREFIX_APP = "app:";
    /**
     * Ids of messages whose link has been clicked; loaded once in the constructor and written back
     * each time a new id is added.
     */
    private Set<String> allHasReadValues = new LinkedHashSet<>();

    public MsgAdapter(Context context) {
        super(context);
        initAllHasReadValues();
    }

    private void initAllHasReadValues() {
        // The empty set passed in serves as the default when nothing is stored yet.
        allHasReadValues = SpUtils.getStringSet(XYSDKConfig.activity,
                FILE_PATH, SP_HAS_READ_MSG_KEY, allHasReadValues);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        final MsgInfoBean.Info info = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_msg"), arg2, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_title"));
            holder.time = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_time"));
            holder.body = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_body"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(info.getTitle());
        holder.time.setText(info.getDate());
        // Messages without a link show the plain body with no clickable label.
        if (TextUtils.isEmpty(info.getLinkurl())) {
            holder.body.setText(info.getBody());
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(info.getBody());
            final int mainColor = holder.body.getContext().getResources().getColor(MResource.getColorID(holder.body.getContext(), "btn_green"));
            SpannableString spannableString = new SpannableString("点击查看");
            // The span range 0 to 4 covers exactly the four characters of the label, so changing
            // the label text requires changing these bounds.
            spannableString.setSpan(new ForegroundColorSpan(mainColor), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色
            spannableString.setSpan(new UnderlineSpan(),0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置下划线
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClickBody(info.getLinkurl(), info.getId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Setting the color and underline here keeps the link green and underlined
                    // instead of taking the TextView's default link style.
                    super.updateDrawState(ds);
                    ds.setColor(mainColor);
                    ds.setUnderlineText(true);
                }
            }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件、颜色
            ssb.append(spannableString);
            holder.body.setText(ssb);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            holder.body.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return convertView;
    }

    private void onClickBody(String url, String id) {
        // Saving and redrawing only for a new id avoids rewriting preferences on repeated clicks.
        // The message is marked read even if its link then cannot be opened.
        if (!allHasReadValues.contains(id)) {
            allHasReadValues.add(id);
            SpUtils.setStringSet(XYSDKConfig.activity, FILE_PATH, SP_HAS_READ_MSG_KEY, allHasReadValues);
            notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The app prefix is checked first. Any other link starting with "http", which includes
        // https, opens in the web view, and anything else is ignored.
        if (url.startsWith(LINK_PREFIX_APP)) {
            if (!XYSDKConfig.isApkInstalled(context, "com.lorretra.market")) {
                return;
            }
            String urlNoPrefix = url.substring(LINK_PREFIX_APP.length());
            // The rest is split on "-": "app:pkg-src" yields package pkg and source src, and
            // "app:pkg" falls back to the source 官方. Parts after the second are ignored.
            List<String> values = Arrays.asList(urlNoPrefix.split("-"));
            //多来源详情
            if (!values.isEmpty()) {
                String packageName = values.get(0);
                String source = values.size() > 1 ? values.get(1) : "官方";
                OperationUtils.startMarketAppDetails(XYSDKConfig.activity, packageName, source, "sdkmsg", "1");
            }
        } else if (url.startsWith(LINK_PREFIX_HTTP)) {
            //打开网页
            OperationUtils.startDefWebView(XYSDKConfig.activity, url);
        }
    }

    boolean isShowRedPoint(String id) {
        // True for any id not yet clicked, including ids never shown.
        return !allHasReadValues.contains(id);
    }

    private static class ViewHolder {
        private TextView title;
        private TextView time;
        private TextView body;
    }
}
