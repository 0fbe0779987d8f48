/*
 * Generic RecyclerView adapter base that holds a list of items, can cap how many are shown, and
 * hands view creation and binding to subclasses through onCreate and onBind. The payload form of
 * onBindViewHolder looks up the item, calls onBind, then attaches any registered click, long-click
 * and hover listeners to the row. addAll, remove, setMax and setShowFooter notify a full data
 * change, so every row is rebound; removeAll does not notify on its own.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;

    public static final int TYPE_FOOTER = TYPE_ITEM + 1;

    protected Context context;

    protected LayoutInflater inflater;

    protected String module;

    /**
     * -1 means no cap; any other value limits getItemCount to min(max, list size).
     */
    private int max = -1;

    /**
     * Public and replaced by the list given to a constructor, so the adapter works on the caller's
     * list object instead of a copy.
     */
    public List<T> lstData = new LinkedList<>();

    private boolean showFoot = false;

    public List<T> getLstData() {
        return lstData;
    }

    /**
     * A null list keeps the empty LinkedList default.
     */
    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        if (list != null) {
            lstData = list;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * For subclasses that set context and inflater themselves. The list is taken as above.
     */
    public BaseRecyclerViewAdapter(List<T> list) {
        if (list != null) {
            lstData = list;
        }
    }

    /**
     * With isRefresh the old items are cleared first; removeAll does not notify, so the single
     * notifyDataSetChanged below covers both steps.
     */
    public void addAll(List<T> list, boolean isRefresh) {
        if (isRefresh) {
            //刷新
            removeAll();
        }
        lstData.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        lstData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index into lstData, or the list throws.
     */
    public void remove(int position) {
        lstData.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        if (lstData.size() != 0) {
            lstData.clear();
        }
    }

    @Override
    public int getItemCount() {
        // Example: max 3 with 10 items reports 3, max 3 with 2 items reports 2, and max 0 shows
        // nothing.
        return max != -1 ? Math.min(max, lstData.size()) : lstData.size();
    }

    public void setMax(int max) {
        this.max = max;
        notifyDataSetChanged();
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // getItemViewType is not overridden here, so it returns TYPE_ITEM unless a subclass
        // overrides it to report footers.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // pos and data are fixed when the row is bound, and the listeners below report those
        // values.
        final int pos = holder.getLayoutPosition();
        // A position at or past the list's end gives null data instead of throwing.
        final T data = lstData.size() <= position ? null : lstData.get(position);
        onBind(holder, position, data, payloads);
        if (null != mOnItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, pos, data);
                }
            });
        }
        if (null != mOnLongClickListener) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnLongClickListener.onLongClick(v, pos, data);
                    // Returning true consumes the long press, so no regular click follows it.
                    return true;
                }
            });
        }
        if (null != mOnItemHoverListener) {
            holder.itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    mOnItemHoverListener.onHover(v, event, pos, data);
                    // Returning false leaves the hover event to the view's default handling.
                    return false;
                }
            });
        }
    }

    protected abstract void onBind(RecyclerView.ViewHolder holder, int position, T data, List<Object> payloads);

    protected abstract BaseRecyclerViewHolder onCreate(ViewGroup viewGroup, int viewType);

    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return 0;
    }

    /**
     * 展示footer
     *
     * @param isShow
     */
    public void setShowFooter(boolean isShow) {
        showFoot = isShow;
        notifyDataSetChanged();
    }

    /**
     * The empty setData overloads are hooks; a subclass overrides the one its onBind calls.
     */
    public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        protected void setData(T data, int position, List<Object> payloads) {
        }

        protected void setData(T data, int position) {
        }

        protected void setData(T data) {
        }
    }

    private OnItemLongClickListener<T> mOnLongClickListener;

    public OnItemLongClickListener<T> getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener<T> mOnLongClickListener) {
        this.mOnLongClickListener = mOnLongClickListener;
    }

    public interface OnItemLongClickListener<T> {
        void onLongClick(View view, int position, T data);
    }

    private OnItemHoverListener<T> mOnItemHoverListener;

    public OnItemHoverListener<T> getOnItemHoverListener() {
        return mOnItemHoverListener;
    }

    public void setOnItemHoverListener(OnItemHoverListener<T> onItemHoverListener) {
        this.mOnItemHoverListener = onItemHoverListener;
    }

    public interface OnItemHoverListener<T> {
        void onHover(View v, MotionEvent motionEvent, int position, T item);
    }

    /**
     * Ids are the positions themselves, so an item's id changes when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
