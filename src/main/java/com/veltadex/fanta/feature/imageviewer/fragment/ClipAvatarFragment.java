/*
 * Shows the image at the given URI inside a crop layout and, when the user confirms, saves the
 * cropped bitmap as a PNG through the media store. The saved image always goes to the fixed path
 * avatar.png under PathConfig.IMAGE_DIR, replacing any earlier one there. The media-store URI is
 * then added to the host SelectImageActivity's selected URIs, the activity is notified, and the
 * activity finishes. The back button only pops this fragment off the back stack.
 */
package com.veltadex.fanta.feature.imageviewer.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.cutImageLayout.CutImageLayout;
import com.veltadex.fanta.core.config.PathConfig;
import com.veltadex.fanta.feature.imageviewer.BaseFragment;
import com.veltadex.fanta.feature.imageviewer.SelectImageActivity;
import com.veltadex.fanta.feature.imageviewer.config.ImageCachePaths;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipAvatarFragment extends BaseFragment {
    private static final String className = ClipAvatarFragment.class.getSimpleName();

    private Uri imageUri;
    protected ImageView avatarView;
    private CutImageLayout cutImageLayout;

    /**
     * The URI has to be set here, before the view is built, because initView reads it at once to
     * load the image; a null URI fails there at imageUri.toString().
     */
    public static ClipAvatarFragment newInstance(Uri imageUri){
        ClipAvatarFragment fragment = new ClipAvatarFragment();
        fragment.setImageUri(imageUri);;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_selectavatar;
    }

    @Override
    protected void initView() {
        // The confirm button is made clickable and fully opaque, and shares one listener with the
        // back image.
        TextView rightButton = (TextView) rootView.findViewById(R.id.topbar_rightbtn);
        rightButton.setText("使用");
        rightButton.setClickable(true);
        rightButton.setAlpha(1.0f);
        rightButton.setOnClickListener(clickListener);

        rootView.findViewById(R.id.topbar_leftimage).setOnClickListener(clickListener);

        TextView titleText = (TextView) rootView.findViewById(R.id.toolbar_text);
        titleText.setText("");

        rootView.findViewById(R.id.toolbar).setBackgroundColor(activity.getResources().getColor(R.color.color_b23a3d40));

        cutImageLayout = (CutImageLayout) rootView.findViewById(R.id.settings_select_avatar);
        avatarView = cutImageLayout.getCutImageView();

        // Uri.decode turns percent escapes back into plain characters before the string goes to
        // ImageLoader with the crop display options.
        ImageLoader.getInstance().displayImage(Uri.decode(imageUri.toString()), avatarView, ImageCachePaths.CLIP_OPTIONS);
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
    /**
     * Back pops this fragment and leaves the activity running; confirm saves the crop and closes
     * the activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topbar_leftimage:
                    activity.getSupportFragmentManager().popBackStack();
                    break;
                case R.id.topbar_rightbtn:
                    Bitmap bitmap = cutImageLayout.getCutBitmap();
                    ContentValues values = new ContentValues();
                    ContentResolver resolver = activity.getContentResolver();

                    // Every confirm writes to this one fixed name, so only the latest avatar is
                    // kept.
                    String fileName = PathConfig.IMAGE_DIR + "avatar" + ".png";
                    File file = new File(fileName);
                    // Replace any earlier avatar entry in the media store before saving the new one
                    if (file.exists()) {
                        // The old file and any media rows whose stored path matches this name are
                        // removed first, so the insert below adds a single fresh row.
                        String where = MediaStore.Images.Media.DATA + " LIKE ?";
                        String[] selectionArgs = {fileName};
                        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
                        file.delete();
                    }
                    values.put(MediaStore.Images.Media.DATA, fileName);
                    values.put(MediaStore.Images.Media.TITLE, "avatar");
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                    // If insert returns null, nothing is written or selected, but the activity
                    // still finishes below.
                    final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try {
                            OutputStream outputStream = resolver.openOutputStream(uri);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            values.clear();
                            // The size is read from the file on disk only after the stream is
                            // closed, then written back to the new row.
                            values.put(MediaStore.Video.VideoColumns.SIZE,
                                    new File(fileName).length());
                            resolver.update(uri, values, null, null);
                            ((SelectImageActivity) getActivity()).getSelectedUris().add(uri);
                            ((SelectImageActivity) getActivity()).onSelectionChanged();
                        } catch (IOException e) {
                            // On a write failure the half-made row is deleted and the selection
                            // list is left unchanged.
                            e.printStackTrace();
                            resolver.delete(uri, null, null);
                        }
                    }
                    // Reached on success and failure alike, so the screen always closes after
                    // confirm.
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
