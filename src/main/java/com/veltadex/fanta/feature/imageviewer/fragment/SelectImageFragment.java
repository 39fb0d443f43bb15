/*
 * Lists the device's JPEG and PNG images in a three-column grid, grouped into folders, with a
 * synthetic all-images folder first. initViews reads the selection list and the mode from
 * SelectImageActivity, builds the item listener for that mode, sets up the grid, subscribes to the
 * load-complete event and only then starts the scan. The scan runs on a worker thread, fills
 * allImages and folders, and posts message 50003 on EventBus; the subscriber on the main thread
 * hands currentImages to the adapter and builds the folder popup. Mode 11 allows multi-select with
 * camera and preview, mode 22 posts single-image messages, and mode 33 returns the first tapped
 * image.
 */
package com.veltadex.fanta.feature.imageviewer.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.imageviewer.BaseFragment;
import com.veltadex.fanta.feature.imageviewer.SelectImageActivity;
import com.veltadex.fanta.feature.imageviewer.adapter.FolderAdapter;
import com.veltadex.fanta.feature.imageviewer.adapter.FolderAdapter.FolderSelectListener;
import com.veltadex.fanta.feature.imageviewer.adapter.FolderAdapter.ImageFolder;
import com.veltadex.fanta.feature.imageviewer.adapter.ImageGridAdapter;
import com.veltadex.fanta.feature.imageviewer.adapter.ImageGridAdapter.ImageActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import rx.functions.Action1;
import rx.functions.Func1;


/**
 * 图片选择
 */
public class SelectImageFragment extends BaseFragment {

    private static final String TAG = SelectImageFragment.class.getSimpleName();

    private int maxCount = 3;
    /**
     * Overwritten in initViews from the activity; 11, 22 and 33 are the values with branches, and
     * any other value leaves itemActionListener null.
     */
    private int mode = 11;

    private ArrayList<Uri> selectedImages;//默认预选图片
    private ArrayList<Uri> allImages;
    private ArrayList<Uri> currentImages;
    private ArrayList<ImageFolder> folders;

    private RecyclerView recyclerView;
    private PopupWindow folderPopup;
    private FolderAdapter folderAdapter;
    private ImageGridAdapter imageAdapter;

    private TextView doneButton;
    private TextView bottomText;

    private ImageFolder allFolder;
    private ImageFolder currentFolder;

    private Uri captureUri;//捕获Camera的结果

