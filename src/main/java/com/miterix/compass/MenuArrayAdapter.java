/*
 * List adapter for a menu whose rows pair the title at each position in values with the icon at
 * the same position in imgResIds, so imgResIds needs an entry for every title.
 */
package com.miterix.compass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private int[] imgResIds;
	private int resource;

	public MenuArrayAdapter(Context context, int resource, String[] values, int[] imgResIds) {
		super(context, resource, values);
		this.context = context;
		this.resource = resource;
		this.values = values;
		this.imgResIds = imgResIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call because convertView is never reused.
		View rowView = inflater.inflate(resource, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.item_title);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.item_icon);
		textView.setText(values[position]);
		imageView.setImageResource(imgResIds[position]);
		return rowView;
	}
}
