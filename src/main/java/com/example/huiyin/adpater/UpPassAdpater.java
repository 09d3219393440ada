/*
 * Shows uploaded payment entries with money, number, payment amount, time and a thumbnail, and
 * opens a full image screen when the thumbnail is tapped. The constructor prepares one
 * DisplayImageOptions set with the low placeholder drawable for loading, empty and failed images,
 * and caching in memory and on disk. getView recycles rows through an UpPassViewHolder tag,
 * refills the texts and asks the Universal Image Loader singleton for the image. It then sets a
 * fresh click listener that passes the row's image address to ImageActivity under the "URL" extra.
 */
package com.example.huiyin.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.ImageActivity;
import com.example.huiyin.R;
import com.example.huiyin.bean.UpPassNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UpPassAdpater extends BaseAdapter {

	private List<UpPassNews> list;
	private Context context;
	DisplayImageOptions options;

	/**
	 * Takes the context first and the list second, the reverse order of the other adapters in this
	 * package.
	 */
	public UpPassAdpater(Context context, List<UpPassNews> list) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.zhanweilow)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.zhanweilow)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.zhanweilow)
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		UpPassViewHolder holder;
		// Views are looked up only for a newly inflated row; a recycled one returns them from its
		// tag.
		if (convertView == null) {
			holder = new UpPassViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uppassitme, null);
			holder.UpPassItme_Image = (ImageView) convertView
					.findViewById(R.id.UpPassItme_Image);
			holder.UpPassItme_Time = (TextView) convertView
					.findViewById(R.id.UpPassItme_Time);
			holder.UpPassItme_PayMoney = (TextView) convertView
					.findViewById(R.id.UpPassItme_PayMoney);
			holder.UpPassItme_Money = (TextView) convertView
					.findViewById(R.id.UpPassItme_Money);
			holder.UpPassItme_Number = (TextView) convertView
					.findViewById(R.id.UpPassItme_Number);
			convertView.setTag(holder);
		} else {
			holder = (UpPassViewHolder) convertView.getTag();
		}
		holder.UpPassItme_Money.setText(list.get(position).getMoney());
		holder.UpPassItme_Number.setText(list.get(position).getNumber());
		holder.UpPassItme_PayMoney.setText(list.get(position).getPayMoney());
		holder.UpPassItme_Time.setText(list.get(position).getTime());

		// The address is passed as it is; an empty one shows the placeholder set for empty
		// addresses in options.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),
				holder.UpPassItme_Image, options);
		
		// A new listener is attached on every bind, replacing the one a recycled view had, so the
		// captured final position always points at the row now shown.
		holder.UpPassItme_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ImageActivity.class);
				intent.putExtra("URL",list.get(position).getImage());
				// Needed to start an activity from a context that is not an Activity, since the
				// adapter only holds a plain Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one uppassitme row, filled once when the row is inflated.
	 */
	class UpPassViewHolder {
		private ImageView UpPassItme_Image;
		private TextView UpPassItme_Time, UpPassItme_PayMoney, UpPassItme_Money,
				UpPassItme_Number;

	}

}
