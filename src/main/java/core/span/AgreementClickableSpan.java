/*
 * A clickable span that, when tapped, starts WebViewActivity on the user agreement page and passes
 * the span's own title on as the page title; the context given to the constructor is the one that
 * starts the activity.
 */
package core.span;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorretra.xymarket.mobile.ui.activity.WebViewActivity;
import com.lorretra.xysdk.tools.Property;

/**
 * The agreement link of the entry screen: opens the user agreement page, titled with the link's
 * text.
 */
public class AgreementClickableSpan extends ClickableSpan {

    private static final String AGREEMENT_URL = "https://www.market.example/usr-agreement.html";

    private final String title;
    private final Context context;

    public AgreementClickableSpan(String title, Context context) {
        this.title = title;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // AGREEMENT_URL goes through Property.url before it becomes the "activity_url" extra.
        intent.putExtra("activity_url", Property.url(AGREEMENT_URL));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
