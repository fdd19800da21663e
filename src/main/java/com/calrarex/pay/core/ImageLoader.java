/*
 * Loads images into ImageView instances through Glide, and most overloads fill in defaults before
 * passing to the five-argument load. Each ImageView path first asks loadSystemImage whether the
 * string is one of the built-in icon names. If it is, that method starts a Glide load of the
 * bundled drawable and the caller stops; otherwise a Glide request for the string is built, given
 * options and bound to the view. Exceptions raised while building or starting a request are
 * printed and swallowed, so callers get no error signal.
 */
package com.calrarex.pay.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.calrarex.pay.R;

public class ImageLoader {

    /**
     * Core loader. A placeHolderId of 0 selects the default normal icon, so 0 cannot mean "no
     * placeholder" here; loadNoPlaceholder covers that case. When StringUtils.isEmpty reports the
     * url empty, or the view is null, it returns without touching the view.
     */
    public static void load(ImageView imageView, int placeHolderId, String url, BitmapTransformation transformation, RequestListener requestListener){
        if(StringUtils.isEmpty(url) || imageView == null)
            return;

        Context context = imageView.getContext();
        try {
            boolean isSystemImage = loadSystemImage(imageView, url);
            if(!isSystemImage){
                DrawableTypeRequest<String> request = Glide.with(context).load(url);
                if(request != null){
                    if(placeHolderId != 0)
                        request.placeholder(placeHolderId);
                    else
                        request.placeholder(R.drawable.papasdk_main_normal_icon);
                    if(transformation != null)
                        request.transform(transformation);

                    if(requestListener != null)
                        request.listener(requestListener);

                    // Nothing is bound to the view until into is called, so the placeholder,
                    // transformation and listener must all be set on the request before this line.
                    request.into(imageView);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the core load, but it sets no placeholder drawable of its own.
     */
    public static void loadNoPlaceholder(ImageView imageView, String url, BitmapTransformation transformation, RequestListener requestListener){
        if(StringUtils.isEmpty(url) || imageView == null)
            return;

        Context context = imageView.getContext();
        try {
            boolean isSystemImage = loadSystemImage(imageView, url);
            if(!isSystemImage){
                DrawableTypeRequest<String> request = Glide.with(context).load(url);
                if(request != null){
                    if(transformation != null)
                        request.transform(transformation);

                    if(requestListener != null)
                        request.listener(requestListener);

                    request.into(imageView);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void load(ImageView imageView, String url, BitmapTransformation transformation){
        ImageLoader.load(imageView, 0, url, transformation, null);
    }

    public static void load(ImageView imageView, int placeHolderId, String url, BitmapTransformation transformation){
        ImageLoader.load(imageView, placeHolderId, url, transformation, null);
    }

    public static void load(ImageView imageView, int placeHolderId){
        // The full load returns at once for a null url, so the placeholder is set here.
        if(imageView != null)
            imageView.setImageResource(placeHolderId);
        ImageLoader.load(imageView, placeHolderId, null, null,null);
    }

    public static void load(ImageView imageView, int placeHolderId, String url){
        ImageLoader.load(imageView, placeHolderId, url, null, null);
    }

    public static void load(ImageView imageView, String url, RequestListener requestListener){
        ImageLoader.load(imageView, 0, url, null, requestListener);
    }

    public static void load(ImageView imageView, String url){
        ImageLoader.load(imageView, 0, url, null, null);
    }

    /**
     * Returns an unbound bitmap request for the caller to finish with into or further options. It
     * skips the system-icon check, so a system name reaches Glide as a plain string. The result is
     * null when building the request throws.
     */
    public static BitmapRequestBuilder<String, Bitmap> load(Context context, String url){
        BitmapRequestBuilder<String, Bitmap> request = null;
        try {
            request = Glide.with(context).load(url).asBitmap().placeholder(R.drawable.papasdk_main_normal_icon);
        }catch(Exception e){
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Decodes the image as a Bitmap and hands it to setImageBitmap through a custom
     * ImageViewTarget, while load goes through Glide's drawable request. It does no empty-url
     * check of its own.
     */
    public static void loadAsBitmap(ImageView imageView, String url){
        try {
            if(imageView == null)
                return;

            boolean isSystemImage = ImageLoader.loadSystemImage(imageView, url);
            if(isSystemImage)
                return;

            Glide.with(imageView.getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.papasdk_main_normal_icon)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        // Overriding setResource places the decoded bitmap directly on the view
                        // held by the target.
                        @Override
                        protected void setResource(Bitmap resource) {
                            ImageView imgView = this.view;
                            imgView.setImageBitmap(resource);
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the two-argument loadAsBitmap, but with the caller's placeholder. resID is passed as
     * given, with no fallback to the default icon for 0.
     */
    public static void loadAsBitmap(ImageView imageView, int resID, String url){
        try {
            if(imageView == null)
                return;

            boolean isSystemImage = ImageLoader.loadSystemImage(imageView, url);
            if(isSystemImage)
                return;

            Glide.with(imageView.getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(resID)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            ImageView imgView = this.view;
                            imgView.setImageBitmap(resource);
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the eight system_N names to bundled drawables by exact, case-sensitive string match.
     * For example "system_5" picks papasdk_icon21. On a match it starts the Glide load itself and
     * returns true, so callers must skip their own load. Any other string, including
     * "system_admin_1", leaves resourceID at 0 and returns false without touching the view. A null
     * view returns false before the url is read.
     */
    public static boolean loadSystemImage(ImageView imageView, String url){
        if(imageView == null)
            return false;

        int resourceID = 0;

        if(url.equals(UserIconName.system_1.name()))
            resourceID = R.drawable.papasdk_icon11;
        else if(url.equals(UserIconName.system_2.name()))
            resourceID = R.drawable.papasdk_icon12;
        else if(url.equals(UserIconName.system_3.name()))
            resourceID = R.drawable.papasdk_icon13;
        else if(url.equals(UserIconName.system_4.name()))
            resourceID = R.drawable.papasdk_icon14;
        else if(url.equals(UserIconName.system_5.name()))
            resourceID = R.drawable.papasdk_icon21;
        else if(url.equals(UserIconName.system_6.name()))
            resourceID = R.drawable.papasdk_icon22;
        else if(url.equals(UserIconName.system_7.name()))
            resourceID = R.drawable.papasdk_icon23;
        else if(url.equals(UserIconName.system_8.name()))
            resourceID = R.drawable.papasdk_icon24;

        // The string counts as handled even when the Glide call throws, so callers never retry it
        // as a URL.
        if(resourceID != 0){
            try {
                Glide.with(imageView.getContext()).load(resourceID).asBitmap().placeholder(R.drawable.papasdk_main_normal_icon).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Constants are compared to the url through name(), so renaming one changes which strings are
     * treated as built-in icons.
     */
    public enum UserIconName{
        system_1,
        system_2,
        system_3,
        system_4,
        system_5,
        system_6,
        system_7,
        system_8,
        system_admin_1
    }
}
