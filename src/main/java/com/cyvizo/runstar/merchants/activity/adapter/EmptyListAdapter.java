/*
 * An adapter that always reports zero rows, so a ListView using it shows only its header and
 * footer views and never asks for a row view.
 */
package com.cyvizo.runstar.merchants.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有数据的适配器，列表只显示头部和底部
 */
public class EmptyListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
