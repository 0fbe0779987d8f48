/*
 * Generic base adapter for Android list views that keeps its items in lstData and answers count,
 * item and id lookups from it. The addAll methods change the list and then call
 * notifyDataSetChanged so the attached view redraws; getView only hands back the recycled view, so
 * rows come from a subclass override.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> lstData = new LinkedList<T>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context){
        this.context =context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * A non-null list is kept by reference, so later changes the caller makes to it show up in the
     * adapter; a null list leaves the empty LinkedList in place.
     */
    public BaseListAdapter(List<T> lstData,Context context) {
        if (lstData != null) {
            this.lstData = lstData;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<T> getLstData() {
        return lstData;
    }

    /**
     * With clearAll the list is emptied first, and the single notifyDataSetChanged at the end
     * covers both the clear and the add.
     */
    public void addAll(List<T> data,boolean clearAll){
        if(clearAll){removeAll();}
        lstData.addAll(data);
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        lstData.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * It does not notify the view itself, so direct callers must call notifyDataSetChanged
     * afterwards.
     */
    public void removeAll(){
        if(lstData.size()!=0){
            lstData.clear();
        }
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public T getItem(int position) {
        // With the default LinkedList each lookup walks the list up to the position.
        return lstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

}
