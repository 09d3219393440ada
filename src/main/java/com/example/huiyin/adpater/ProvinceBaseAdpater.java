package com.example.huiyin.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huiyin.R;
import com.example.huiyin.bean.ProvinceNews;

import java.util.List;

/**
 * Backs a list of province names in which at most one row is shown highlighted, chosen by
 * setSelectedPosition.
 */
public class ProvinceBaseAdpater extends BaseAdapter {

	private Context context;
	private List<ProvinceNews> list;

	/**
	 * -1 matches no row, so every row is white until a position is selected.
	 */
	private int selectedPosition = -1;

	public ProvinceBaseAdpater(List<ProvinceNews> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Only stores the index, so rows already on screen keep their colour until getView runs for
	 * them again.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder;
		if (convertView == null) {
			holder = new ProvinceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ssq,
					null);
			holder.ssq = (TextView) convertView.findViewById(R.id.ssq);
			holder.ssq_lin = (LinearLayout) convertView
					.findViewById(R.id.ssq_lin);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}

		// Both branches set a colour because a recycled row may still carry the highlight of
		// another position.
		if (selectedPosition == position) {
			holder.ssq_lin.setBackgroundColor(Color.parseColor("#e9e8eb"));
		} else {
			holder.ssq_lin.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		holder.ssq.setText(list.get(position).getName());
		return convertView;
	}

	class ProvinceViewHolder {
		TextView ssq;
		LinearLayout ssq_lin;
	}
}
