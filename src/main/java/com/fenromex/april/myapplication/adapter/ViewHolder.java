/*
 * Caches a row's child views by id in a SparseArray so each findViewById runs once per row; the
 * constructor tags the row with this holder, which is how CommenAdapter finds it again when the
 * row is reused.
 */
package com.fenromex.april.myapplication.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存，保存在列表项的tag里
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
