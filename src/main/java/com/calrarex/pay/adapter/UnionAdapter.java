/*
 * Supplies a list or grid widget with one cell per UnionItem, showing the item's icon above its
 * name. The first time getView needs a cell, it builds the cell in code and stores the icon and
 * text views in a ViewHolder on the cell's tag. When the widget hands back a recycled cell, those
 * views are reused, so only the image and text are set again for each position. The list given to
 * the constructor is read directly every time, not copied.
 */
package com.calrarex.pay.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 银联页面的银行列表 (图标 + 名字)
 */
public class UnionAdapter extends BaseAdapter {

	private final Context context;
	private final List<UnionItem> items;

	public UnionAdapter(Context context, List<UnionItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows nothing; getItem has no such guard and
		// expects a position below this count.
		return items == null ? 0 : items.size();
	}

	@Override
	public UnionItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			// Converts 32 dp to pixels for the square icon; at a display density of 2.0 this gives
			// 64 px.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
					context.getResources().getDisplayMetrics());
			holder = new ViewHolder();
			holder.icon = new ImageView(context);
			layout.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			holder.name.setGravity(Gravity.CENTER);
			layout.addView(holder.name, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UnionItem item = getItem(position);
		holder.icon.setImageResource(item.getIconRes());
		holder.name.setText(item.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
