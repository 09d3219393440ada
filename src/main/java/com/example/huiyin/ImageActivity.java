/*
 * Displays a single image whose address arrives as the URL extra. It loads through the shared
 * Universal Image Loader instance, with one placeholder drawable for the loading, empty and failed
 * cases.
 */
package com.example.huiyin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageActivity extends Activity{
	DisplayImageOptions options;
	private String URL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		// These options stretch the image to fill the view and cache it in memory and on disk, so
		// reopening the same URL can skip the download.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zhanwei) //在加载过程中的图片
		.showImageForEmptyUri(R.drawable.zhanwei)  // uri为空情况下显示的图片
		.showImageOnFail(R.drawable.zhanwei)  //显示加载失败的图片
		.cacheInMemory(true)  //内存缓存
		.cacheOnDisc(true)  //SD卡缓存
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //设置图片显示格式
		.bitmapConfig(Bitmap.Config.ARGB_8888)   //设置图片的解码类型
		.handler(new Handler())
		.build();  //构建图片加载配置
		
		ImageView imageView = (ImageView) this.findViewById(R.id.Image_image);
		URL = getIntent().getStringExtra("URL");
		// With no URL extra, the placeholder is set as the view's background and the loader is
		// never called.
		if(URL==null){
			imageView.setBackgroundResource(R.drawable.zhanwei);
		}else{
			ImageLoader.getInstance().displayImage(URL, imageView,options);
		}
		
	}
}
