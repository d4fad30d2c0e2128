/*
 * Feeds a grid of selectable icons: each ChooseIconImageInfo entry becomes a cell whose picture is
 * found by resource name and whose tick mark shows the entry's chosen state. Cell views are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrerel.home.R;
import com.torrerel.home.bean.ChooseIconImageInfo;
import com.torrerel.home.tool.StaticUtils;

import java.util.List;

public class ChooseIconGridViewAdapter extends BaseAdapter {
	
	private List<ChooseIconImageInfo> imageInfo;
	private Context context;
	
	public ChooseIconGridViewAdapter(Context context, List<ChooseIconImageInfo> imageInfo) {
		this.context = context;
		this.imageInfo = imageInfo;
	}

	@Override
	public int getCount() {
		return imageInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return imageInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions; no id is taken from the entry itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh cell is inflated and its two image views are looked up once and stored in the
		// tag; a recycled cell takes them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_icon_gridview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.choose_icon_item_icon_icon);
			viewHolder.tickIv = (ImageView) convertView.findViewById(R.id.choose_icon_item_icon_tick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The drawable id is looked up by the entry's resName through StaticUtils.getIdByName each
		// time a cell is bound.
		viewHolder.iconIv.setImageResource(StaticUtils.getIdByName(context, "drawable", imageInfo.get(position).resName));
		// Only chooseFlag 1 shows the tick; any other value hides it with INVISIBLE, which keeps
		// its space so icons don't shift.
		if (imageInfo.get(position).chooseFlag == 1) {
			viewHolder.tickIv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tickIv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iconIv;
		private ImageView tickIv;
	}
}
