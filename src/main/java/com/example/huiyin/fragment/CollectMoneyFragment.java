/*
 * Shows the collected-payment records for the stored user. onCreateView reads UserID and
 * isMerchant from the default shared preferences. It shows either the relative layout or the list
 * according to isMerchant, then calls getData. getData posts a page-1 request on a worker thread,
 * parses result.data into CollectMoneyNews items appended to the list field, and sends message 1.
 * The handler builds the adapter from that list on the thread whose looper it was bound to. The
 * list is complete before the message is sent, so the adapter never sees a partial list.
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
import android.widget.RelativeLayout;

import com.example.huiyin.R;
import com.example.huiyin.adpater.CollectMoneyAdpater;
import com.example.huiyin.bean.CollectMoneyNews;
import com.example.huiyin.utils.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyFragment extends Fragment
{
	private View view;
	private String UserID;
	private String isMerchant;
	private ListView CollectMoneyFragment_Listview;
	private JSONObject jt;
	private List<CollectMoneyNews> list;
	private HttpConn conn = new HttpConn();
	private RelativeLayout CollectMoneyFragment_RelativeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The uppass layout must hold both the listview and CollectMoneyFragment_RelativeLayout
		// ids, or the setVisibility calls below fail on null.
		view = inflater.inflate(R.layout.uppass, null);
		// An unsaved UserID gives the empty string, which is then sent as userId.
		UserID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("UserID", "");
		isMerchant = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("isMerchant", "");
		CollectMoneyFragment_RelativeLayout = (RelativeLayout) view.findViewById(R.id.CollectMoneyFragment_RelativeLayout);
		CollectMoneyFragment_Listview = (ListView) view.findViewById(R.id.listview);
		// Any value other than "0" or "1", including the empty default, leaves both views as the
		// layout declares them, and the list is still loaded.
		if (isMerchant.equals("0"))
		{
			CollectMoneyFragment_RelativeLayout.setVisibility(View.VISIBLE);
			CollectMoneyFragment_Listview.setVisibility(View.GONE);
		} else if (isMerchant.equals("1"))
		{
			CollectMoneyFragment_RelativeLayout.setVisibility(View.GONE);
			CollectMoneyFragment_Listview.setVisibility(View.VISIBLE);
		}
		getData();
		return view;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, since this field
	 * is initialised then.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				CollectMoneyAdpater adapter = new CollectMoneyAdpater(list, getActivity());
				CollectMoneyFragment_Listview.setAdapter(adapter);
				break;

			default:
				break;
			}
		}

	};

	public void getData()
	{
		// A fresh list on each call; only the worker thread fills it, and only before message 1 is
		// sent.
		list = new ArrayList<CollectMoneyNews>();
		jt = new JSONObject();
		try
		{
			jt.put("userId", UserID);
			// Only the first page is ever requested.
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
				StringBuffer s = conn.postJSON("/huiyin/bill/myGather", jt.toString());
				try
				{
					// The response must be shaped {"result":{"data":[...]}}; a missing key or
					// malformed text throws JSONException and aborts the whole parse.
					JSONObject json = new JSONObject(s.toString());
					JSONObject jt_result = json.getJSONObject("result");
					JSONArray ja = jt_result.getJSONArray("data");
					// Each row needs userName, orderId, payMoney and createDate; getString throws
					// if any is absent, so one bad row drops every row.
					for (int i = 0; i < ja.length(); i++)
					{
						JSONObject jc = ja.getJSONObject(i);
						CollectMoneyNews news = new CollectMoneyNews();
						news.setName(jc.getString("userName"));
						news.setNumber(jc.getString("orderId"));
						news.setPayMoney(jc.getString("payMoney"));
						news.setTime(jc.getString("createDate"));
						list.add(news);
					}

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e)
				{

					// On a parse failure no message is sent, so the list view keeps no adapter.
					e.printStackTrace();
				}

			}
		}).start();
	}
}
