/*
 * Pages through ThumbnailBean items as zoomable images, reusing four PhotoView objects made in the
 * constructor. instantiateItem takes a view from that pool, loads the file with Glide and keeps
 * the bitmap target in the view's tag; destroyItem cancels the view's loads, clears it and returns
 * it to the pool. Non-GIF bitmaps go through displayBitmap, which chooses centre-crop with a
 * reflective matrix shift, or fit-centre. Taps reach the ItemClickListener with the page position
 * and bean.
 */
package com.meltenix.imagepicker.adapter.album;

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
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import app.picker.util.BitmapUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面 图片预览 Adapter
 */
public class AlbumPagerAdapter extends PagerAdapter {
    /**
     * instantiateItem removes from the front and destroyItem appends, so a free view must be
     * waiting whenever a page is created; remove(0) on an empty pool throws.
     */
    private List<PhotoView> scrapViews = new ArrayList<>(4);
    private Context context;
    public List<ThumbnailBean> thumbnails;

    public AlbumPagerAdapter(Context context, List<ThumbnailBean> thumbnails) {
        this.context = context;
        createPhotoViews();
        this.thumbnails = thumbnails;
    }

    private ItemClickListener listener;

    /**
     * Reaches PhotoView's private base matrix and resetMatrix by reflection, adds a vertical
     * translation after the existing centring and re-applies it; if either member is missing the
     * exception is printed and the page keeps its plain centre crop.
     */
    private void adjustMatrixOffset(PhotoView photoView, float offset) {
        PhotoViewAttacher attacher = photoView.getAttacher();
        try {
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
        for (int i = 0; i < 4; i++) {//4 个可复用的 PhotoView
            PhotoView photoView = new PhotoView(context);
            photoView.setAdjustViewBounds(true);
            scrapViews.add(photoView);
        }
    }

    /**
     * Example: a 2000x4000 bitmap in a 1000x1500 view gives 2.0 against 1.5, so centre-crop
     * applies; at the view's width the bitmap is 2000 tall, and the offset (2000 - 1500) / 2 = 250
     * moves it down to show its top edge.
     */
    private void displayBitmap(PhotoView photoView, Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        if (bitmap != null) {
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            int vWidth = photoView.getWidth();
            int vHeight = photoView.getHeight();
            // Zero sizes, as before layout, skip the scale choice and leave the earlier scale
            // type.
            if (bWidth != 0 && bHeight != 0 && vWidth != 0 && vHeight != 0) {
                float bRatio = bHeight * 1.0f / bWidth;
                float vRatio = vHeight * 1.0f / vWidth;
                //图片长宽比大于视图的长宽比，就可能出现截图的情况
                if (bRatio > vRatio) {
                    //此情况 采用 CenterCrop 的方式
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //图片宽高比，超出 PhotoView 的额度;
                    //此时图片等比放大后，上面、下面会有部分截图，
                    float offset = (bHeight * 1.0f * vWidth / bWidth - vHeight) / 2f;
                    adjustMatrixOffset(photoView, offset);
                } else {
                    //其他情况，采用 FIT_CENTER 的方式;
                    //此时图片等比缩放，会全图显示;
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page's pending load is cancelled and the drawable cleared, so a view waiting in the
        // pool keeps no bitmap and gets none late. The view is then returned for reuse by the next
        // instantiateItem.
        if (object instanceof PhotoView) {
            PhotoView photoView = ((PhotoView) object);
            Glide.with(context).clear(photoView);
            // GIF pages load straight into the view, which the first clear covers; bitmap pages
            // load into the SimpleTarget kept in the tag, which needs its own clear.
            if (photoView.getTag() instanceof Target) {
                Glide.with(context).clear((Target<?>) photoView.getTag());
            }
            photoView.setImageDrawable(null);
            scrapViews.add(photoView);
            container.removeView(photoView);
        }

    }

    public void setOnThumbnailClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pooled view itself is the page key, matched by identity in isViewFromObject.
        final PhotoView photoView = scrapViews.remove(0);
        final ThumbnailBean thumbnail = thumbnails.get(position);
        container.addView(photoView);
        if (thumbnail.isGif()) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context)
                    .load(new File(thumbnail.getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(photoView);
        } else {
            // The target is kept as the view's tag so that destroyItem can cancel it.
            photoView.setTag(Glide.with(context).asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(new File(thumbnail.getPath()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int bitmapWidth = resource.getWidth();
                            int bitmapHeight = resource.getHeight();
                            int maxWidth = 8192;
                            int maxHeight = 8192;
                            // Either side above 8192 sends the bitmap through
                            // BitmapUtils.scaleDown first.
                            if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {

                                Bitmap bitmap = BitmapUtils.scaleDown(resource, maxWidth,
                                        maxHeight);
                                displayBitmap(photoView, bitmap);
                            } else {
                                displayBitmap(photoView, resource);
                            }
                        }
                    }));
        }
        // The listener is read on each tap, so one set after the page was built still applies.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThumbnailClick(position, thumbnail);
                }
            }
        });
        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface ItemClickListener {
        void onThumbnailClick(int pos, ThumbnailBean thumbnail);
    }

}
