/*
 * Shows payment records as rows of the payitme layout, with the amount, name, status name, time
 * and number as text. Two string flags on each PayNews steer the look: getClickColor decides the
 * row background and getState the colour of all ten text views. The ten include five label views,
 * Pay_text1 to Pay_text5, that are recoloured here but given no text. getView reuses recycled rows
 * through a PayViewHolder tag, so each style is set in both branches on every bind.
 */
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
import com.example.huiyin.bean.PayNews;

import java.util.List;

public class PayAdpater extends BaseAdapter {

	private Context context;
	private List<PayNews> list;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it appear once the list view
	 * redraws.
	 */
	public PayAdpater(List<PayNews> list, Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayViewHolder holder;
		// Lookups run only when a new row is inflated; a recycled row hands back its cached holder
		// from the tag.
		if (convertView == null) {
			holder = new PayViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.payitme, null);
			holder.Pay_Time = (TextView) convertView
					.findViewById(R.id.Pay_Time);
			holder.Pay_PayMoney = (TextView) convertView
					.findViewById(R.id.Pay_PayMoney);
			holder.Pay_Name = (TextView) convertView.findViewById(R.id.Pay_Name);
			holder.Pay_state = (TextView) convertView
					.findViewById(R.id.Pay_state);
			holder.Pay_Number = (TextView) convertView
					.findViewById(R.id.Pay_Number);

			holder.Pay_LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.Pay_LinearLayout);

			holder.Pay_text1 = (TextView) convertView
					.findViewById(R.id.Pay_text1);
			holder.Pay_text2 = (TextView) convertView
					.findViewById(R.id.Pay_text2);
			holder.Pay_text3 = (TextView) convertView
					.findViewById(R.id.Pay_text3);
			holder.Pay_text4 = (TextView) convertView
					.findViewById(R.id.Pay_text4);
			holder.Pay_text5 = (TextView) convertView
					.findViewById(R.id.Pay_text5);

			convertView.setTag(holder);
		} else {
			holder = (PayViewHolder) convertView.getTag();
		}
		// Texts are set before colours, and every field is written on each bind so no value from a
		// reused row survives.
		holder.Pay_PayMoney.setText(list.get(position).getPayMoney());
		holder.Pay_Name.setText(list.get(position).getName());
		holder.Pay_state.setText(list.get(position).getStatusName());
		holder.Pay_Time.setText(list.get(position).getTime());
		holder.Pay_Number.setText(list.get(position).getNumber());

		// A click flag of exactly "1" leaves the row white; any other string, such as "0", paints
		// it grey #e9e8eb.
		if (list.get(position).getClickColor().equals("1")) {
			holder.Pay_LinearLayout.setBackgroundColor(Color
					.parseColor("#ffffff"));
		} else {
			holder.Pay_LinearLayout.setBackgroundColor(Color
					.parseColor("#e9e8eb"));
		}

		// A state of "1" turns every text, labels and values alike, red #ee5a58. Any other state
		// sets them back to dark grey #454545, which a recycled row needs after it showed a red
		// record.
		if (list.get(position).getState().equals("1")) {

			holder.Pay_text1.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_text2.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_text3.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_text4.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_text5.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_PayMoney.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_Name.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_state.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_Time.setTextColor(Color.parseColor("#ee5a58"));
			holder.Pay_Number.setTextColor(Color.parseColor("#ee5a58"));

		}else{
			holder.Pay_text1.setTextColor(Color.parseColor("#454545"));
			holder.Pay_text2.setTextColor(Color.parseColor("#454545"));
			holder.Pay_text3.setTextColor(Color.parseColor("#454545"));
			holder.Pay_text4.setTextColor(Color.parseColor("#454545"));
			holder.Pay_text5.setTextColor(Color.parseColor("#454545"));
			holder.Pay_PayMoney.setTextColor(Color.parseColor("#454545"));
			holder.Pay_Name.setTextColor(Color.parseColor("#454545"));
			holder.Pay_state.setTextColor(Color.parseColor("#454545"));
			holder.Pay_Time.setTextColor(Color.parseColor("#454545"));
			holder.Pay_Number.setTextColor(Color.parseColor("#454545"));
		}
		return convertView;
	}

	/**
	 * Caches the row's views found at inflation, so later binds skip findViewById.
	 */
	class PayViewHolder {
		private TextView Pay_Time, Pay_PayMoney, Pay_Name, Pay_state,
				Pay_Number;
		private LinearLayout Pay_LinearLayout;

		private TextView Pay_text1, Pay_text2, Pay_text3, Pay_text4, Pay_text5;
	}

}
