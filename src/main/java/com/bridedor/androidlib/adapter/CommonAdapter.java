/*
 * Base adapter for list-style views: it keeps the items in a list, reports them through the
 * BaseAdapter methods, and builds each row by obtaining a ViewHolder for the item layout and
 * passing it to the subclass's convert. addDatas and clearData change the list and then notify
 * observers so the view redraws.
 */
package com.bridedor.androidlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter基类
 */

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mDatas = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mPosition;
    private int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // Keeps the caller's list itself rather than a copy, so addDatas and clearData change that
        // same list.
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
    }

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
    }

    public void addDatas(List<T> lists) {
        // A null list adds nothing, but observers are still notified.
        if (lists != null) mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the most recently rendered position for subclasses to read.
        mPosition = position;
        ViewHolder viewHolder = ViewHolder.obtain(mContext, convertView, parent, mLayoutId, position);
        // convert is skipped when the list is empty, and the inflated or recycled row is returned
        // as it is.
        if (mDatas.size() != 0) convert(viewHolder, getItem(position), position, mDatas.size());
        return viewHolder.getConvertView();
    }

    protected abstract void convert(ViewHolder viewHolder, T item, int position, int totalCount);
}
