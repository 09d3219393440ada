/*
 * Binds a list of CollectMoneyNews records to rows of the collectmoney layout, each filling four
 * text views with the record's name, time, number and payment amount. getView inflates a row only
 * when no recycled view is given and keeps the looked-up text views in a holder stored as the
 * view's tag. On every call it overwrites all four texts, so a reused row shows nothing from its
 * previous record.
 */
package com.example.huiyin.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.huiyin.R;
import com.example.huiyin.bean.CollectMoneyNews;

import java.util.List;

public class CollectMoneyAdpater extends BaseAdapter {
	private Context context;
	private List<CollectMoneyNews> list;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show once the list view
	 * redraws.
	 */
	public CollectMoneyAdpater(List<CollectMoneyNews> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so it does not follow a record if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectMoneyViewHolder holder;
		// A null convertView means no row is free for reuse; otherwise the tag set below gives
		// back the views already found.
		if (convertView == null) {
			holder = new CollectMoneyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collectmoney, null);
			holder.CollectMoney_Name = (TextView) convertView
					.findViewById(R.id.CollectMoney_Name);
			holder.CollectMoney_Time = (TextView) convertView
					.findViewById(R.id.CollectMoney_Time);
			holder.CollectMoney_Number = (TextView) convertView
					.findViewById(R.id.CollectMoney_Number);
			holder.CollectMoney_PayMoney = (TextView) convertView
					.findViewById(R.id.CollectMoney_PayMoney);
			convertView.setTag(holder);
		} else {
			holder = (CollectMoneyViewHolder) convertView.getTag();
		}
		
		
		holder.CollectMoney_Name.setText(list.get(position).getName());
		holder.CollectMoney_Number.setText(list.get(position).getNumber());
		holder.CollectMoney_PayMoney.setText(list.get(position).getPayMoney());
		holder.CollectMoney_Time.setText(list.get(position).getTime());

		return convertView;
	}

	class CollectMoneyViewHolder {
		TextView CollectMoney_Name;
		TextView CollectMoney_Time;
		TextView CollectMoney_Number;
		TextView CollectMoney_PayMoney;
	}
}
