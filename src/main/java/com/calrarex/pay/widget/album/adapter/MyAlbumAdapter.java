/*
 * Supplies cells for an image grid whose position 0 is a camera cell and whose other positions are
 * file names under dirPath. getView reuses one holder per row, resets the image and flag, then
 * shows the camera drawable or passes the full path from getItem to the shared ImageLoader, and
 * marks the flag when that path is in the selected list. addCamera runs at construction and on
 * each notifyDataSetChanged, so the adapter's own list always starts with exactly one camera
 * entry.
 */
package com.calrarex.pay.widget.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrarex.pay.R;
import com.calrarex.pay.widget.album.lib.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAlbumAdapter extends BaseAdapter {
	/**
	 * getView compares each entry's raw name, not the joined path, against this value to pick the
	 * camera cell, so a file named "camera" renders the same way.
	 */
	public static final String CAMERA= "camera";
	private Context mContext;
	private List<String> images;
	private String dirPath;
	/**
	 * Full paths, in the same form getItem builds, matched with equals; null or empty means no
	 * cell is marked.
	 */
	private List<String> mSelectedImages;

	public MyAlbumAdapter(Context context, List<String> mImages,String path, List<String> selectedImages) {
		this.mContext = context;
		this.images = mImages;
		this.dirPath = path;
		this.mSelectedImages=selectedImages;
		addCamera();
	}

	/**
	 * Builds a new list with CAMERA first, followed by the current names, so the list passed by
	 * the caller is never modified. A list that already starts with CAMERA (notifyDataSetChanged)
	 * keeps that one. A null list gives a grid holding only the camera cell.
	 */
	private void addCamera() {
		if (images == null) {
			images = new ArrayList<>();
		}
		List<String> imagesT = new ArrayList<>();
		// E.g. ["a.jpg"] becomes ["camera","a.jpg"], and a second run on that result leaves it
		// unchanged.
		if (images.isEmpty() || !CAMERA.equals(images.get(0))) {
			imagesT.add(CAMERA);
		}
		imagesT.addAll(images);
		images = new ArrayList<>();
		images.addAll(imagesT);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields dirPath plus "/camera" on Android, a path the adapter never loads.
		return dirPath + File.separator + images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// After construction getCount is at least 1, so in practice only a missing context returns
		// the passed view, possibly null.
		if (mContext == null || getCount() == 0) {
			return convertView;
		}

		try {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				View view = LayoutInflater.from(mContext).inflate(R.layout.papasdk_my_album_item, null);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.flag = (ImageView) view.findViewById(R.id.image_flag);
				convertView = view;
				convertView.setTag(holder);
			}
			// initial，防止重复利用导致显示错误
			holder.image.setImageResource(R.drawable.papasdk_main_normal_icon);
			holder.image.setColorFilter(null);
			// The flag is reset to unselected as well, because checkSelected only ever sets the
			// selected drawable.
			holder.flag.setImageResource(R.drawable.papasdk_pic_select_default);

			final String item = (String) getItem(position);
			if (images.get(position).equals(CAMERA)) {
				holder.image.setImageResource(R.drawable.papasdk_camera);
				holder.flag.setVisibility(View.GONE);
			} else {

				setImageByUrl(holder.image, item);
				holder.flag.setVisibility(View.VISIBLE);
				checkSelected(holder.image,holder.flag,item);
			}


		} catch (Exception e) {
			// A binding failure is only logged; the partly bound view is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	private void checkSelected(final ImageView image,ImageView flag,String path){
		if(mSelectedImages==null || mSelectedImages.size()==0){
			return;
		}
		for (int i=0;i<mSelectedImages.size();i++){
			if(mSelectedImages.get(i).equals(path)){
				flag.setImageResource(R.drawable.papasdk_pic_select_selected);
			}
		}
	}

	public class ViewHolder {
		ImageView image;
		ImageView flag;
	}

	@Override
	public void notifyDataSetChanged() {
		// Runs before super so observers read a count that already includes the camera cell.
		addCamera();
		super.notifyDataSetChanged();
	}

	public static ImageLoader imageLoader(){
		// Looked up through getInstance on every image bind rather than kept in a field.
		return ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	private void setImageByUrl(ImageView imgHead,String avatar){
		imageLoader().loadImage(avatar, imgHead);
	}
}
