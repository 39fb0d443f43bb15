/*
 * Shows a full-screen pager over a list of image URIs and lets the user mark or unmark the image
 * on the current page, up to a maximum count. newInstance packs the arguments, and onRestoreState
 * unpacks them into a SelectionData model. initView then builds the choose button, the top bar and
 * the pager. Every page change runs showPage, which stores the index in the model and updates the
 * title and the choose state. Each toggle edits the model's selected list, updates the done button
 * and posts an ImageUpdate on RxBus carrying the value stored through setTotal.
 */
package com.veltadex.fanta.feature.imageviewer.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.imageviewer.model.picker.SelectionData;
import com.veltadex.fanta.feature.imageviewer.controller.params.ImageUpdate;
import com.veltadex.fanta.feature.imageviewer.view.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 预览大图界面
 *
 */
public final class SelectImageDetailFragment extends FDFragment {

	private final static String ARGS_FROM               = "args_from";
	private final static String ARGS_INDEX              = "args_index";          //用户选中的图片索引下标
	private final static String ARGS_MAX_SELECT_COUNT   = "args_max_select_count";
	private final static String ARGS_IMAGES             = "args_images";
	private final static String ARGS_SELECT_IMAGES      = "args_select_images";

	private ImageView leftImage;
	private TextView  titleText;
	private TextView  rightButton;
	private ViewPager viewPager;
	private TextView  chooseText;
	private SelectionData model;

	/**
	 * from is the value later read back with model.getTotal() and sent in each ImageUpdate. index
	 * must be a valid position in images, because showPage calls get on it.
	 */
	public static SelectImageDetailFragment newInstance(int from, int index, int maxSelectCount, ArrayList<Uri> images, ArrayList<Uri> selectImages){
		Bundle args = new Bundle();
		args.putInt(ARGS_FROM, from);
		args.putInt(ARGS_INDEX, index);
		args.putInt(ARGS_MAX_SELECT_COUNT, maxSelectCount);
		args.putParcelableArrayList(ARGS_IMAGES, images);
		args.putParcelableArrayList(ARGS_SELECT_IMAGES, selectImages);
		SelectImageDetailFragment fragment = new SelectImageDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// The model is rebuilt from the arguments alone; savedInstanceState is not read here, so
		// the page position starts again from ARGS_INDEX.
		model = new SelectionData();
		Bundle arguments = getArguments();
		if(arguments != null){
			model.setTotal(arguments.getInt(ARGS_FROM));
			model.setSelectedIndex(arguments.getInt(ARGS_INDEX));
			model.setMaxCount(arguments.getInt(ARGS_MAX_SELECT_COUNT));
			ArrayList<Uri> imges = arguments.getParcelableArrayList(ARGS_IMAGES);
			model.setAllImages(imges);
			ArrayList<Uri> selectImages = arguments.getParcelableArrayList(ARGS_SELECT_IMAGES);
			model.setSelectedImages(selectImages);
		}
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// chooseText must be found first because showPage writes to it. titleText is found in
		// initTopBar before the pager exists and can call showPage.
		initChooseButton();
		initTopBar();
		initViewPager();
	}

	private void initTopBar() {
		leftImage = (ImageView) findView(R.id.topbar_leftimage);
		titleText = (TextView) findView(R.id.toolbar_text);
		rightButton = (TextView) findView(R.id.topbar_rightbtn);

		leftImage.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);

		updateDoneButton();
		showPage(model.getSelectedIndex());

	}

	private void updateDoneButton() {
		// The null check makes this do nothing once clearRootView has dropped the views.
		if (rightButton != null){
			ArrayList<Uri> selectImages = model.getSelectedImages();
			int imageCount = selectImages.size();
			if (imageCount == 0) {
				rightButton.setClickable(false);
				rightButton.setText("完成");
				rightButton.setAlpha(0.5f);
			} else {
				rightButton.setClickable(true);
				// With 4 images selected and a maximum of 6, this reads 完成(4/6); with none
				// selected, the button is half transparent and cannot be clicked.
				rightButton.setText(String.format(Locale.getDefault(), "完成(%d/%d)", imageCount, model.getMaxCount()));
				rightButton.setAlpha(1f);
			}
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findView(R.id.view_pager_image);
		viewPager.setAdapter(new ImagePagerAdapter(model.getAllImages()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The title and choose state for this index were already set by showPage in
		// initTopBar.
		viewPager.setCurrentItem(model.getSelectedIndex());
	}

	private void initChooseButton() {
		chooseText = (TextView) findView(R.id.text_view_choose);
		chooseText.setOnClickListener(clickListener);
	}

	/**
	 * For position 0 of 12 images the title reads 1/12. The choose view is marked selected when
	 * the URI at that position is already in the selected list.
	 */
	private void showPage(int position) {
		model.setSelectedIndex(position);
		ArrayList<Uri> selectedImages = model.getSelectedImages();
		titleText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, model.getAllImages().size()));
		chooseText.setSelected(selectedImages.contains(model.getAllImages().get(position)));
	}

	private final GKOnClickListener clickListener = new GKOnClickListener() {
		@Override
		protected void onClicked(int id, View v) {
			// The back icon and the done button both just leave the page; each toggle has already
			// been sent out as an ImageUpdate.
			switch (id) {
				case R.id.topbar_leftimage:
				case R.id.topbar_rightbtn:
					goBack();
					break;
				case R.id.text_view_choose:
					toggleChoose();
					break;
			}
		}
	};


	private void toggleChoose() {
		if (chooseText != null) {
			int maxCount = model.getMaxCount();
			ArrayList<Uri> selectedImages = model.getSelectedImages();
			// Adding is refused once the selected count reaches maxCount; for example, with 6 of 6
			// selected, the limit toast shows. Removing an already chosen image is always allowed.
			if (!chooseText.isSelected() && selectedImages.size() >= maxCount) {
				showShortToast("最多选择" + maxCount + "张图片");
			} else {
				// The URI comes from the model's selected index, which showPage keeps in step with
				// the visible page.
				Uri uri = model.getAllImages().get(model.getSelectedIndex());
				// Membership in the list decides whether to add or remove, rather than the view's
				// selected flag.
				if (selectedImages.contains(uri))
					selectedImages.remove(uri);
				else
					selectedImages.add(uri);
				updateDoneButton();
				chooseText.setSelected(!chooseText.isSelected());
				// SelectImageFragment filters ImageUpdate by its own identity hash, which it
				// passes here as from, and toggles the same URI in its own list.
				RxBus.post(new ImageUpdate(model.getTotal(), uri, true));
			}
		}
	}

	@Override
	protected void clearRootView() {
		// Only view references are dropped here; the model lives on until releaseResources.
		super.clearRootView();
		leftImage = null;
		titleText = null;
		rightButton = null;
		viewPager = null;
		chooseText = null;
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// The null check makes a second release call harmless.
		if(model != null){
			model.release();
			model = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_select_image_detail;
	}
}
