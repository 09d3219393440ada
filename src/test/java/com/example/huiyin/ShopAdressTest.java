package com.example.huiyin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.huiyin.adpater.ShopAdressAdpater;
import com.example.huiyin.bean.ShopAdressNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Finding shops by region. */
public class ShopAdressTest extends ServerTestCase {

	@Test
	public void narrowsShopsByRegionAndOpensOne() throws Exception {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_ShopAdress);
		Activity shops = open(waitForStarted(main));
		ListView list = (ListView) shops.findViewById(R.id.ShopAdress_Listview);
		assertEquals(asList("张记面馆", "老王水果店", "南山咖啡", "西湖茶庄", "甬城海鲜"),
				rows(newAdapter(list, null), R.id.ShopAdressItme_Name));

		click(shops, R.id.ShopAdress_Choose);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		View area = sheet.getContentView();
		ListView save = (ListView) area.findViewById(R.id.Save);
		ListView market = (ListView) area.findViewById(R.id.Market);
		ListView region = (ListView) area.findViewById(R.id.Region);
		assertEquals(asList("广东省", "浙江省"), rows(filled(save, 2), R.id.ssq));
		save.performItemClick(null, 0, 0);
		assertEquals(asList("广州市", "深圳市"), rows(filled(market, 2), R.id.ssq));
		market.performItemClick(null, 1, 1);
		assertEquals(asList("福田区", "南山区"), rows(filled(region, 2), R.id.ssq));
		region.performItemClick(null, 1, 1);
		assertEquals("广东省 深圳市 南山区", text(shops, R.id.ShopAdress__Adress));
		assertEquals(asList("南山咖啡"), confirm(area, list));

		// The user changes their mind: another province, then one of its cities. The districts
		// shown go at once (getCount is what the list view was told).
		save.performItemClick(null, 1, 1);
		assertEquals(0, region.getCount());
		assertEquals(asList("杭州市", "宁波市"), rows(filled(market, 2), R.id.ssq));
		assertEquals(0, region.getAdapter().getCount());
		assertEquals("浙江省", text(shops, R.id.ShopAdress__Adress));
		assertEquals(asList("西湖茶庄", "甬城海鲜"), confirm(area, list));
		market.performItemClick(null, 1, 1);
		assertEquals(asList("海曙区", "江北区"), rows(filled(region, 2), R.id.ssq));
		assertEquals(asList("甬城海鲜"), confirm(area, list));

		// Another city empties its districts at once too; a row tapped while the shops are
		// fetched again opens the shop shown.
		market.performItemClick(null, 0, 0);
		assertEquals(0, region.getCount());
		area.findViewById(R.id.ShopAdress_true).performClick();
		list.performItemClick(null, 0, 0);
		Intent details = waitForStarted(shops);
		assertEquals(ShopAdressDetails.class.getName(), details.getComponent()
				.getClassName());
		Activity shop = open(details);
		assertEquals("甬城海鲜", text(shop, R.id.ShopAdressDetails_Name));
		assertEquals("0574-87280005", text(shop, R.id.ShopAdressDetails_Phone));
		assertEquals("宁波市海曙区中山西路20号", text(shop, R.id.ShopAdressDetails_Adress));
		assertEquals("东海海鲜，当天到港", text(shop, R.id.ShopAdressDetails_Details));
	}

	@Test
	public void recycledRowOfAShopWithoutImageShowsNoOtherShopsPicture() {
		ShopAdressNews pictured = new ShopAdressNews();
		pictured.setImage("http://127.0.0.1:1/huiyin/img/none.jpg");
		ShopAdressAdpater adapter = new ShopAdressAdpater(asList(pictured, new ShopAdressNews()),
				RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, null);
		ImageView image = (ImageView) row.findViewById(R.id.ShopAdressItme_Image);
		image.setImageBitmap(AlterInformationTest.photo(10)); // as the loader shows it
		assertSame(row, adapter.getView(1, row, null));
		assertNull(image.getDrawable());
	}

	/** Taps the sheet's confirm button and returns the names of the shops listed then. */
	private static List<String> confirm(View area, ListView list) throws Exception {
		Adapter before = list.getAdapter();
		area.findViewById(R.id.ShopAdress_true).performClick();
		return rows(newAdapter(list, before), R.id.ShopAdressItme_Name);
	}

	/** Waits until the list has an adapter other than the given one. */
	static Adapter newAdapter(final ListView list, final Adapter old) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter() != old;
			}
		});
		return list.getAdapter();
	}

	/** Waits until the list shows the given number of rows. */
	static Adapter filled(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() == count;
			}
		});
		return list.getAdapter();
	}

	/** The text of one view of each row, as the adapter draws them. */
	static List<String> rows(Adapter adapter, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(text(adapter.getView(i, null, null).findViewById(id)));
		}
		return texts;
	}
}
