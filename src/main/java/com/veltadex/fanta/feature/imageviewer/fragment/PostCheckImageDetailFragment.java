/*
 * Shows a list of image URIs as full-screen pages in a ViewPager, with one dot per image and an
 * "n/total" title that updateIndicator keeps in step with the selected page. The list is a private
 * copy set through newInstance, and it must be set before initView runs, since the dots and the
 * pager are built from it. The delete button removes the current image from the list, its dot and
 * the pager, then posts a DELETE_SINGLE_IMAGE message on EventBus carrying the deleted URI and
 * sourceType. A long press on a page saves the shown bitmap as a JPEG under external storage and
 * asks the media scanner to index it.
 */
package com.veltadex.fanta.feature.imageviewer.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.imageviewer.util.ImageCachePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostCheckImageDetailFragment extends BaseFragment {
    private static final String className = PostCheckImageDetailFragment.class.getSimpleName();

    /**
     * initialPosition is the first page shown; currentPosition follows onPageSelected and is the
     * index that delete acts on.
     */
    private int initialPosition;
    private int currentPosition = 0;
    private boolean showDelete = true;

    private List<Uri> imageUris;
    private TextView pageIndicator;
    private ViewPager viewPager;
    private ViewGroup dotsLayout;
    private List<ImageView> dotViews;

    private View rightButton;

    /**
     * Only used as arg1 of the delete message, passed through unchanged.
     */
    private int sourceType;

    public static PostCheckImageDetailFragment newInstance(int initialPosition, List<Uri> imageUris, boolean showDelete, int sourceType) {
        PostCheckImageDetailFragment fragment = new PostCheckImageDetailFragment();
        fragment.setSourceType(sourceType);
        fragment.setInitialPosition(initialPosition);
        fragment.setImageUris(imageUris);
        fragment.setShowDelete(showDelete);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_imagedetail;
    }

    @Override
    protected void initView() {
        pageIndicator = (TextView) rootView.findViewById(R.id.toolbar_text);
        // Keeps the toolbar drawn above the pager, which is added later in the layout.
        rootView.findViewById(R.id.toolbar).bringToFront();
        rightButton = rootView.findViewById(R.id.topbar_rightbtn);
        rightButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.topbar_leftimage).setOnClickListener(clickListener);
        rootView.findViewById(R.id.toolbar).setOnClickListener(clickListener);
        dotsLayout = (ViewGroup) rootView.findViewById(R.id.post_image_dotslayout);
        // With more than 10 images the dots are hidden; INVISIBLE keeps their space, and the text
        // counter still shows the position.
        if (imageUris.size() > 10) {
            dotsLayout.setVisibility(View.INVISIBLE);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.post_image_viewpager);
        dotViews = new ArrayList<>();
        // Dot i belongs to image i; delete removes both at the same index, which keeps the two
        // lists the same length.
        for (int i = 0; i < imageUris.size(); i++) {
            ImageView dotView = new ImageView(activity);
            dotViews.add(i, dotView);
            dotViews.get(i).setBackgroundResource(R.drawable.post_image_whitedot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.image_detail_dot_indicator_padding);
            params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.image_detail_dot_indicator_padding);
            dotsLayout.addView(dotViews.get(i), params);
        }

        if (showDelete) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        final Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_image);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUris.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Inflated without a parent because this method adds the view to the container
                // itself further down.
                View imageLayout = LayoutInflater.from(activity).inflate(R.layout.item_image_detail, null);
                final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // If the URI string contains ".com/", everything after it becomes the file
                        // name, subfolders included; otherwise the last path segment is used. For
                        // example, a trailing "a/b.png" after ".com/" gives <external
                        // storage>/a/b.png.jpg.
                        String imageString = imageUris.get(position).toString();
                        File baseDir = Environment.getExternalStorageDirectory();
                        int hostEnd = imageString.indexOf(".com/");
                        String fileName = hostEnd >= 0 ? imageString.substring(hostEnd + 5) : imageUris.get(position).getLastPathSegment();
                        String filePath = baseDir.getAbsolutePath() + "/" + fileName + ".jpg";
                        // The canonical-path check blocks names whose ".." parts would resolve
                        // outside external storage; such presses do nothing.
                        if (isInsideDirectory(baseDir, new File(filePath))) {
                            saveImage(imageView, filePath);
                        }
                        return true;
                    }
                });
                final ImageView loadingView = (ImageView) imageLayout.findViewById(R.id.image_view_loading);
                // The loading spinner runs while the image loads and is hidden on failure,
                // completion or cancel alike.
                ImageLoader.getInstance().displayImage(Uri.decode(imageUris.get(position).toString()), imageView, ImageCachePaths.DETAIL_OPTIONS, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startAnimation(loadingAnimation);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                });
                container.addView(imageLayout);
                return imageLayout;
            }

            // POSITION_NONE makes notifyDataSetChanged rebuild every page. This is needed after a
            // delete, because each page's long-press closure holds a fixed position that shifts
            // once an earlier image is removed.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateIndicator(i);
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The explicit updateIndicator makes the dots and the title match the first page without
        // relying on a page-selected callback.
        viewPager.setCurrentItem(initialPosition);
        updateIndicator(initialPosition);
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }


    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The URIs are copied so that deletions here never change the caller's list; a null or empty
     * argument leaves an empty list.
     */
    public void setImageUris(List<Uri> imageUris) {
        this.imageUris = new ArrayList<>();
        if (imageUris != null && !imageUris.isEmpty()) {
            for (Uri uri : imageUris) {
                this.imageUris.add(uri);
            }
        }
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topbar_leftimage:
                    activity.onBackPressed();
                    break;
                case R.id.topbar_rightbtn:
                    // The URI is captured before removal so that it can go out in the message. The
                    // list and the dots drop the same index, and the indicator is redrawn at that
                    // index, which now holds the next image. For example, deleting index 0 of 3
                    // images shows "1/2".
                    Uri uri = imageUris.get(currentPosition);
                    imageUris.remove(currentPosition);
                    dotsLayout.removeView(dotViews.get(currentPosition));
                    dotViews.remove(currentPosition);
                    updateIndicator(currentPosition);
                    viewPager.getAdapter().notifyDataSetChanged();
                    // Once the last image is gone the screen closes, but the delete message below
                    // is still posted.
                    if (imageUris.size() == 0) {
                        activity.onBackPressed();
                    }
                    // what carries the enum ordinal, arg1 carries sourceType and obj carries the
                    // removed URI, for whatever EventBus subscribers handle it.
                    Message message = Message.obtain();
                    message.what = ActivityEvent.DELETE_SINGLE_IMAGE.ordinal();
                    message.arg1 = sourceType;
                    message.obj = uri;
                    EventBus.INSTANCE.post(message);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exactly one dot is marked selected when index is in range. The total comes from the dot
     * count, which delete keeps equal to the image count.
     */
    private void updateIndicator(int index) {
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == index)
                dotViews.get(i).setSelected(true);
            else
                dotViews.get(i).setSelected(false);
        }
        pageIndicator.setText((index + 1) + "/" + dotViews.size());
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
     * keeps a sibling such as "/sdcard2" from matching the base "/sdcard". Any failure to resolve
     * a path counts as outside, so nothing is saved.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only a BitmapDrawable is saved; other drawables and a still-empty view are ignored without a
     * message.
     */
    private void saveImage(ImageView imageView, String filePath) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            // Null Drawable
        } else if (!(drawable instanceof BitmapDrawable)) {
            // Not a bitmap drawable
        } else {
            File file = new File(filePath);
            if (!file.isDirectory()) {
                // An existing file is never overwritten; the user only gets a toast.
                if (file.exists()) {
                    showToast("图片已存在");
                } else {
                    try {
                        // The parent folders are created first, because the derived name may
                        // contain subfolders.
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Uri uri = Uri.fromFile(file);
                        // The scan broadcast asks the media scanner to index the new file, so it
                        // appears in the gallery.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        showToast("图片保存成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片保存失败");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
