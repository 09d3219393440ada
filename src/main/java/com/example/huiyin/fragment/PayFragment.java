/*
 * Lists the stored user's bills and opens a details screen for a tapped bill. onCreateView reads
 * UserID from the default shared preferences and calls getData. getData posts a page-1 request on
 * a worker thread, turns result.data into PayNews items with click colour "1", and sends message
 * 1. The handler then sets the adapter and installs a click listener that marks the row and passes
 * its fields to PayFregmentDetailsActivty as extras. The adapter field is shared so the listener
 * can refresh the same adapter it marked.
 */
package com.example.huiyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.huiyin.PayFregmentDetailsActivty;
import com.example.huiyin.R;
import com.example.huiyin.adpater.PayAdpater;
import com.example.huiyin.bean.PayNews;
import com.example.huiyin.utils.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends Fragment
{
	private View view;
	private String UserID;
	private ListView PayFragment_Listview;
	private JSONObject jt;
	private List<PayNews> list;
	private HttpConn conn = new HttpConn();
	/**
	 * Kept as a field so the click listener can call notifyDataSetChanged on the adapter showing
	 * the list.
	 */
	private PayAdpater adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.uppass, null);
		UserID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("UserID", "");
		PayFragment_Listview = (ListView) view.findViewById(R.id.listview);
		getData();
		return view;
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// Runs on the handler's looper after the worker has finished filling list.
				adapter = new PayAdpater(list, getActivity());
				PayFragment_Listview.setAdapter(adapter);
				PayFragment_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Rows start with click colour "1"; a tapped row becomes "2" and is
						// redrawn before the details screen opens. The row position indexes straight
						// into list.
						list.get(position).setClickColor("2");
						adapter.notifyDataSetChanged();
						Intent intent = new Intent(getActivity(), PayFregmentDetailsActivty.class);
						// The extra keys reuse the JSON field names the values were parsed from.
						intent.putExtra("orderId", list.get(position).getNumber());
						intent.putExtra("shopName", list.get(position).getName());
						intent.putExtra("payMoney", list.get(position).getPayMoney());
						intent.putExtra("createDate", list.get(position).getTime());
						intent.putExtra("billStatusName", list.get(position).getStatusName());
						intent.putExtra("billStatus", list.get(position).getState());
						startActivity(intent);
					}
				});

				break;

			default:
				break;
			}
		}

	};

	public void getData()
	{
		list = new ArrayList<PayNews>();
		jt = new JSONObject();
		try
		{
			jt.put("userId", UserID);
			jt.put("pageIndex", 1);
		} catch (JSONException e)
		{

			e.printStackTrace();
		}
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// The bill endpoint gets the same body shape as the other lists: userId and
				// pageIndex 1.
				StringBuffer s = conn.postJSON("/huiyin/bill/myBill", jt.toString());
				try
				{
					JSONObject json = new JSONObject(s.toString());
					JSONObject jt_result = json.getJSONObject("result");
					JSONArray ja = jt_result.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++)
					{
						JSONObject jc = ja.getJSONObject(i);

						PayNews news = new PayNews();
						news.setNumber(jc.getString("orderId"));
						news.setPayMoney(jc.getString("payMoney"));
						news.setName(jc.getString("shopName"));
						// A JSON null comes back from getString as the text "null". In that case
						// statusName is left unset rather than showing that word.
						if (jc.getString("billStatusName") != null && !jc.getString("billStatusName").equals("null"))
						{
							news.setStatusName(jc.getString("billStatusName"));
						}
						news.setTime(jc.getString("createDate"));
						// billStatus travels to the details screen as the "billStatus" extra.
						news.setState(jc.getString("billStatus"));
						// Every row starts as "1"; only a tap changes it to "2".
						news.setClickColor("1");
						list.add(news);
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e)
				{

					// A missing orderId, payMoney, shopName, createDate or billStatus throws here,
					// so no message is sent and no adapter or click listener is set.
					e.printStackTrace();
				}

			}
		}).start();
	}
}
