/*
 * Shows a list of Image entries as swipeable, zoomable pages, drawing each page from a pool of
 * four PhotoView objects made up front. instantiateItem takes a view from the pool, starts a Glide
 * load from the image's file path and returns that view as the page key; destroyItem clears it and
 * puts it back. GIFs load straight into the view with fit-centre scaling. Other images load as
 * bitmaps and go through displayBitmap, which picks centre-crop or fit-centre from the aspect
 * ratios and, for tall images, shifts PhotoView's base matrix by reflection.
 */
package com.meltenix.imagepicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.picker.util.BitmapUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.meltenix.imagepicker.entry.Image;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Image preview Adapter
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Pool of idle page views: instantiateItem takes from the front and destroyItem appends, so a
     * free view must be waiting whenever a page is created, since remove(0) on an empty list
     * throws.
     */
    private List<PhotoView> scrapViews = new ArrayList<>(4);
    private Context context;
    public List<Image> images;

    public ImagePagerAdapter(Context context, List<Image> images) {
        this.context = context;
        // context is assigned first because each PhotoView is built from it; images may be null,
        // which getCount reports as zero pages.
        createPhotoViews();
        this.images = images;
    }

    private OnImageClickListener listener;

    // Shifts PhotoView's private base matrix vertically and re-applies it
    private void adjustMatrixOffset(PhotoView photoView, float offset) {
        PhotoViewAttacher attacher = photoView.getAttacher();
        try {
            // mBaseMatrix and resetMatrix are private members of PhotoViewAttacher; any lookup or
            // call failure is caught and printed, leaving the plain centre crop already set.
            Field baseMatrixF = PhotoViewAttacher.class.getDeclaredField("mBaseMatrix");
            baseMatrixF.setAccessible(true);
            Matrix baseMatrix = (Matrix) baseMatrixF.get(attacher);
            baseMatrix.postTranslate(0, offset);
            Method method = PhotoViewAttacher.class.getDeclaredMethod("resetMatrix");
            method.setAccessible(true);
            method.invoke(attacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createPhotoViews() {
        for (int i = 0; i < 4; i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setAdjustViewBounds(true);
            scrapViews.add(photoView);
        }
    }

    /**
     * Ratios are height over width. Example: a 1000x3000 bitmap in a 1080x1920 view gives 3.0
     * against about 1.78, so centre-crop is used; at the view's width the bitmap is 3240 tall, and
     * the offset (3240 - 1920) / 2 = 660 undoes the centring so the top of the image shows.
     */
    private void displayBitmap(PhotoView photoView, Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        if (bitmap != null) {
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            int vWidth = photoView.getWidth();
            int vHeight = photoView.getHeight();
            // A view not yet laid out reports zero size; the bitmap is still set, but the scale
            // type stays as it was.
            if (bWidth != 0 && bHeight != 0 && vWidth != 0 && vHeight != 0) {
                float bRatio = bHeight * 1.0f / bWidth;
                float vRatio = vHeight * 1.0f / vWidth;
                if (bRatio > vRatio) {
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    float offset = (bHeight * 1.0f * vWidth / bWidth - vHeight) / 2.0f;
                    adjustMatrixOffset(photoView, offset);
                } else {
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof PhotoView) {
            PhotoView photoView = ((PhotoView) object);
            // The drawable is cleared before the view returns to the pool, so an idle view holds
            // no old bitmap.
            photoView.setImageDrawable(null);
            scrapViews.add(photoView);
            container.removeView(photoView);
        }

    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pooled view itself is the page key, matched by identity in isViewFromObject.
        final PhotoView photoView = scrapViews.remove(0);
        final Image image = images.get(position);
        container.addView(photoView);
        if (image.isGif()) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context)
                    .load(new File(image.getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(photoView);
        } else {
            // Bitmaps larger than 8192 on either side pass through BitmapUtils.scaleDown before
            // display; smaller ones are shown as decoded.
            Glide.with(context).asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(new File(image.getPath()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int bitmapWidth = resource.getWidth();
                            int bitmapHeight = resource.getHeight();
                            int maxWidth = 8192;
                            int maxHeight = 8192;
                            if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {

                                Bitmap bitmap = BitmapUtils.scaleDown(resource, maxWidth,
                                        maxHeight);
                                displayBitmap(photoView, bitmap);
                            } else {
                                displayBitmap(photoView, resource);
                            }
                        }
                    });
        }
        // The listener is read at tap time, so one set after the page was built still applies;
        // position and image are those captured when the page was created.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(position, image);
                }
            }
        });
        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnImageClickListener {
        void onImageClick(int pos, Image image);
    }

}
