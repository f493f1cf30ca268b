/*
 * Static helpers that load an image from a URL with Glide into one of three targets. The first
 * target is an ImageView shown as a center-cropped circle. The second is a plain ImageView loaded
 * through the application context. The third is a RelativeLayout whose background becomes the
 * loaded bitmap. Each call starts an asynchronous request, and the view changes only when Glide
 * delivers the bitmap.
 */
package com.yunos.childwatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yunos.childwatch.application.BaseApplication;

public class MyImageLoader {
    /**
     * Asks for a bitmap rather than a drawable, so setResource below receives raw pixels it can
     * wrap in a rounded drawable.
     */
    public static void loadImage(final Context mContext, String url, final ImageView myImageView) {
        Glide.with(mContext).load(url)
                .asBitmap().centerCrop().into(new BitmapImageViewTarget(myImageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                // setCircular clips the drawable to a circle, and the center crop before it gives
                // the image square-filling content.
                circularBitmapDrawable.setCircular(true);
                myImageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * Uses the application context instead of a caller context, so the request is tied to the
     * application rather than to a screen.
     */
    public static void loadImage(String url, ImageView myImageView) {
        Glide.with(BaseApplication.getAppContext()).load(url).into(myImageView);
    }

    /**
     * Layouts cannot be Glide view targets here, so a SimpleTarget receives the bitmap and applies
     * it by hand.
     */
    public static void loadImage(Context context, String url, final RelativeLayout relativeLayout) {
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                Drawable drawable = new BitmapDrawable(bitmap);
                // Replaces any existing background once the bitmap arrives.
                relativeLayout.setBackground(drawable);
            }
        };
        Glide.with(context).load(url).asBitmap().into(target);
    }
}
