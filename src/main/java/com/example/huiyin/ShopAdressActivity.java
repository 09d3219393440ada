/*
 * Lists shops and lets the user narrow them by province, city and district, picked in a bottom
 * popup. onCreate binds the views, then requests the unfiltered shop list and the provinces. Each
 * request runs on its own thread and posts its parsed result to the handler, which installs
 * adapters on the main thread. The popup's lists are wired only after the provinces arrive
 * (message 2). Picking a province loads its cities (message 3), picking a city loads its districts
 * (message 4), and the confirm button reruns the shop query. ProvinceCode, CityCode and AreaCode
 * are the filter state that getData reads.
 */
package com.example.huiyin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.adpater.AreaBaseAdpater;
import com.example.huiyin.adpater.CityBaseAdpater;
import com.example.huiyin.adpater.ProvinceBaseAdpater;
import com.example.huiyin.adpater.ShopAdressAdpater;
import com.example.huiyin.bean.AreaNews;
import com.example.huiyin.bean.CityNews;
import com.example.huiyin.bean.ProvinceNews;
import com.example.huiyin.bean.ShopAdressNews;
import com.example.huiyin.utils.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ShopAdressActivity extends Activity {

	// The shops now shown in the main list. Message 1 replaces it wholesale, and its item-click
	// listener reads it to fill the detail intent.
	private List<ShopAdressNews> list;
	// Filled directly by the worker thread in getProvince, then handed to the province adapter in
	// addWindow once message 2 arrives.
	private List<ProvinceNews> provinceList;

	private HttpConn conn = new HttpConn();

	// Starts empty rather than null, so the clear calls in getCity, getArea and the province and
	// city click handlers work before anything has been loaded.
	private List<CityNews> cityList = new ArrayList<CityNews>();

	private List<AreaNews> areaList = new ArrayList<AreaNews>();

	private String UserID;

	// Display names of the current picks, joined with spaces into ShopAdress__Adress. A
	// higher-level pick does not reset them; they are only overwritten by the next pick at their
	// own level.
	private String Province;

	private String City;

	private String Area;

	private ProvinceBaseAdpater provinceAdapter;

	private CityBaseAdpater cityAdapter;

	private AreaBaseAdpater areaAdapter;

	private TextView ShopAdress__Adress;

	private JSONObject jt;

	// Request body shared by getProvince, getCity and getArea. Each call replaces it, and its
	// worker thread serializes whatever this field holds when the thread runs.
	private JSONObject jct;

	private ImageView ShopAdress_Back;

	private TextView ShopAdress_Choose;

	// Inflated once in getInitView and reused as the content of every popup, so the region lists
	// and their selections survive closing and reopening the popup.
	private View menuView;

	private SelectPicPopupWindow menuWindow;

	private ListView ShopAdress_Listview;

	private ListView Region;

	private ListView Save;

	private ListView Market;

	private TextView ShopAdress_true;

	// Reset to -1 whenever a popup is constructed.
	int selectedPosition = -1;
	
	
	// Filter codes sent by getData. They are empty strings until the user picks, so the first
	// query from onCreate sends all three empty. Each higher-level pick clears the codes below it.
	private String ProvinceCode="";
	private String CityCode="";
	private String AreaCode="";

	// Worker threads fill lists of their own and post them here, so the list fields and the
	// adapters are only set on the main thread. Codes: 1 means shops are ready, 2 provinces,
	// 3 cities and 4 districts.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The list from the message replaces the field, so the click listener below reads
				// the same list that the adapter shows.
				list = (List<ShopAdressNews>) msg.obj;
				ShopAdressAdpater adapter = new ShopAdressAdpater(list,
						getApplicationContext());
				ShopAdress_Listview.setAdapter(adapter);
				ShopAdress_Listview
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Passes the tapped shop's fields as string extras under the keys
								// that ShopAdressDetails reads back in onCreate.
								Intent in = new Intent(getApplicationContext(),
										ShopAdressDetails.class);
								in.putExtra("address", list.get(position)
										.getAdress());
								in.putExtra("shopName", list.get(position)
										.getName());
								in.putExtra("headImg", list.get(position)
										.getImage());
								in.putExtra("remark", list.get(position)
										.getDescribe());
								in.putExtra("tel",list.get(position).getPhone());
								startActivity(in);
							}
						});
				break;
			case 2:
				addWindow();
				break;
			case 3:
				cityList = (List<CityNews>) msg.obj;
				cityAdapter = new CityBaseAdpater(cityList, getApplicationContext());
				Market.setAdapter(cityAdapter);
				Market.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Marking the row and invalidating the adapter redraws the list, so the
						// chosen city is highlighted.
						cityAdapter.setSelectedPosition(position);
						cityAdapter.notifyDataSetInvalidated();
						City = cityList.get(position).getName();
						// For example, with province A and city B the label reads "A B"; a
						// district pick later appends a third part.
						ShopAdress__Adress.setText(Province + " " + City);
						CityCode=cityList.get(position).getCode();
						// The district chosen under the previous city no longer applies.
						AreaCode="";
						// Empties the shared district list in place and refreshes its adapter, so
						// the old city's districts disappear at once instead of staying until new
						// ones arrive.
						areaList.clear();
						if (areaAdapter!=null) {
							areaAdapter.notifyDataSetChanged();
						}
						// A city without a code shows a short toast and requests nothing.
						if(cityList.get(position).getCode()==null){
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						}else{
							getArea(cityList.get(position).getCode());
						}
					}
				});
				break;
			case 4:
				areaList = (List<AreaNews>) msg.obj;
				areaAdapter = new AreaBaseAdpater(areaList, getApplicationContext());
				Region.setAdapter(areaAdapter);
				Region.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						areaAdapter.setSelectedPosition(position);
						areaAdapter.notifyDataSetInvalidated();
						Area = areaList.get(position).getName();
						ShopAdress__Adress.setText(Province + " " + City + " "
								+ Area);
						// The district code is the last filter piece, and it takes effect only
						// when the confirm button calls getData.
						AreaCode=areaList.get(position).getCode();
					}
				});
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopadress);

		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		UserID = shared.getString("UserID", "");
		// getInitView must run before getData and getProvince, because their handler messages use
		// ShopAdress_Listview and menuView, which it assigns.
		getInitView();
		getData();
		getProvince();
	}

	public void getInitView() {
		ShopAdress_Back = (ImageView) findViewById(R.id.ShopAdress_Back);
		ShopAdress__Adress = (TextView) findViewById(R.id.ShopAdress__Adress);
		ShopAdress_Choose = (TextView) findViewById(R.id.ShopAdress_Choose);
		menuView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.area, null);
		ShopAdress_Listview = (ListView) findViewById(R.id.ShopAdress_Listview);
		ShopAdress_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ShopAdress_Choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new PopupWindow is built on each click but always shows the same menuView,
				// anchored at the bottom of the root layout.
				menuWindow = new SelectPicPopupWindow(ShopAdressActivity.this,
						null);
				menuWindow.showAtLocation((View) ShopAdressActivity.this
						.findViewById(R.id.ShopAdress), Gravity.BOTTOM, 0, 0);
			}
		});
	}

	public class SelectPicPopupWindow extends PopupWindow {

		public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context);
			setContentView(menuView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			// 0xB0000000 is black with alpha 0xB0, which is 176 of 255, about 69 percent opaque.
			setBackgroundDrawable(new ColorDrawable(0xB0000000));
			selectedPosition = -1;
		}

	}

	// Looks up the popup's lists and wires the province level. It runs from message 2, so
	// provinceList is already filled. Market and Region get their adapters later, from messages 3
	// and 4.
	public void addWindow() {
		Region = (ListView) menuView.findViewById(R.id.Region);
		Save = (ListView) menuView.findViewById(R.id.Save);
		Market = (ListView) menuView.findViewById(R.id.Market);
		ShopAdress_true = (TextView) menuView.findViewById(R.id.ShopAdress_true);
		ShopAdress_true.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reruns the shop query with whatever codes are set now, for example only a
				// province code if no city was picked.
				getData();
			}
		});

		provinceAdapter = new ProvinceBaseAdpater(provinceList, getApplicationContext());
		Save.setAdapter(provinceAdapter);
		Save.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				provinceAdapter.setSelectedPosition(position);
				provinceAdapter.notifyDataSetInvalidated();
				Province = provinceList.get(position).getName();
				ShopAdress__Adress.setText(Province);
				ProvinceCode = provinceList.get(position).getCode();
				// The city and district chosen under the previous province no longer apply.
				CityCode = "";
				AreaCode = "";
				
				// Clears the shared city and district lists in place. The null checks cover the
				// first pick, before messages 3 and 4 have created those adapters.
				cityList.clear();
				areaList.clear();
				if (cityAdapter!=null) {
					cityAdapter.notifyDataSetChanged();
				}
				if (areaAdapter!=null) {
					areaAdapter.notifyDataSetChanged();
				}
				
				if(provinceList.get(position).getCode()==null){
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
				}else{
					getCity(provinceList.get(position).getCode());
				}
			}
		});
		
	}

	// Posts the filter codes to the shop search and delivers the parsed shops through message 1.
	// For example, after picking province code 11 alone, the body carries province 11, empty city
	// and district strings and pageIndex 1, so only the first page is requested.
	public void getData() {
		// A fresh list on every call, filled by this call's thread alone. Message 1 hands it to
		// the main thread, which installs it with its adapter.
		final List<ShopAdressNews> shops = new ArrayList<ShopAdressNews>();
		jt = new JSONObject();
		try {
			jt.put("province", ProvinceCode);
			jt.put("city", CityCode);
			jt.put("district", AreaCode);
			jt.put("pageIndex", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn.postJSON("/huiyin/shop/findShop",
						jt.toString());
				JSONObject jo;
				try {
					// Expects an object whose "result" holds a "data" array; a missing key or
					// field throws JSONException.
					jo = new JSONObject(buffer.toString()).getJSONObject("result");
					JSONArray ja = jo.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jc = ja.getJSONObject(i);
						ShopAdressNews news = new ShopAdressNews();
						news.setAdress(jc.getString("address"));
						news.setName(jc.getString("shopName"));
						news.setImage(jc.getString("headImg"));
						news.setGuid(jc.getString("shopId"));
						news.setPhone(jc.getString("tel"));
						news.setDescribe(jc.getString("remark"));
						shops.add(news);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = shops;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = shops;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	// Requests level 1 regions with an empty parent code. Message 2 carries no object, because the
	// list lives in provinceList. If parsing fails no message is sent, so addWindow never runs and
	// the popup's lists stay without adapters.
	public void getProvince() {
		provinceList = new ArrayList<ProvinceNews>();
		jct = new JSONObject();
		try {
			jct.put("level", "1");
			jct.put("code", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn.postJSON("/huiyin/region/getfor",
						jct.toString());
				JSONObject jo;
				try {
					jo = new JSONObject(buffer.toString()).getJSONObject("result");
					JSONArray ja = jo.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jot = ja.getJSONObject(i);
						ProvinceNews news = new ProvinceNews();
						news.setName(jot.getString("name"));
						news.setCode(jot.getString("code"));
						provinceList.add(news);
					}
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getCity(String code) {
		// Clears the list that the current city adapter holds before the new one arrives.
		cityList.clear();
		jct = new JSONObject();
		try {
			jct.put("level", "2");
			jct.put("code", code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn.postJSON("/huiyin/region/getfor",
						jct.toString());
				JSONObject jo;
				// A local list, so the worker never touches cityList; message 3 swaps it in on the
				// main thread.
				List<CityNews> cities = new ArrayList<CityNews>();
				try {
					jo = new JSONObject(buffer.toString()).getJSONObject("result");
					JSONArray ja = jo.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jot = ja.getJSONObject(i);
						CityNews news = new CityNews();
						news.setName(jot.getString("name"));
						news.setCode(jot.getString("code"));
						cities.add(news);
					}
					// Message 3 is posted once after the loop and hands the cities to the main
					// thread, which installs them with a new adapter.
					Message msg = new Message();
					msg.what = 3;
					msg.obj = cities;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Same as getCity one level down: it asks for level 3 under the given city code, and message 4
	// is sent only when parsing succeeds.
	public void getArea(String code) {
		areaList.clear();
		jct = new JSONObject();
		try {
			jct.put("level", "3");
			jct.put("code", code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn.postJSON("/huiyin/region/getfor",
						jct.toString());
				JSONObject jo;
				List<AreaNews> areas = new ArrayList<AreaNews>();
				try {
					jo = new JSONObject(buffer.toString()).getJSONObject("result");
					JSONArray ja = jo.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jot = ja.getJSONObject(i);
						AreaNews news = new AreaNews();
						news.setName(jot.getString("name"));
						news.setCode(jot.getString("code"));
						areas.add(news);
					}
					// Message 4 is posted once after the loop, even when no districts were
					// returned, and hands them to the main thread.
					Message msg = new Message();
					msg.what = 4;
					msg.obj = areas;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
