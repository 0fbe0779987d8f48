/*
 * Search bar that inflates its own layout, holding an edit field and a trailing button, and
 * reports a search when the keyboard's search action fires. A text watcher switches the button
 * icon between a cancel drawable and a search icon depending on whether the field has text.
 * Clicking the button empties the field, which switches the icon back. Of the listener's two
 * methods, only onQueryChange is called here.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xymarket.R;

public class SearchLayoutView extends LinearLayout {

    public void setListener(SearchLayoutListener listener) {
        // The search action reads the listener only when it fires, so it can be set at any time;
        // while it is null, searches are dropped.
        this.listener = listener;
    }

    private SearchLayoutListener listener;

    public SearchLayoutView(Context context) {
        super(context);
        init(context);
    }

    public SearchLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private EditText editText;
    private ImageView clearButton;

    public void setQuery(String query) {
        // Setting text runs the watcher, so the button icon updates to match.
        this.editText.setText(query);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }

    private void init(Context context) {
        // Inflating with this view as parent attaches the layout's children here, which is why the
        // findViewById calls below succeed.
        LayoutInflater.from(context).inflate(R.layout.search_view, this);

        editText = findViewById(R.id.editText);
        clearButton = findViewById(R.id.clearButton);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked after every edit: a non-empty field shows the cancel drawable and an
                // empty one shows the search icon.
                if (!editable.toString().isEmpty()) {
                    clearButton.setImageResource(R.drawable.bg_cancel);
                } else {
                    clearButton.setImageResource(R.mipmap.ic_search);
                }
            }
        });

        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = editText.getText().toString();
                if (this.listener != null) {
                    // 输入为空时以提示文字作为搜索词
                    if (query.isEmpty()) {
                        query = editText.getHint().toString();
                    }
                    this.listener.onQueryChange(query);
                }
                // The search action is consumed even when no listener is set, so the keyboard's
                // default handling does not run.
                return true;
            }
            return false;
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the field whatever icon is showing, including the search icon.
                editText.setText("");
            }
        });
    }

    public interface SearchLayoutListener {
        void onQueryChange(String query);
        void onHide();
    }
}
