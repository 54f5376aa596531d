/*
 * Shows one picture or video for a preview page. The item arrives through setThumbnail, which also
 * stores it in the arguments, and onCreate reads it back from there when the field is empty.
 * onCreateView chooses a display by the item's type. Picture types are decoded by DecodeHelper
 * into a temp file and shown either through Glide in a PhotoView or in a zoomable
 * SubsamplingScaleImageView. Video types play in VideoPlayer. The player exists only for videos;
 * the owner can pause it through pausePlayer, and onDestroy stops and releases it.
 */
package com.meltenix.vectormm.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.kit.main.widget.VideoPlayer;
import app.picker.core.crypto.DecodeHelper;
import app.picker.util.PickerMode;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.vectormm.R;

public class PreviewFragment extends Fragment {
    /**
     * 标签
     */
    private static final String TAG = PreviewFragment.class.getSimpleName();
    /**
     * onCreateView dereferences this item, so setThumbnail or the arguments must supply it before
     * the view is created.
     */
    private ThumbnailBean thumbnail;
    /**
     * 上下文
     */
    private Context context;

    /**
     * Null unless the item is a video, and every use checks for null.
     */
    private VideoPlayer player;

    public void setThumbnail(ThumbnailBean thumbnail) {
        this.thumbnail = thumbnail;
        // Kept in the arguments too, so a page that the system recreates still has its item.
        Bundle args = new Bundle();
        // Call this before the fragment is added, because setArguments throws once the fragment's
        // state has been saved.
        args.putParcelable("thumbnail", thumbnail);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The field takes priority over the arguments. After recreation only the arguments hold
        // the item.
        if (thumbnail == null && getArguments() != null) {
            thumbnail = getArguments().getParcelable("thumbnail");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_album_preview, container, false);
        final SubsamplingScaleImageView imageView = rootView.findViewById(R.id.id_iv_image);
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        final PhotoView gifView = rootView.findViewById(R.id.id_iv_image_gif);
        VideoView videoView = rootView.findViewById(R.id.id_video_view);
        ImageView videoController = rootView.findViewById(R.id.id_iv_video_controller);
        //图片：GIF 与普通图片分别解码显示
        if (PickerMode.getInstance().isValidMode(thumbnail.getType())) {
            if (PickerMode.getInstance().isSingle(thumbnail.getType())) {
                // The GIF branch shows the decoded file in the PhotoView and hides the zoomable
                // view.
                DecodeHelper.decodeGif(getContext(), thumbnail, gifView, new DecodeHelper.DecodeCallback() {
                    private void loadGif(EncryptBean bean, PhotoView view) {
                        // Glide loads the decoded temp file, not the stored original.
                        Glide.with(context).load(bean.getTempPath()).into(view);
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean bean) {
                        // Decode callbacks can arrive off the main thread, so the view updates are
                        // posted back to the UI thread. A page already closed shows nothing. The
                        // activity is read once, so it can't go away between the check and the post.
                        Activity activity = PreviewFragment.this.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> loadGif(bean, gifView));
                        }
                    }

                    @Override
                    public void onDecodeFailed(String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                    }

                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }
                });
                imageView.setVisibility(View.GONE);
            } else {
                DecodeHelper.decodeImage(getContext(), thumbnail, imageView, new DecodeHelper.DecodeCallback() {
                    @Override
                    public void onDecodeSuccess(EncryptBean bean) {
                        Activity activity = PreviewFragment.this.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> imageView.setImage(ImageSource.uri(bean.getTempPath())));
                        }
                    }

                    @Override
                    public void onDecodeFailed(String msg) {
                        // On failure the placeholder image is shown instead of a blank view.
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                        imageView.setImage(ImageSource.resource(R.mipmap.home_def));
                    }

                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }
                });
                // The still-image branch hides the PhotoView and keeps the zoomable view.
                gifView.setVisibility(View.GONE);
            }
        }
        //视频
        else if (PickerMode.getInstance().isPreview(thumbnail.getType())) {
            // Both picture views are hidden, so only the video view and its controller remain.
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            player = new VideoPlayer();
            // Source type DECODE plays from the temp path; every other value plays from the
            // original path.
            if(thumbnail.getSourceType()==ThumbnailBean.DECODE) {
                player.setup(videoView, thumbnail.getTempPath(), videoController);
            }
            else player.setup(videoView, thumbnail.getPath(), videoController);
        }
        // player is only created for video types, so autoPlay starts nothing on an image.
        if (thumbnail.isAutoPlay() && player != null)
            player.start();
        return rootView;
    }

    public void pausePlayer() {
        // Does nothing on picture pages, where no player exists.
        if (player != null)
            player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is cleared after release, so a later pausePlayer call does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
