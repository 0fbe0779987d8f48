/*
 * Dialog that asks the user to accept the user agreement and the app permissions. Its confirm and
 * cancel buttons each call the matching listener method and then dismiss. The description is
 * assembled from a string resource, two bracketed link titles joined by 、, and a closing string
 * resource. Each title opens its page through a browser chooser.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.activity.WebViewActivity;

public class AgreementDialog extends Dialog {


    public interface AgreementListener{
        void onSure();

        void onCancel();
    }

    TextView tvSure;
    TextView tvCancel;
    AgreementListener listener;
    TextView tvDesc;
    TextView tvTitle;

    /**
     * The content view is set first so the findViewById calls below find their views. listener
     * must not be null because both buttons call it directly.
     */
    public AgreementDialog(Context context, AgreementListener listener) {
        super(context);
        setContentView(R.layout.agreement_dialog);
        this.listener = listener;

        tvSure = findViewById(R.id.btn_ensure);
        tvCancel = findViewById(R.id.btn_cancel);
        tvDesc = findViewById(R.id.tv_desc);
        tvTitle = findViewById(R.id.tv_title);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSure();
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });

        SpannableString spanString1 = new SpannableString("《用户协议及隐私政策》");
        String url1 = com.lorretra.xysdk.tools.Property.url("https://www.market.example/usr-agreement.html");
        // This uses the four-argument constructor, so title is null. The span covers indices 0 to
        // 11, which is all eleven characters of the title.
        spanString1.setSpan(new JumpClickableSpan(context,"《用户协议及隐私政策》", url1,WebViewActivity.class), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanString2 = new SpannableString("《应用权限》");
        String permissionText = "《应用权限》";
        // The five-argument constructor takes title, text and url in that order; 0 to 6 spans the
        // whole six-character title.
        spanString2.setSpan(new JumpClickableSpan(context,"《应用权限》", permissionText, com.lorretra.xysdk.tools.Property.url("https://www.market.example/apppower.html"),WebViewActivity.class), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder(
                context.getResources().getString(R.string.xysc_agreement1));
        // The first two characters of the resource text stay in place but draw transparent,
        // keeping their width as blank space. The string needs at least two characters or setSpan
        // throws.
        builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the colored flash shown when a link is pressed.
        tvDesc.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tvDesc.setText(builder);
        tvDesc.append(spanString1);
        tvDesc.append("、");
        tvDesc.append(spanString2);
        tvDesc.append(context.getResources().getString(R.string.xysc_agreement3));
        // Needed so taps on the appended ClickableSpans call their onClick.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public class JumpClickableSpan  extends ClickableSpan {

        private String text;
        private String url;

        private Class<?> cls;
        private Context context;
        private String title;



        public JumpClickableSpan(Context context, String title, String text, String url, Class<?> cls) {
            this.text = text;
            this.context = context;
            this.cls = cls;
            this.url = url;
            this.title = title;
        }

        public JumpClickableSpan(Context context, String text, String url, Class<?> cls) {
            this(context, null, text, url, cls);
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span only sets the green color and adds no underline.
            ds.setColor(context.getResources().getColor(R.color.main_color_green));
        }

        @Override
        public void onClick(View widget) {

            try {
                // 使用选择器显示浏览器选项
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                Intent chooser = Intent.createChooser(intent, "选择浏览器");
                // The plain intent is checked rather than the chooser. When no app can view the
                // URL, a toast is shown instead of a launch.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(chooser);
                } else {
                    Toast.makeText(context, "未找到浏览器应用", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception thrown while starting the activity is logged and shown as a short
                // toast instead of crashing.
                e.printStackTrace();
                Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
