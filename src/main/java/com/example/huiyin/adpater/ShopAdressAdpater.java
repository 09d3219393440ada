/*
 * Lists shop addresses; each row shows a name, address and description, plus a picture fetched by
 * the Universal Image Loader singleton. The constructor builds one DisplayImageOptions set that
 * every row uses: a placeholder while loading, for an empty address and on failure, caching in
 * memory and on disk, stretched scaling and full ARGB_8888 colour. getView recycles rows through a
 * ShopAdressViewHolder tag and sets the three texts. It then either loads the image or clears the
 * view when the record has no image address.
 */
package com.example.huiyin.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.R;
import com.example.huiyin.bean.ShopAdressNews;
import com.example.huiyin.utils.HttpConn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShopAdressAdpater extends BaseAdapter {

	private Context context;
	private List<ShopAdressNews> list;
	/**
	 * Holds the most recently bound row; getView reassigns it on every call before use, so it
	 * carries nothing between rows.
	 */
	ShopAdressViewHolder holder;

	private HttpConn conn = new HttpConn();

	private Handler handler = new Handler();

	private DisplayImageOptions options;

	public ShopAdressAdpater(List<ShopAdressNews> list, Context context) {
		this.context = context;
		this.list = list;

		// Built once here and passed to every displayImage call in getView.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.zhanwei)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.zhanwei)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.zhanwei)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler())
				.build();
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

		// A new row is inflated and its four child views looked up only when no recycled view is
		// offered.
		if (convertView == null) {
			holder = new ShopAdressViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopadressitme, null);

			holder.ShopAdressItme_Image = (ImageView) convertView
					.findViewById(R.id.ShopAdressItme_Image);
			holder.ShopAdressItme_Name = (TextView) convertView
					.findViewById(R.id.ShopAdressItme_Name);
			holder.ShopAdressItme_Adress = (TextView) convertView
					.findViewById(R.id.ShopAdressItme_Adress);
			holder.ShopAdressItme_Describe = (TextView) convertView
					.findViewById(R.id.ShopAdressItme_Describe);

			convertView.setTag(holder);
		} else {
			holder = (ShopAdressViewHolder) convertView.getTag();
		}

		// All three texts are rewritten on each bind, so a reused row never keeps another shop's
		// details.
		holder.ShopAdressItme_Adress.setText(list.get(position).getAdress());
		holder.ShopAdressItme_Describe.setText(list.get(position).getDescribe());
		holder.ShopAdressItme_Name.setText(list.get(position).getName());
		// A null image address skips the loader and shows a blank white image view, dropping what
		// a recycled row showed or was still loading.
		if (list.get(position).getImage() == null) {

			ImageLoader.getInstance().cancelDisplayTask(holder.ShopAdressItme_Image);
			holder.ShopAdressItme_Image.setImageDrawable(null);
			holder.ShopAdressItme_Image.setBackgroundColor(Color
					.parseColor("#ffffff"));
		} else {

			// The loader first shows the placeholder from options, then fills the view when the
			// cache lookup or download finishes.
			ImageLoader.getInstance().displayImage(
					list.get(position).getImage(),
					holder.ShopAdressItme_Image, options);

		}
		return convertView;
	}

	class ShopAdressViewHolder {
		TextView ShopAdressItme_Adress, ShopAdressItme_Describe,
				ShopAdressItme_Name;
		ImageView ShopAdressItme_Image;

	}

}
