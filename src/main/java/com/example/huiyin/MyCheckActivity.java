/*
 * Shows a three-page swipeable screen whose pages are UpPassFragment, PayFragment and
 * CollectMoneyFragment, with a text label and an underline image per page acting as tabs. onResume
 * finds the views, builds the fragment list and the two tab arrays, then hands the list to
 * MyViewPagerAdapter. The list and the arrays share one index, so tab i and page i mean the same
 * thing and all three lengths must stay equal. A tap on a label only moves the pager, and the
 * pager's page listener does the recolouring, so the highlighting lives in one place.
 */
package com.example.huiyin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.adpater.MyViewPagerAdapter;
import com.example.huiyin.fragment.CollectMoneyFragment;
import com.example.huiyin.fragment.PayFragment;
import com.example.huiyin.fragment.UpPassFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCheckActivity extends FragmentActivity {
	private ImageView MyCheck_Back;
	private ViewPager MyChech_viewPager;
	private TextView MyCheck_text1, MyCheck_text2, MyCheck_text3;
	private ImageView MyCheck_Image1, MyCheck_Image2, MyCheck_Image3;
	private TextView textViews[];
	private ImageView images[];
	/**
	 * Filled by getAddFragment; it also serves as the already-set-up flag checked at the top of
	 * onResume.
	 */
	private List<Fragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mychech);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pages are built on the first resume only, so coming back keeps the chosen tab.
		if (list != null) {
			return;
		}
		// getInitView must run before getTextView, because the tab arrays are filled from the
		// fields it assigns, and those fields are null until then.
		getInitView();
		getAddFragment();
		getTextView();
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(
				getSupportFragmentManager(), list);
		MyChech_viewPager.setAdapter(adapter);
		/**
		 * ViewPager发生了滑动，滑动的方向，滑动的值
		 */
		MyChech_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Resets every tab to grey text and a light background, then paints only the
				// selected one red; for position 2, the third label and underline end up red.
				for (int i = 0; i < list.size(); i++) {
					textViews[i].setTextColor(Color.parseColor("#454545"));
					images[i].setBackgroundColor(Color.parseColor("#f4f4f4"));
				}
				textViews[position].setTextColor(Color.parseColor("#ee5a58"));
				images[position].setBackgroundColor(Color.parseColor("#ee5a58"));

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 从控件所在的布局中得到对应的控件
	 */
	public void getInitView() {
		MyCheck_Back = (ImageView) findViewById(R.id.MyCheck_Back);
		MyChech_viewPager = (ViewPager) findViewById(R.id.MyChech_viewPager);
		MyCheck_text1 = (TextView) findViewById(R.id.MyCheck_text1);
		MyCheck_text2 = (TextView) findViewById(R.id.MyCheck_text2);
		MyCheck_text3 = (TextView) findViewById(R.id.MyCheck_text3);
		MyCheck_Image1 = (ImageView) findViewById(R.id.MyCheck_Image1);
		MyCheck_Image2 = (ImageView) findViewById(R.id.MyCheck_Image2);
		MyCheck_Image3 = (ImageView) findViewById(R.id.MyCheck_Image3);
		MyCheck_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyCheckActivity.this.finish();
			}
		});
	}

	public void getTextView() {
		textViews = new TextView[] { MyCheck_text1, MyCheck_text2,
				MyCheck_text3 };
		images = new ImageView[] { MyCheck_Image1, MyCheck_Image2,
				MyCheck_Image3 };
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(Color.parseColor("#454545"));
			images[i].setBackgroundColor(Color.parseColor("#f4f4f4"));
			// The tag holds the tab's index, so the one listener body can tell which label was
			// tapped.
			images[i].setTag(i);
			textViews[i].setTag(i);
			textViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tag 1 becomes "1" and then 1, so tapping the second label shows page 1; the
					// page listener then recolours the tabs.
					MyChech_viewPager
							.setCurrentItem(Integer.parseInt((v.getTag()
									+ "")));
				}
			});
		}
		// The page listener is attached only after this and reacts to later page changes, so the
		// first tab is highlighted here for the starting page 0.
		textViews[0].setTextColor(Color.parseColor("#ee5a58"));
		images[0].setBackgroundColor(Color.parseColor("#ee5a58"));
	}

	/**
	 * 初始化添加Fragment
	 */
	public void getAddFragment() {
		list = new ArrayList<Fragment>();
		list.add(new UpPassFragment());
		list.add(new PayFragment());
		list.add(new CollectMoneyFragment());
	}
}
