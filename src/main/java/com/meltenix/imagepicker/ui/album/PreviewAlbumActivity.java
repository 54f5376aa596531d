/*
 * Shows a full-screen, swipeable preview of album images, started for a result from a picker
 * screen, where the user marks or unmarks the current image and confirms or backs out. launch
 * hands over the image list and the selection list through static fields and the limits through
 * Intent extras; onCreate takes those lists, clears the statics, builds the views and wires the
 * pager. Selection changes go to the same list object the caller passed in, so the caller sees
 * them. Tapping a page slides the top and bottom bars away or back, and finish always reports
 * whether confirm was pressed.
 */
package com.meltenix.imagepicker.ui.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.meltenix.imagepicker.BaseActivity;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.adapter.album.AlbumPagerAdapter;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.ui.ImageSelectorActivity;
import com.meltenix.imagepicker.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewAlbumActivity extends BaseActivity {
    private static final String TAG = PreviewAlbumActivity.class.getSimpleName();
    /**
     * Hand-off slots for the lists, too large or live to pass in an Intent; launch fills them and
     * onCreate reads and nulls them, so they only hold a value between those two calls.
     */
    private static ArrayList<ThumbnailBean> incomingThumbnails;
    private static ArrayList<ThumbnailBean> incomingSelected;

    private MyViewPager viewPager;
    private TextView indicatorText;
    private TextView picNameText;
    private TextView confirmText;
    private FrameLayout confirmButton;
    private TextView selectText;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    /**
     * All images being previewed, in pager order; a pager position is an index into this list.
     */
    private ArrayList<ThumbnailBean> thumbnails;
    /**
     * Received by reference from launch, not copied, so each add, remove or clear here changes the
     * caller's own selection list.
     */
    private ArrayList<ThumbnailBean> selectedThumbnails;
    private boolean isSingle;
    /**
     * Zero or less means no upper limit on selections, both in the label and in
     * toggleCurrentSelection.
     */
    private int maxSelectCount;
    private BitmapDrawable checkedDrawable;
    private BitmapDrawable uncheckedDrawable;
    /**
     * Shared by the tap handler, hideBars, showBars and the hide animation's end callback; it
     * flips as soon as a hide or show begins, not when its animation ends.
     */
    private boolean barsVisible = true;
    /**
     * Set to true only by the confirm button, then read by finish to fill the result.
     */
    private boolean isConfirmed = false;

    /**
     * Builds the confirm label from the selection size: zero disables the button with a prompt,
     * single mode shows a plain label, and multi mode shows the count, e.g. count 2 with max 9
     * gives "导入(2/9)" and count 2 with no limit gives "导入(2)".
     */
    private void updateConfirmButton(int count) {
        if (count == 0) {
            confirmText.setText("请选择至少一张导入");
            confirmText.setEnabled(false);
            confirmText.setBackgroundResource(R.drawable.btn_bg_disable);
        } else {
            confirmText.setEnabled(true);
            confirmText.setBackgroundResource(R.drawable.btn_bg_main);
            if (isSingle) {
                confirmText.setText("导入");
            } else {
                if (maxSelectCount > 0) {
                    confirmText.setText("导入(" + count + "/" + maxSelectCount + ")");
                } else {
                    confirmText.setText("导入(" + count + ")");
                }
            }
        }
    }

    /**
     * Gives the status bar a white background with dark icons (LIGHT_STATUS_BAR), while
     * LAYOUT_FULLSCREEN lets the content draw under it; the top bar's margin from initView keeps
     * it below the status bar.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    Color.WHITE);
        }
    }

    /**
     * With true the status bar shows over the content; with false FULLSCREEN also hides it, which
     * hideBars uses once the bars have slid out.
     */
    private void setImmersiveBars(boolean showStatusBar) {
        if (showStatusBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * The status bar comes back at once; the slide-in is posted 100 ms later. Each bar animates
     * from its current translation to 0, so a show during an unfinished hide starts from wherever
     * the bar is.
     */
    private void showBars() {
        barsVisible = true;
        setImmersiveBars(true);
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topBar != null) {
                    ObjectAnimator top = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getTranslationY(), 0f).setDuration(300);
                    top.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (topBar != null) {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    top.start();
                    ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), 0f).setDuration(300).start();
                }
            }
        }, 100);
    }

    /**
     * Reads the platform's status_bar_height dimension by name; if the system has no such resource
     * the lookup gives 0 and so does the result.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the value passed in; the confirm click uses it before finish, which reads the flag.
     */
    public static boolean setConfirmed(PreviewAlbumActivity previewAlbumActivity, boolean confirmed) {
        previewAlbumActivity.isConfirmed = confirmed;
        return confirmed;
    }

    /**
     * These static wrappers let the anonymous listeners below reach the private members through an
     * explicit instance.
     */
    public static void toggleSelectionFor(PreviewAlbumActivity previewAlbumActivity) {
        previewAlbumActivity.toggleCurrentSelection();
    }

    public static RelativeLayout getTopBar(PreviewAlbumActivity previewAlbumActivity) {
        return previewAlbumActivity.topBar;
    }

    /**
     * Must run after setContentView and after the lists are taken over in onCreate, since it reads
     * selectedThumbnails to set the confirm button's first state.
     */
    private void initView() {
        viewPager = findViewById(R.id.vp_image);
        indicatorText = findViewById(R.id.tv_indicator);
        picNameText = findViewById(R.id.tv_pic_name);
        confirmText = findViewById(R.id.tv_confirm);
        confirmButton = findViewById(R.id.btn_confirm);
        selectText = findViewById(R.id.tv_select);
        topBar = findViewById(R.id.rl_top_bar);
        bottomBar = findViewById(R.id.rl_bottom_bar);


        // fill status bar height
        RelativeLayout.LayoutParams topBarParam = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        // Because the window lays out full-screen, the top bar is pushed down by the status bar
        // height so it is not hidden under it.
        topBarParam.topMargin = getStatusBarHeight(this);
        topBar.setLayoutParams(topBarParam);

        // Only the enabled state and background are set here; the label text comes later from
        // refreshSelectionState.
        if (isListEmpty(selectedThumbnails)) {
            confirmText.setEnabled(false);
            confirmText.setBackgroundResource(R.drawable.btn_bg_disable);
        } else {
            confirmText.setEnabled(true);
            confirmText.setBackgroundResource(R.drawable.btn_bg_main);
        }
    }

    public static RelativeLayout getBottomBar(PreviewAlbumActivity previewAlbumActivity) {
        return previewAlbumActivity.bottomBar;
    }

    public static void applyImmersive(PreviewAlbumActivity previewAlbumActivity, boolean showStatusBar) {
        previewAlbumActivity.setImmersiveBars(showStatusBar);
    }

    public static boolean isBarsVisible(PreviewAlbumActivity previewAlbumActivity) {
        return previewAlbumActivity.barsVisible;
    }

    public static void hideBarsFor(PreviewAlbumActivity previewAlbumActivity) {
        previewAlbumActivity.hideBars();
    }

    public static void showBarsFor(PreviewAlbumActivity previewAlbumActivity) {
        previewAlbumActivity.showBars();
    }

    public static ArrayList<ThumbnailBean> getThumbnails(PreviewAlbumActivity previewAlbumActivity) {
        return previewAlbumActivity.thumbnails;
    }

    public static String getTag() {
        return TAG;
    }

    public static TextView getPicNameText(PreviewAlbumActivity previewAlbumActivity) {
        return previewAlbumActivity.picNameText;
    }

    public static TextView getIndicatorText(PreviewAlbumActivity previewAlbumActivity) {
        return previewAlbumActivity.indicatorText;
    }

    public static void refreshSelectionFor(PreviewAlbumActivity previewAlbumActivity, ThumbnailBean thumbnailBean) {
        previewAlbumActivity.refreshSelectionState(thumbnailBean);
    }

    /**
     * The checkbox icon shows whether the given item is in the selection, and the confirm label is
     * rebuilt from the new count; the drawables need the bounds set in onCreate, because
     * setCompoundDrawables uses them as given.
     */
    private void refreshSelectionState(ThumbnailBean item) {
        selectText.setCompoundDrawables(
                selectedThumbnails.contains(item) ? checkedDrawable : uncheckedDrawable,
                null, null, null);
        updateConfirmButton(selectedThumbnails.size());
    }

    /**
     * The size check guards against a pager index past the end of the list. An item already
     * selected is removed; otherwise single mode replaces the whole selection, and multi mode adds
     * it only below the limit, e.g. with max 9 and 9 selected the tap changes nothing but the
     * display is still refreshed.
     */
    private void toggleCurrentSelection() {
        int position = viewPager.getCurrentItem();
        if (thumbnails != null && thumbnails.size() > position) {
            ThumbnailBean current = thumbnails.get(position);
            if (selectedThumbnails.contains(current)) {
                selectedThumbnails.remove(current);
            } else {
                if (isSingle) {
                    selectedThumbnails.clear();
                    selectedThumbnails.add(current);
                } else if (maxSelectCount <= 0 || selectedThumbnails.size() < maxSelectCount) {
                    selectedThumbnails.add(current);
                }
            }
            refreshSelectionState(current);
        }
    }

    /**
     * The top bar slides up by its own height and the bottom bar down by its own height, both over
     * 300 ms from translation 0.
     */
    private void hideBars() {
        barsVisible = false;
        ObjectAnimator top = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight()).setDuration(300);
        top.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A show that came during the slide keeps the bars.
                if (topBar != null && !barsVisible) {
                    // GONE only after the slide, so the bar is seen moving out first; the status
                    // bar is hidden 5 ms later through applyImmersive.
                    topBar.setVisibility(View.GONE);
                    topBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyImmersive(PreviewAlbumActivity.this, false);
                        }
                    }, 5);
                }
            }
        });
        top.start();
        ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight()).setDuration(300).start();
    }

    /**
     * Back and confirm both end in finish, which sets the result; only confirm sets the flag
     * first, so the caller can tell them apart.
     */
    private void bindClickListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirmed(PreviewAlbumActivity.this, true);
                finish();
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectionFor(PreviewAlbumActivity.this);
            }
        });
    }

    private void setupPager() {
        AlbumPagerAdapter pagerAdapter = new AlbumPagerAdapter(this, thumbnails);
        viewPager.setAdapter(pagerAdapter);
        // tapping a page toggles the top and bottom bars
        pagerAdapter.setOnThumbnailClickListener(new AlbumPagerAdapter.ItemClickListener() {
            @Override
            public void onThumbnailClick(int position, ThumbnailBean file) {
                // Reads barsVisible rather than the views' visibility, so a second tap during an
                // animation reverses it right away.
                if (isBarsVisible(PreviewAlbumActivity.this)) {
                    hideBarsFor(PreviewAlbumActivity.this);
                } else {
                    showBarsFor(PreviewAlbumActivity.this);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost visible page, so the name shown follows
                // that page until the scroll settles.
                String path = getThumbnails(PreviewAlbumActivity.this).get(position).getPath();
                Log.d(PreviewAlbumActivity.getTag(), "onPageScrolled,path :" + path);
                if (!TextUtils.isEmpty(path)) {
                    // Takes the part after the last slash as the file name, e.g.
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no slash or ending in a
                    // slash leaves the old name on screen.
                    int start = path.lastIndexOf("/");
                    if (start != -1 && start != path.length() - 1) {
                        path = path.substring(start + 1);
                        getPicNameText(PreviewAlbumActivity.this).setText(path);
                    }
                }


            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based index over the total, e.g. position 2 of 10 images reads "3/10".
                getIndicatorText(PreviewAlbumActivity.this).setText(
                        (position + 1) + "/" + getThumbnails(PreviewAlbumActivity.this).size());
                String path = getThumbnails(PreviewAlbumActivity.this).get(position).getPath();
                Log.d(PreviewAlbumActivity.getTag(), "onPageScrolled,path :" + path);

                // Keeps the checkbox and confirm label in step with the page now shown, since the
                // selection state is per image.
                refreshSelectionFor(PreviewAlbumActivity.this, getThumbnails(PreviewAlbumActivity.this).get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Null and empty are treated alike, so a caller passing no selection list gets a disabled
     * confirm button.
     */
    private boolean isListEmpty(List<ThumbnailBean> list) {
        return list == null || list.size() == 0;
    }

    public static void launch(Activity activity, ArrayList<ThumbnailBean> thumbnails, ArrayList<ThumbnailBean> selectedThumbnails, boolean isSingle,
                              int max, int position) {
        // Stored statically rather than in the Intent; onCreate must run before another launch
        // overwrites these, or it will read the later lists.
        PreviewAlbumActivity.incomingThumbnails = thumbnails;
        PreviewAlbumActivity.incomingSelected = selectedThumbnails;
        Intent intent = new Intent(activity, PreviewAlbumActivity.class);
        intent.putExtra("max_select_count", max);
        intent.putExtra("is_single", isSingle);
        // The start page; onCreate moves the pager there after the adapter and listeners are set
        // up.
        intent.putExtra("position", position);
        // The caller checks this request code in onActivityResult.
        activity.startActivityForResult(intent, ImageSelectorActivity.REQUEST_PREVIEW);
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra("is_confirm", isConfirmed);
        // The result is always set, with REQUEST_PREVIEW rather than RESULT_OK, including when the
        // user backs out. The caller tells confirm from cancel by "is_confirm", which stays false
        // unless the confirm button was pressed.
        setResult(ImageSelectorActivity.REQUEST_PREVIEW, result);
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        setImmersiveBars(true);


        // Taking the lists and nulling the statics at once means a later launch always starts from
        // fresh values and this class no longer holds the lists after handing them over.
        this.thumbnails = incomingThumbnails;
        incomingThumbnails = null;
        this.selectedThumbnails = incomingSelected;
        incomingSelected = null;

        Intent intent = getIntent();
        this.maxSelectCount = intent.getIntExtra("max_select_count", 0);
        this.isSingle = intent.getBooleanExtra("is_single", false);

        Resources resources = getResources();


        // Both checkbox icons are decoded once and given explicit bounds from their bitmap size,
        // as setCompoundDrawables requires.
        Bitmap source = BitmapFactory.decodeResource(resources, R.mipmap.btn_check);
        checkedDrawable = new BitmapDrawable(resources, source);
        checkedDrawable.setBounds(0, 0, source.getWidth(), source.getHeight());

        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.btn_uncheck);
        uncheckedDrawable = new BitmapDrawable(resources, bitmap);
        uncheckedDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Runs after setContentView and before initView, which sizes the top bar against the
        // status bar that this step sets up.
        setupStatusBar();
        initView();

        bindClickListeners();
        setupPager();
        if (thumbnails == null) {
            thumbnails = new ArrayList<>();
        }

        // Sets the first state by hand because setCurrentItem below fires no page-change callback
        // when the start position is 0, the page already current.
        getIndicatorText(this).setText("1/" + thumbnails.size());
        if (thumbnails.size() > 0) {
            refreshSelectionState(thumbnails.get(0));
        }

        // For a nonzero start position the page change calls onPageSelected, which updates the
        // indicator and selection state for that image.
        viewPager.setCurrentItem(intent.getIntExtra("position", 0));
    }
}