    private ImageActionListener itemActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_selectimage;
    }

    @Override
    protected void initViews() {
        // Order matters: mode must be read before setupModeActions and setupViews, which branch on
        // it; itemActionListener must exist before setupViews passes it to the adapter; and the
        // 50003 subscription must be in place before loadImages can post.
        selectedImages = ((SelectImageActivity) getActivity()).getSelectedImages();
        mode = ((SelectImageActivity) getActivity()).getMode();
        setupModeActions();
        setupViews();
        subscribeImageLoaded();
        loadImages();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes grid checkmarks and the done count, so selection changes made while the
        // fragment was stopped show up.
        imageAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (folderPopup != null) {
            folderPopup.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 153 is the request code passed to startActivityForResult by both capture listeners.
        if (requestCode == 153) {//处理相机拍摄的结果
            if (resultCode == Activity.RESULT_OK) {
                // Mode 11 rescans the whole media store so the new photo appears in the grid; mode
                // 22 posts the captured URI under the same 50001 message that its image taps use.
                if (mode == 11) {
                    loadImages();
                } else if (mode == 22) {
                    Message message = new Message();
                    message.what = 50001;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("image_uri_key", captureUri);
                    message.setData(bundle);
                    EventBus.INSTANCE.post(message);
                }
            } else {
                // On cancel or failure, the placeholder row inserted before launching the camera
                // is deleted, so no empty entry is left in the media store.
                activity.getContentResolver().delete(captureUri, null, null);
            }
        }
    }

    /**
     * 设置最多可以选择的图片数量
     */
    public void setMaxCount(int maxCount) {
        // The adapter receives maxCount when it is constructed in setupViews, so a later call
        // changes only the done button's text.
        this.maxCount = maxCount;
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        rootView.findViewById(R.id.topbar_leftimage).setOnClickListener(clickListener);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.post_selectimage_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        final ImageGridAdapter.GridSpacingDecoration itemDecoration = new ImageGridAdapter.GridSpacingDecoration(activity);
        recyclerView.addItemDecoration(itemDecoration);

        doneButton = (TextView) rootView.findViewById(R.id.topbar_rightbtn);
        doneButton.setOnClickListener(clickListener);
        // The camera flag and the done button depend on the mode: only mode 11 starts with the
        // camera shown and the done button visible.
        boolean showCamera = false;
        if (mode == 11) {
            showCamera = true;
        } else {
            doneButton.setVisibility(View.GONE);
        }

        bottomText = (TextView) rootView.findViewById(R.id.post_selectimage_bottombar_text);
        rootView.findViewById(R.id.post_selectimage_bottombar_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.post_selectimage_bottombar).setOnClickListener(clickListener);//吞掉该事件

        imageAdapter = new ImageGridAdapter(activity, new ArrayList<Uri>(), maxCount, showCamera, itemActionListener);
        // At this point allFolder is still null, so folder == allFolder holds (null == null) and
        // the camera is turned on for every mode except 33, overriding the false passed above for
        // mode 22.
        updateAdapterMode(imageAdapter, allFolder);
        recyclerView.setAdapter(imageAdapter);
        updateDoneButton();
    }

    /**
     * 根据文件夹和模式决定是否显示拍照入口
     */
    private void updateAdapterMode(ImageGridAdapter adapter, ImageFolder folder) {
        // The camera entry appears only in the all-images folder, and never in mode 33, whose
        // capture handler does nothing.
        if (folder == allFolder && mode != 33) {
            adapter.setShowCamera(true);
        } else {
            adapter.setShowCamera(false);
        }
    }

    /**
     * 订阅图片加载完成消息
     */
    private void subscribeImageLoaded() {
        // Only 50003, posted by the scan thread, is handled here; observeOn moves the handling to
        // the main thread because it touches views.
        addSubscription(EventBus.INSTANCE.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == 50003;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleImagesLoaded((Message) o);
                    }

                    public void handleImagesLoaded(Message message) {
                        imageAdapter.setImages(currentImages);
                        imageAdapter.notifyDataSetChanged();
                        // The popup is rebuilt on each completed scan, so after a mode-11 capture
                        // rescan it lists the fresh folders.
                        showFolderPopup();
                    }
                }, new ErrorAction(activity)));
    }

    /**
     * 创建文件夹PopupWindow
     */
    private void showFolderPopup() {
        int item_selectfolder_heigh = activity.getResources().getDimensionPixelSize(R.dimen.item_selectfolder_heigh);
        int folderSize = folders.size();
        // Height is capped at five rows: 8 folders give 5 × row height, and 3 folders give 3 × row
        // height.
        int popupHeight = folderSize >= 5 ?
                item_selectfolder_heigh * 5 : item_selectfolder_heigh * folderSize;
        LayoutInflater lay = (LayoutInflater) LayoutInflater.from(activity);
        View v = lay.inflate(R.layout.fragment_select_imagefolder, null);
        // The popup takes focus, and with the background drawable set below, a touch outside
        // dismisses it.
        folderPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dimming applied to the grid when the popup was shown.
                recyclerView.setAlpha(1);
            }
        });

        RecyclerView list = (RecyclerView) v.findViewById(R.id.select_folder_recyclerview);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
        folderAdapter = new FolderAdapter(activity, folders, folderSelectListener);
        list.setAdapter(folderAdapter);
    }

    /**
     * 扫描图片
     */
    private void loadImages() {
        // Without mounted storage nothing is scanned and no 50003 is posted, so the grid stays
        // empty and folderAdapter stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fresh lists are assigned on the main thread before the worker starts; only the worker
        // fills them.
        allImages = new ArrayList<Uri>();
        folders = new ArrayList<ImageFolder>();

        new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = activity.getContentResolver();

                // Only image/jpeg or image/png rows are returned, ordered by DATE_MODIFIED
                // ascending; the reversals below turn that into newest first.
                Cursor mCursor = contentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                Map<String, ImageFolder> tmpFolder = new HashMap<String, ImageFolder>();
                while (mCursor.moveToNext()) {
                    // The DATA column holds the file path, which is turned into a file URI.
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File parentFile = new File(path);
                    Uri file = Uri.fromFile(new File(path));
                    allImages.add(file);

                    // Images are grouped by the parent-path key; a folder is created the first
                    // time a key appears, and each later image with that key is appended to it.
                    String parentName = MoneyFormatter.getParentPath(path);
                    if (!tmpFolder.containsKey(parentName)) {
                        ImageFolder mFolder = new ImageFolder();
                        mFolder.setName(MoneyFormatter.getFileName(parentName));
                        tmpFolder.put(parentName, mFolder);
                    }
                    tmpFolder.get(parentName).getImages().add(file);
                }
                mCursor.close();

                // HashMap iteration decides the folder order, so every folder after the all-images
                // one appears in no fixed order.
                for (ImageFolder folder : tmpFolder.values()) {
                    // Reversal gives each folder newest-first order, matching the all-images list.
                    Collections.reverse(folder.getImages());
                    folders.add(folder);
                }

                Collections.reverse(allImages);
                ImageFolder mAllFolder = new ImageFolder();
                mAllFolder.setName("全部图片");
                mAllFolder.getImages().addAll(allImages);
                // Index 0 puts the all-images folder at the top of the popup list.
                folders.add(0, mAllFolder);

                // These fields are written on the worker thread before the post; the main-thread
                // 50003 handler reads currentImages and folders.
                allFolder = mAllFolder;
                currentFolder = allFolder;
                currentImages = allFolder.getImages();
                Message message = Message.obtain();
                message.what = 50003;

                EventBus.INSTANCE.post(message);
            }
        }).start();
    }

    /**
     * 更新确认按钮
     */
    private void updateDoneButton() {
        // For example, 1 selected with a cap of 3 shows "完成1/3"; an empty selection dims the
        // button and makes it unclickable.
        if (selectedImages.size() != 0) {
            doneButton.setText("完成" + selectedImages.size() + "/" + maxCount);
            doneButton.setAlpha(1.0f);
            doneButton.setClickable(true);
        } else {
            doneButton.setText("完成");
            doneButton.setAlpha(0.5f);
            doneButton.setClickable(false);
        }
    }

    /**
     * 设置模式对应的动作
     */
    private void setupModeActions() {
        switch (mode) {
            case 11://默认模式
                itemActionListener = new ImageActionListener() {

                    @Override
                    public void onCaptureClick() {
                        // 跳转到拍照
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by Example App");
                        captureUri = activity.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // The camera writes into the media-store row at captureUri, and the result
                        // returns to onActivityResult with code 153.
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(camera, 153);
                    }

                    @Override
                    public void onImageClick(Uri image) {
                        // 跳转到大图预览
                        Message message = Message.obtain();
                        message.what = 50002;
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("image_list_uri_key", currentImages);
                        // The index is taken within currentImages, so the preview opens on the
                        // tapped image inside the current folder's list.
                        bundle.putInt("image_index_key", currentImages.indexOf(image));
                        bundle.putInt("max_select_image_count", maxCount);
                        message.setData(bundle);
                        EventBus.INSTANCE.post(message);
                    }

                    @Override
                    public void onImageSelectChanged(Uri image) {
                        updateDoneButton();
                    }
                };
                break;
            case 22://照相并跳转到大图模式
                itemActionListener = new ImageActionListener() {

                    @Override
                    public void onCaptureClick() {
                        // 跳转到拍照
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by Example App");
                        captureUri = activity.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(camera, 153);
                    }

                    @Override
                    public void onImageClick(Uri image) {
                        // 跳转到大图预览
                        Message message = Message.obtain();
                        // Mode 22 sends only the tapped URI, under the same key used for a
                        // captured photo.
                        message.what = 50001;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("image_uri_key", image);
                        message.setData(bundle);
                        EventBus.INSTANCE.post(message);
                    }

                    @Override
                    public void onImageSelectChanged(Uri image) {
                    }
                };
                break;
            case 33://单选模式，选中后直接返回
                itemActionListener = new ImageActionListener() {

                    @Override
                    public void onCaptureClick() {
                    }

                    @Override
                    public void onImageClick(Uri image) {
                        // Single-pick mode: the tapped image is added and the result is returned
                        // at once, with no done button.
                        selectedImages.add(image);
                        ((SelectImageActivity) getActivity()).returnResult();
                        activity.finish();
                    }

                    @Override
                    public void onImageSelectChanged(Uri image) {
                    }
                };
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.post_selectimage_bottombar_btn:// 选择文件目录
                    // folderAdapter is null until the first scan completes, so a tap before then
                    // does nothing.
                    if (folderAdapter != null) {
                        folderAdapter.setSelectedFolder(currentFolder);
                        folderAdapter.notifyDataSetChanged();
                        folderPopup.setAnimationStyle(R.style.anim_popup_dir);
                        folderPopup.showAsDropDown(rootView.findViewById(R.id.post_selectimage_bottombar), 0, 0);
                        recyclerView.setAlpha(0.3f);
                    }
                    break;
                case R.id.topbar_leftimage:// 返回
                    // Back finishes without calling returnResult, unlike the done button below.
                    activity.finish();
                    break;
                case R.id.topbar_rightbtn:// 完成
                    activity.returnResult();
                    activity.finish();
                    break;
            }
        }
    };

    private FolderSelectListener folderSelectListener = new FolderSelectListener() {

        @Override
        public void onFolderSelected(ImageFolder folder) {
            // Choosing the folder already shown only dismisses the popup.
            if (folder != currentFolder) {
                currentFolder = folder;
                currentImages = currentFolder.getImages();
                // Camera visibility is recomputed for the new folder before its images replace the
                // grid's contents.
                updateAdapterMode(imageAdapter, currentFolder);
                imageAdapter.setImages(currentImages);
                imageAdapter.notifyDataSetChanged();
                bottomText.setText(folder.getName());
            }
            folderPopup.dismiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
