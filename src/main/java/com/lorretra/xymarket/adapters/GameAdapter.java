/*
 * RecyclerView adapter that shows game entries as an icon loaded from a URL, a name and a detail
 * line combining size and download count. It keeps a reference to the caller's list, so later
 * changes to that list show up only after the caller notifies the adapter.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.entity.HotGamesData;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.XYViewHolder> {

    private ArrayList<HotGamesData.ApkBean> list;
    private Context mContext;

    public GameAdapter(Context context, ArrayList<HotGamesData.ApkBean> games) {
        this.mContext = context;
        this.list = games;
    }

    @Override
    public XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it lets the RecyclerView add the row
        // itself while the layout parameters still apply.
        return new XYViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_game_details, parent, false));
    }

    @Override
    public void onBindViewHolder(XYViewHolder holder, int position) {
        holder.sdv_game_icon.setImageURI(Uri.parse(list.get(position).getIconUrl()));
        holder.tv_game_name.setText(list.get(position).getName());
        // The leading space and slash are plain concatenation; for example, a size of "12M" and a
        // count of "3000" give " 12M / 3000".
        holder.tv_game_detail.setText(" "+list.get(position).getApkSize()+" / "+list.get(position).getDownloadTimes());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class XYViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdv_game_icon;
        TextView tv_game_name;
        TextView tv_game_detail;

        public XYViewHolder(View itemView) {
            super(itemView);
            sdv_game_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_game_icon);
            tv_game_name = (TextView) itemView.findViewById(R.id.tv_game_name);
            tv_game_detail = (TextView) itemView.findViewById(R.id.tv_game_detail);
        }
    }
}
