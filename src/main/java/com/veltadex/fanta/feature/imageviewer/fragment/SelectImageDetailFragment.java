/*
 * Shows a swipeable full-screen preview of a list of image URIs, with a "position/total" counter,
 * a checkbox that adds the visible image to or removes it from the selection list, and a done
 * button that shows that list's size against a cap. newInstance stores the list, the start index
 * and the cap before any view exists. initViews then builds the pager, takes the selection list
 * from the activity's getSelectedImages, and syncs the counter, checkbox and button. The page
 * listener keeps currentIndex in step with the visible page, so a checkbox tap acts on the image
 * being shown.
 */
package com.veltadex.fanta.feature.imageviewer.fragment;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.imageviewer.BaseFragment;
import com.veltadex.fanta.feature.imageviewer.util.ImageCachePaths;

import java.util.List;

/**
 * 大图预览
 */
public class SelectImageDetailFragment extends BaseFragment {

    private static final String TAG = SelectImageDetailFragment.class.getSimpleName();

    private List<Uri> imageUris;
    private List<Uri> selectedImages;
    /**
     * Cached from imageUris.size() in setImageUris; both the pager count and the "/total" text
     * read it.
     */
    private int imageCount;

    private TextView doneButton;
    private TextView toolbarText;
    private ImageView checkBox;

    /**
     * Starts as the index passed to newInstance, then follows onPageSelected; the checkbox handler
     * reads it to pick the image to toggle.
     */
    private int currentIndex = 0;
    /**
     * The default cap is 3; newInstance replaces it only with a positive value.
     */
    private int maxCount = 3;

    public static SelectImageDetailFragment newInstance(List<Uri> imageUris,
                                                        int position,
                                                        int maxCount) {
        SelectImageDetailFragment fragment = new SelectImageDetailFragment();
        fragment.setImageUris(imageUris);
        fragment.setCurrentIndex(position);
        // A maxCount of 0 or -1 is ignored here, so the cap stays at 3.
        if (maxCount > 0) {
            fragment.maxCount = maxCount;
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_selectimagedetail;
    }

    @Override
    protected void initViews() {
        View toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setAlpha(1.0f);
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.color_b23a3d40));
        toolbarText = (TextView) rootView.findViewById(R.id.toolbar_text);
        rootView.findViewById(R.id.topbar_leftimage).setOnClickListener(clickListener);
        doneButton = (TextView) rootView.findViewById(R.id.topbar_rightbtn);
        doneButton.setOnClickListener(clickListener);
        checkBox = (ImageView) rootView.findViewById(R.id.post_selectimage_bottombar_checkbox);
        checkBox.setOnClickListener(clickListener);
        // The toolbar's own id matches no case in clickListener, so taps on it are consumed
        // without effect.
        toolbar.setOnClickListener(clickListener);
        rootView.findViewById(R.id.post_selectimage_bottombar).setOnClickListener(clickListener);//吞掉该事件
        // Keeps the toolbar drawn above the pager, which shares the same root layout.
        rootView.findViewById(R.id.toolbar).bringToFront();

        ViewPager vpImageList = (ViewPager) rootView.findViewById(R.id.post_image_viewpager);
        vpImageList.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageCount;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The page is inflated without a parent and added by hand below; the returned view
                // itself is the page key, which is why isViewFromObject compares identity.
                View layout = LayoutInflater.from(activity).inflate(R.layout.item_image_detail, null);
                ImageView iv = (ImageView) layout.findViewById(R.id.image);
                String fileUri = Uri.decode(imageUris.get(position).toString());
                ImageLoader.getInstance().displayImage(fileUri, iv, ImageCachePaths.IMAGE_DISPLAY_OPTIONS);
                container.addView(layout);
                return layout;
            }
        });
        vpImageList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pagePosition) {
                currentIndex = pagePosition;
                updateIndicator(pagePosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Must run before updateIndicator and updateDoneButton, which both call contains or size
        // on selectedImages.
        selectedImages = activity.getSelectedImages();
        updateIndicator(currentIndex);
        updateDoneButton();
        // The counter and checkbox for the start index were already set explicitly just above.
        vpImageList.setCurrentItem(currentIndex);
    }

    /**
     * 更新顶部指示器
     */
    private void updateIndicator(int position) {
        // For example, position 0 of 5 images shows "1/5".
        toolbarText.setText((position + 1) + "/" + imageCount);
        Uri imageUri = imageUris.get(position);
        if (selectedImages.contains(imageUri)) {
            checkBox.setImageResource(R.drawable.post_selectimage_checker_selected);
        } else {
            checkBox.setImageResource(R.drawable.post_selectimage_checker_unselected);
        }
    }

    /**
     * 更新确认按钮
     */
    public void updateDoneButton() {
        if (selectedImages.size() != 0) {
            // For example, 2 selected with a cap of 3 shows "完成2/3"; an empty selection dims the
            // button to half alpha and makes it unclickable.
            doneButton.setText("完成" + selectedImages.size() + "/" + maxCount);
            doneButton.setAlpha(1.0f);
            doneButton.setClickable(true);
        } else {
            doneButton.setText("完成");
            doneButton.setAlpha(0.5f);
            doneButton.setClickable(false);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.post_selectimage_bottombar_checkbox:// 选中/取消选中
                    Uri imageUri = imageUris.get(currentIndex);
                    if (selectedImages.contains(imageUri)) {//已经选中图片——>取消
                        checkBox.setImageResource(R.drawable.post_selectimage_checker_unselected);
                        selectedImages.remove(imageUri);
                    } else {// 选中
                        // Once the selection is at the cap, a tap on an unchecked image is ignored
                        // and the checkbox stays unchecked.
                        if (selectedImages.size() < maxCount) {
                            checkBox.setImageResource(R.drawable.post_selectimage_checker_selected);
                            selectedImages.add(imageUri);
                        }
                    }
                    updateDoneButton();
                    break;
                case R.id.topbar_leftimage:// 返回
                    activity.onBackPressed();
                    break;
                case R.id.topbar_rightbtn:// 完成
                    // The result is handed back before the activity finishes.
                    activity.returnResult();
                    activity.finish();
                    break;
            }
        }
    };

    private void setImageUris(List<Uri> imageUris) {
        this.imageUris = imageUris;
        this.imageCount = this.imageUris.size();
    }

    private void setCurrentIndex(int position) {
        this.currentIndex = position;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
