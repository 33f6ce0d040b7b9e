/*
 * Generic ListView adapter over a list it keeps by reference: it counts and fetches items from
 * that list and leaves binding to the subclass's convert. getView either reuses a recycled row's
 * ViewHolder from its tag or inflates a new row, whose ViewHolder constructor stores itself in
 * that tag.
 */
package com.fenromex.april.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：列表按引用保存，子类在convert里绑定数据
 */
public abstract class CommenAdapter<T> extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<T> mDatas;
    private final int mItemLayoutId;

    public CommenAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false applies the parent's layout params while leaving the
        // attaching to the ListView.
        ViewHolder holder = convertView == null
                ? new ViewHolder(mInflater.inflate(mItemLayoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);
}
