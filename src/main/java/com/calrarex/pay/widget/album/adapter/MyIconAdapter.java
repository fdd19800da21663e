/*
 * Supplies cells for an icon-picking grid whose first position is a camera entry and whose other
 * positions are file names under dirPath. getView reuses one holder per row, resets the image to a
 * placeholder, then shows either the camera drawable or hands the full path from getItem to the
 * shared ImageLoader. addCamera runs at construction and on each notifyDataSetChanged, keeping one
 * camera entry at index 0 of the adapter's own copy of the list.
 */
package com.calrarex.pay.widget.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrarex.pay.R;
import com.calrarex.pay.widget.SquareLayout;
import com.calrarex.pay.widget.album.lib.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyIconAdapter extends BaseAdapter {
    /**
     * getView tests the raw name, not the joined path, against this to choose the camera cell.
     */
    public static final String CAMERA = "camera";
    private Context mContext;
    private List<String> images;
    private String dirPath;

    public MyIconAdapter(Context context, List<String> mImages, String path) {
        this.mContext = context;
        this.images = mImages;
        this.dirPath = path;
        addCamera();
    }

    /**
     * Copies into a new list with CAMERA at index 0, so the caller's list is left untouched; a list
     * that already starts with CAMERA (notifyDataSetChanged) keeps that one. Null becomes a
     * camera-only list.
     */
    private void addCamera() {
        if (images == null) {
            images = new ArrayList<>();
        }
        List<String> imagesT = new ArrayList<>();
        // E.g. ["x.png"] becomes ["camera","x.png"]; a second run on that list leaves it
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
        // getCount is at least 1 after construction, so only a missing context returns the passed
        // view, possibly null.
        if (mContext == null || getCount() == 0) {
            return convertView;
        }

        try {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                View view = LayoutInflater.from(mContext).inflate(R.layout.papasdk_choose_icon_item, null);
                holder.itemImage = (ImageView) view.findViewById(R.id.itemImage);
                // The square container is kept in the holder but not touched while binding.
                holder.itemLayout = (SquareLayout) view.findViewById(R.id.itemLayout);

                convertView = view;
                convertView.setTag(holder);
            }
            // initial，防止重复利用导致显示错误
            holder.itemImage.setImageResource(R.drawable.papasdk_main_normal_icon);
            // Clears any color filter a recycled row kept from an earlier position.
            holder.itemImage.setColorFilter(null);

            final String item = (String) getItem(position);
            if (images.get(position).equals(CAMERA)) {
                holder.itemImage.setImageResource(R.drawable.papasdk_camera);
            } else {
                setImageByUrl(holder.itemImage, item);
                holder.itemImage.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            // A binding failure is only logged; the view is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView itemImage;
        SquareLayout itemLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        addCamera();
        // addCamera first so the count observers read already includes the camera cell.
        super.notifyDataSetChanged();
    }

    public static ImageLoader imageLoader(){
        return ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    private void setImageByUrl(ImageView imgHead,String avatar){
        imageLoader().loadImage(avatar, imgHead);
    }
}
