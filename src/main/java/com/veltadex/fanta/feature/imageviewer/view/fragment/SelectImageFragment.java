/*
 * Loads the device's JPEG and PNG images from MediaStore, groups them by parent folder in a shared
 * PickerState, and shows them in a three-column grid with a multi-selection capped at a maximum
 * count. onResume starts a CursorLoader, and populateFolders fills the model and refreshes the
 * grid adapter. Folder choices, selection toggles, image taps and camera requests arrive as RxBus
 * events filtered by this fragment's identity hash. Done posts the selection as PageImages; camera
 * shots go to a file whose path survives state saves and is then given to the media scanner.
 */
package com.veltadex.fanta.feature.imageviewer.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.imageviewer.model.picker.PickerState;
import com.veltadex.fanta.feature.imageviewer.controller.params.FolderPageRequest;
import com.veltadex.fanta.feature.imageviewer.controller.params.ImageUpdate;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageRequest;
import com.veltadex.fanta.feature.imageviewer.view.adapter.FolderListAdapter;
import com.veltadex.fanta.feature.imageviewer.view.adapter.ImageGridAdapter;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 选择图片界面
 *
 */
public final class SelectImageFragment extends FDFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Built once in the static initializer and passed to the aspect each time onResume runs.
	 */
	private static JoinPoint.StaticPart onResumeJoinPoint = null;

	private final static String ARG_FROM = "arg_from";
	private final static String ARG_MODE = "arg_mode";
	private final static String ARG_MAX_COUNT = "arg_max_count";
	private final static String ARG_SELECTED_IMAGES = "arg_selected_images";
	/**
	 * Bundle key that keeps cameraImagePath across a save and restore while the camera app is
	 * open.
	 */
	private final static String INSTANCE_STATE_IMAGE_PATH = "instance-state-image-path";

	/**
	 * REQUEST_CODE_CAMERA is the code checked in onActivityResult; REQUEST_CODE_IMAGE is used as
	 * the loader id.
	 */
	private final static int REQUEST_CODE_CAMERA = 123;
	private final static int REQUEST_CODE_IMAGE = 0x01;

	private TextView rightButton;
	private ImageView leftImage;

	private TextView folderNameText;
	private RecyclerView imageRecycler;
	private RecyclerView folderRecycler;
	private PopupWindow folderPopup;
	private View popupView;
	/**
	 * Pixel height of one folder row, used to size the folder popup.
	 */
	private int itemHeight;
	private PickerState model;
	/**
	 * Absolute path of the file handed to the camera. onActivityResult uses it to delete or scan
	 * that file, and onSaveState keeps it if the fragment is recreated.
	 */
	private String cameraImagePath;
	private ImageGridAdapter imageAdapter;
	private FolderListAdapter folderAdapter;

	static {
		initJoinPoints();
	}

	// Static part of the join point woven around onResume
	private static void initJoinPoints() {
		Factory factory = new Factory("SelectImageFragment.java", SelectImageFragment.class);
		onResumeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment", "", "",
						"", "void"), 372);
	}

	/**
	 * from is returned in the PageImages event posted when done is pressed.
	 */
	public static SelectImageFragment newInstance(int from, int mode, ArrayList<Uri> selectedImages, int maxCount) {
		Bundle args = new Bundle();
		args.putInt(ARG_FROM, from);
		args.putInt(ARG_MODE, mode);
		args.putParcelableArrayList(ARG_SELECTED_IMAGES, selectedImages);
		args.putInt(ARG_MAX_COUNT, maxCount);
		SelectImageFragment fragment = new SelectImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override		//onRestoreState get intent extra 数据
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		model = new PickerState();
		Bundle arguments = getArguments();
		if (arguments != null) {
			model.setFrom(arguments.getInt(ARG_FROM));
			model.setMode(arguments.getInt(ARG_MODE));
			ArrayList<Uri> selectedImages = arguments.getParcelableArrayList(ARG_SELECTED_IMAGES);
			model.setSelectedImages(selectedImages);
			int maxCount = arguments.getInt(ARG_MAX_COUNT);
			model.setMaxCount(maxCount);
		}
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString(INSTANCE_STATE_IMAGE_PATH);
		}
		// The row height is read here, before any view exists, so that showFolderPopup can use it.
		itemHeight = getResources().getDimensionPixelSize(R.dimen.item_selectfolder_heigh);
	}

	@Override
	protected void initData() {
		super.initData();
		// Each subscription below compares an event field with getIdentityHash(), so events
		// addressed to another picker instance are dropped.
		addSubscription(
				bindLifecycle(RxBus.toObservable(FolderPageRequest.class))
						.filter(new Func1<FolderPageRequest, Boolean>() {
							@Override
							public Boolean call(FolderPageRequest request) {
								return request.getPageId() == getIdentityHash();
							}
						}).subscribe(new Action1() {
							@Override
							public void call(Object event) {
								onFolderRequest((FolderPageRequest) event);
							}

							public void onFolderRequest(FolderPageRequest request) {
								String folderPath = request.getFolderPath();
								// Picking the folder already shown only closes the popup. A
								// different folder becomes the model's current folder, reloads the
								// grid and sets the label to the last path segment. The popup is
								// dismissed in both cases.
								if(!TextUtils.equals(folderPath, model.getCurrentFolderPath())) {
									model.setCurrentFolderPath(folderPath);
									imageAdapter.refresh();
									folderNameText.setText(TextUtil.getLastSegment(folderPath));
								}
								folderPopup.dismiss();
							}
						}, new ToastHttpErrorHandler(getContext()))
		);

		addSubscription(bindLifecycle(RxBus.toObservable(ImageUpdate.class))
				.filter(new Func1<ImageUpdate, Boolean>() {
					@Override
					public Boolean call(ImageUpdate imageUpdate) {
						return imageUpdate.getPageId() == getIdentityHash();
					}
				})
				.subscribe(new Action1() {
					@Override
					public void call(Object event) {
						onImageUpdate((ImageUpdate) event);
					}

					// Membership decides the action: a present URI is removed and an absent one is
					// added, so two events for the same URI cancel out.
					public void onImageUpdate(ImageUpdate imageUpdate) {
						Uri uri = imageUpdate.getUri();
						ArrayList<Uri> selectedImages = model.getSelectedImages();
						if (selectedImages.contains(uri)) {
							selectedImages.remove(uri);
						} else {
							selectedImages.add(uri);
						}
						updateDoneButton();  //更新顶部状态
						if (imageUpdate.isNeedUpdateRecyclerView())
							refreshImageAdapter();
					}
				}, new ToastHttpErrorHandler(getContext())));


		addSubscription(bindLifecycle(RxBus.toObservable(ImagePickerConfig.class))
				.filter(new Func1<ImagePickerConfig, Boolean>() {
					@Override
					public Boolean call(ImagePickerConfig imagePickerConfig) {
						// Here the config's max-count field is matched against this fragment's id,
						// and its title is later parsed as the tapped image's URI.
						return imagePickerConfig.getMaxCount() == getIdentityHash();
					}
				})
				.subscribe(new Action1() {
					@Override
					public void call(Object event) {
						onImageClick((ImagePickerConfig) event);
					}

					public void onImageClick(ImagePickerConfig image) {
						Uri uri = Uri.parse(image.getTitle());
						String folderPath = model.getCurrentFolderPath();
						ArrayList<Uri> uris = model.getImagesByFolder().get(folderPath);
						// indexOf gives the tapped URI's position in the current folder's list, or
						// -1 if it is not there.
						int index = uris.indexOf(uri);
						// The detail page gets the same folder list and the selected list, with
						// this fragment's id as its from value, so the ImageUpdate events it posts
						// pass the filter above.
						SelectImageDetailFragment.newInstance(getIdentityHash(), index, model.getMaxCount(), model.getImagesByFolder().get(model.getCurrentFolderPath()), model.getSelectedImages()).postEventWithoutContext();
					}
				}, new ToastHttpErrorHandler(getContext())));

		addSubscription(bindLifecycle(RxBus.toObservable(PageRequest.class))
				.filter(new Func1<PageRequest, Boolean>() {
					@Override
					public Boolean call(PageRequest pageRequest) {
						return pageRequest.getPageId() == getIdentityHash();
					}
				})
				.subscribe(new Action1() {
					@Override
					public void call(Object event) {
						onPageRequest((PageRequest) event);
					}

					// Only the page id of the request is read; any matching request opens the
					// camera.
					public void onPageRequest(PageRequest pageRequest) {
						openCamera();
					}
				}, new ToastHttpErrorHandler(getContext())));

	}

	private void updateDoneButton() {  //更新顶部完成状态
		// With 1 of 9 selected the button reads 完成(1/9); an empty selection dims it and disables
		// clicks.
		int size = model.getSelectedImages().size();
		if (size == 0) {
			rightButton.setClickable(false);
			rightButton.setText("完成");
			rightButton.setAlpha(0.5f);
		} else {
			rightButton.setClickable(true);
			rightButton.setText(String.format(Locale.getDefault(), "完成(%d/%d)", size, model.getMaxCount()));
			rightButton.setAlpha(1f);
		}
	}

	private void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no activity handles image capture, no file is created and a toast is shown instead.
		if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			File file = createImageFile();
			if (file != null) {
				// The path is stored before launching, so onActivityResult and onSaveState can
				// find the file.
				cameraImagePath = file.getAbsolutePath();
				Uri photoUri;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					photoUri = Uri.fromFile(file);
				} else {
					photoUri = FileProvider.getUriForFile(getContext(), "com.veltadex.fanta.fileprovider", file);
					cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, "1");
				startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
			}
		} else {
			showShortToast("没有相机应用");
		}
	}

	private File createImageFile() {
		// The timestamp is only the prefix: createTempFile adds a unique part and the .jpg suffix,
		// so two shots in the same second get different names.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If the public Pictures directory neither exists nor can be created, the app's own
		// external Pictures directory is used.
		if (!dir.exists() && !dir.mkdirs())
			dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = null;
		try {
			image = File.createTempFile(timeStamp, ".jpg", dir);
		} catch (IOException e) {
			// On failure the error text is shown and null is returned, which makes openCamera
			// launch nothing.
			showShortToast(e.toString());
		}
		return image;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// initTopBar runs first because updateDoneButton reads rightButton. imageAdapter must
		// exist before the loader delivers, since populateFolders refreshes it.
		initTopBar();
		initRecyclerView();
		initFolderName();
	}

	private void initTopBar() {
		leftImage = (ImageView) findView(R.id.topbar_leftimage);
		rightButton = (TextView) findView(R.id.topbar_rightbtn);

		leftImage.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		updateDoneButton();
	}

	private void initRecyclerView() {
		imageRecycler = (RecyclerView) findView(R.id.recycler_view_images);
		imageRecycler.setHasFixedSize(true);
		imageRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		final Resources resources = getResources();
		imageRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Every cell gets image_item_space on all four sides, so two neighbouring images
				// sit two offsets apart.
				if (parent.getLayoutManager() instanceof  GridLayoutManager) {
					int offset = resources.getDimensionPixelSize(R.dimen.image_item_space);
					outRect.set(offset,offset,offset,offset);
				}
			}
		});
		// The adapter reads the shared model and tags its events with this fragment's id.
		imageAdapter = new ImageGridAdapter(getIdentityHash(), model);
		imageRecycler.setAdapter(imageAdapter);
	}

	private void initFolderName() {
		folderNameText = (TextView) findView(R.id.text_view_folder_name);
		folderNameText.setOnClickListener(clickListener);
		folderNameText.setText(TextUtil.getLastSegment(model.getCurrentFolderPath()));
	}

	@SuppressLint("InflateParams")
	private void showFolderPopup() {
		int folderSize = model.getImagesByFolder().size();
		// The popup shows at most five rows: 3 folders give 3 × itemHeight, and 8 folders give 5 ×
		// itemHeight.
		int contentHeight = itemHeight * (folderSize >= 5 ? 5 : folderSize);
		// A new view, list and adapter are built each time the popup opens.
		popupView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_select_imagefolder, null);
		folderRecycler = (RecyclerView) popupView.findViewById(R.id.select_folder_recyclerview);
		folderRecycler.setHasFixedSize(true);
		folderRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		folderAdapter = new FolderListAdapter(getIdentityHash(), model);
		folderRecycler.setAdapter(folderAdapter);

		// Passing true makes the popup focusable; together with the background drawable, this lets
		// outside touches and the back key dismiss it.
		folderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, true);
		folderPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(android.R.color.transparent)));
		folderPopup.setAnimationStyle(R.style.anim_popup_dir);
		folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() { imageRecycler.setAlpha(1); }
		});
		folderPopup.showAsDropDown(folderNameText, 0, 0);
		// The grid stays dimmed while the popup is open; the dismiss listener restores full
		// opacity.
		imageRecycler.setAlpha(0.3f);
	}

	private final GKOnClickListener clickListener = new GKOnClickListener() {
		@Override
		protected void onClicked(int id, View v) {
			switch (id) {
				case R.id.topbar_leftimage:
					goBack();
					break;
				case R.id.topbar_rightbtn:
					// The selection is posted with the from value before leaving, so a listener
					// receives it even though this page closes right after.
					RxBus.post(new PageImages(model.getFrom(), model.getSelectedImages()));
					goBack();
					break;
				case R.id.text_view_folder_name:
					showFolderPopup();
					break;
			}
		}
	};

	private void refreshImageAdapter() {
		// Both checks make this do nothing once clearRootView has dropped the views.
		if (imageRecycler != null) {
			if(imageAdapter != null)
				imageAdapter.refresh();
		}
	}

	@Override
	public void onResume() {
		// super.onResume and the loader start run inside the inner try, and the aspect callback
		// runs in finally even if they throw. Any throwable is then rethrown unchanged.
		try {
			JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
			try {
				super.onResume();
				// initLoader reuses an existing loader with this id instead of querying again, and
				// it reports results to this fragment's LoaderCallbacks.
				getLoaderManager().initLoader(REQUEST_CODE_IMAGE, null, this);
			} finally {
				FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	protected void clearRootView() {
		super.clearRootView();
		leftImage = null;
		rightButton = null;
		imageRecycler = null;
		folderRecycler = null;
		folderPopup = null;
		popupView = null;
		folderNameText = null;
		imageAdapter = null;
		folderAdapter = null;
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		if(model != null){
			model.release();
			model = null;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Only the file path column of JPEG and PNG rows is read, newest first by DATE_ADDED, and
		// that order carries into every folder list.
		String[] projection = {MediaStore.Images.Media.DATA};
		String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
		return new CursorLoader(getContext(), uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
	}

	@Override
	public void onLoadFinished(@NonNull Loader loader, Cursor data) {
		onImagesLoaded(loader, data);
	}

	public void onImagesLoaded(@NonNull Loader<Cursor> loader, Cursor data) {
		populateFolders(data);
	}

	@Override
	public void onLoaderReset(@NonNull Loader loader) {
		// The selection is cleared by passing null to the model.
		model.setSelectedImages((ArrayList<Uri>) null);
	}

	private void populateFolders(Cursor cursor) {
		// A null or empty cursor leaves the model and the grid unchanged.
		if (cursor != null && cursor.moveToFirst()) {
			LinkedHashMap<String, ArrayList<Uri>> map = new LinkedHashMap<>();
			do {
				String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				Uri imageUri = Uri.fromFile(new File(imagePath));
				// Every image goes into the all-images list and into the list under the key
				// TextUtil.getParentPath returns. Because the all-images key is inserted on the
				// first row, LinkedHashMap keeps it first, followed by folders in the order their
				// newest image appears.
				String allImages = "全部图片";
				if (!map.containsKey(allImages)) {
					map.put(allImages, new ArrayList<Uri>());
				}
				map.get(allImages).add(imageUri);
				String folderPath = TextUtil.getParentPath(imagePath);
				if (!map.containsKey(folderPath)) {
					map.put(folderPath, new ArrayList<Uri>());
				}
				map.get(folderPath).add(imageUri);
			} while (cursor.moveToNext());
			model.setImagesByFolder(map);
			imageAdapter.refresh();
		}
	}

	@Override
	public void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// Only a path that was actually set is saved, so a restore without a pending shot leaves
		// cameraImagePath null.
		if (cameraImagePath != null) {
			outState.putString(INSTANCE_STATE_IMAGE_PATH, cameraImagePath);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only camera results with a remembered path are handled. A cancelled or failed capture
		// deletes the file from createImageFile. A successful one is broadcast to the media
		// scanner so that a later MediaStore query can list it.
		if (requestCode == REQUEST_CODE_CAMERA && !TextUtils.isEmpty(cameraImagePath)) {
			File file = new File(cameraImagePath);
			if (resultCode != Activity.RESULT_OK) {
				file.delete();

			} else {
				Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				media.setData(Uri.fromFile(file));
				getContext().sendBroadcast(media);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_select_image;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
