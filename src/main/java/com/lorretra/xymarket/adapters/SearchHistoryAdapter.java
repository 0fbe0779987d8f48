/*
 * Shows search-history strings one per row and passes row taps to an optional callback along with
 * the row's position. onCreateViewHolder inflates item_history_search, the holder looks up its
 * container and text views, and onBindViewHolder sets the text and the tap handler.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    private List<String> list;
    private Context context;
    private LayoutInflater inflater;
    private ClickCallback clickCallback = null;

    public SearchHistoryAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Row count follows the caller's list directly; there is no header or footer.
        return list.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        holder.history_content.setText(list.get(position));
        // The position is captured at bind time, and taps made while no callback is set do
        // nothing.
        holder.history_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null)
                    clickCallback.clickCallback(v, position);
            }
        });
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_history_search, parent, false);
        HistoryViewHolder holder = new HistoryViewHolder(view);
        return holder;
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout history_item;
        public TextView history_content;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            history_item = (LinearLayout) itemView.findViewById(R.id.history_item);
            history_content = (TextView) itemView.findViewById(R.id.history_content);
        }
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Receives the tapped row container and the position that row was bound at.
     */
    public interface ClickCallback {
        public void clickCallback(View view, int position);
    }

}
