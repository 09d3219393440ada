/*
 * Lists the stored user's orders. onCreateView reads UserID from the default shared preferences
 * and calls getData. getData posts a page-1 request to the order endpoint on a worker thread and
 * builds UpPassNews items from result.data. It then sends message 1, and the handler attaches an
 * UpPassAdpater over the finished list.
 */
package com.example.huiyin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.huiyin.R;
import com.example.huiyin.adpater.UpPassAdpater;
import com.example.huiyin.bean.UpPassNews;
import com.example.huiyin.utils.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpPassFragment extends Fragment
{
	private View view;
	private String UserID;
	private ListView UpPassFragment_Listview;
	private JSONObject jt;
	private List<UpPassNews> list;
	private HttpConn conn = new HttpConn();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.uppass, null);
		UserID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("UserID", "");
		UpPassFragment_Listview = (ListView) view.findViewById(R.id.listview);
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
				// This adapter takes the context first and the list second.
				UpPassAdpater adapter = new UpPassAdpater(getActivity(), list);
				UpPassFragment_Listview.setAdapter(adapter);
				break;

			default:
				break;
			}
		}

	};

	public void getData()
	{
		// Replaced on each call; the worker fills it before signalling the handler.
		list = new ArrayList<UpPassNews>();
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
				StringBuffer s = conn.postJSON("/huiyin/order/myOrder", jt.toString());
				try
				{
					JSONObject json = new JSONObject(s.toString());
					JSONObject jt_result = json.getJSONObject("result");
					// Each row must carry orderId, image, spentMoney, payMoney and createDate. A
					// missing key throws and drops the whole page.
					JSONArray ja = jt_result.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++)
					{
						JSONObject jc = ja.getJSONObject(i);
						UpPassNews news = new UpPassNews();
						news.setNumber(jc.getString("orderId"));
						news.setImage(jc.getString("image"));
						news.setMoney(jc.getString("spentMoney"));
						news.setPayMoney(jc.getString("payMoney"));
						news.setTime(jc.getString("createDate"));
						list.add(news);
					}

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e)
				{

					// After a parse failure the list view stays without an adapter.
					e.printStackTrace();
				}

			}
		}).start();
	}
}
