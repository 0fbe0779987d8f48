/*
 * A compound search box that inflates a layout with an EditText and one image button into this
 * LinearLayout and reports every text change to an optional listener. The button acts as both the
 * search icon and the clear button: its image follows whether there is text, and tapping it
 * empties the field, which runs the watcher again and reports an empty query. onHide is declared
 * in the listener but never called here.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.MResource;

public class XySearchLayoutView extends LinearLayout {

    private EditText editText;
    private ImageView clearButton;
    /**
     * May be null; the watcher checks before calling. Changes made before setListener go
     * unreported.
     */
    private SearchLayoutListener listener;

    public void setListener(SearchLayoutListener listener) {
        this.listener = listener;
    }

    public XySearchLayoutView(Context context) {
        super(context);
        init(context);
    }

    public XySearchLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XySearchLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setQuery(String query) {
        // Goes through the text watcher, so the listener fires as if the user had typed.
        editText.setText(query);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(MResource.getLayoutId(getContext(), "xy_sdk_search_view"), this);
        editText = (EditText) findViewById(MResource.getWidgetId(getContext(), "editText"));
        clearButton = (ImageView) findViewById(MResource.getWidgetId(getContext(), "clearButton"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // 有输入时显示清除图标，否则显示搜索图标
                if (!s.toString().isEmpty()) {
                    clearButton.setImageResource(MResource.getDrawableId(getContext(), "ic_remove"));
                } else {
                    clearButton.setImageResource(MResource.getDrawableId(getContext(), "ic_search"));
                }
                if (listener != null) {
                    // Reads the current field text, which matches s at this point.
                    listener.onQueryChange(editText.getText().toString());
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, so the icon switches to search and the
                // listener gets an empty query.
                editText.setText("");
            }
        });


    }

    /**
     * Implemented by the user of this view; onQueryChange gets the full current text after every
     * edit.
     */
    public interface SearchLayoutListener {
        void onHide();
        void onQueryChange(String query);
    }
}
