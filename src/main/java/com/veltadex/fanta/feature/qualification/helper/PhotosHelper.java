/*
 * Manages the proof-photo section of the qualification form, keeping the model's local photo list,
 * a grid adapter, and the image picker and viewer screens in step. The constructor subscribes once
 * to three event-bus streams, each filtered to events carrying this fragment's position. A request
 * event asks for camera and storage permissions and opens the picker. A click event opens the
 * viewer at the tapped image. A page-images event writes the edited list back into the model and
 * redraws the grid. bind() and unbind() only attach and detach views; refresh(clear) sets the
 * section's texts and visibility from the model's type, and validate() requires at least one
 * photo.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.Manifest;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.DefaultErrorHandler;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.qualification.adapter.PhotoAdapter;
import com.veltadex.fanta.feature.qualification.model2.ImageClickEvent;
import com.veltadex.fanta.feature.qualification.model2.IntHolder;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

import rx.Observable;

public final class PhotosHelper extends FragmentPresenter {

    /**
     * Shared with the other helpers; the photo list is stored in the model, and the adapter only
     * receives copies of it on refresh.
     */
    private final QualificationModel model;
    private ConstraintLayout container;
    private TextView titleView;
    private TextView hintView;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * Set by bind(); refresh does nothing while it is false.
     */
    private boolean bound;

    public PhotosHelper(@NonNull FDFragment fragment, @NonNull QualificationModel model) {
        super(fragment);
        this.model = model;
        subscribeEvents();
    }

    /**
     * The subscriptions are tied to the fragment lifecycle through bindLifecycle and registered
     * with the fragment, so unbind() does not cancel them. If no fragment is available at
     * construction, no events are ever handled.
     */
    private void subscribeEvents() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IntHolder.class))
                    .filter(new rx.functions.Func1<IntHolder, Boolean>() {
                        @Override
                        public Boolean call(IntHolder intHolder) {
                            // Each stream compares the event's position with this fragment's
                            // position, so events meant for another page on the same bus are
                            // dropped.
                            return getFragmentPosition() == intHolder.getValue();
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(new rx.functions.Func1<IntHolder, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(IntHolder unused) {
                            // Requesting permissions needs a live activity. Without one, the
                            // stream errors and DefaultErrorHandler receives the
                            // NullPointerException instead of the picker opening.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                return com.tbruyelle.rxpermissions.RxPermissions.getInstance(activity)
                                    .request(Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                return Observable.error(new NullPointerException("getActivity() return null"));
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onPermissionResult((Boolean) o);
                        }

                        public void onPermissionResult(Boolean granted) {
                            // A false result ends silently. On true, the picker receives the
                            // current local photos, so it starts from what was already chosen.
                            if (granted) {
                                // 申请照片，最多5张
                                SelectImageFragment.newInstance(
                                        getFragmentPosition(),
                                        1,
                                        model.getLocalPhotos(),
                                        5)
                                        .postEventWithoutContext();
                            }
                        }
                    }, new DefaultErrorHandler(getActivity())));
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ImageClickEvent.class))
                    .filter(new rx.functions.Func1<ImageClickEvent, Boolean>() {
                        @Override
                        public Boolean call(ImageClickEvent imageClickEvent) {
                            return getFragmentPosition() == imageClickEvent.getPosition();
                        }
                    })
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onImageClick((ImageClickEvent)o);
                        }

                        // The viewer gets the whole local list plus the tapped index, so it opens
                        // on the photo that was tapped.
                        public void onImageClick(ImageClickEvent event) {
                            // 不可以填写状态的话，直接预览图片
                            boolean add = model.canSubmit();
                            // 点击图片，进入预览和编辑模式
                            ImageViewerFragment.createWithOptions(
                                    getFragmentPosition(),
                                    event.getIndex(),
                                    model.getLocalPhotos(),
                                    false,
                                    add)
                                    .postEventWithoutContext();
                        }
                    }, new DefaultErrorHandler(getActivity())));
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(PageImages.class))
                    .filter(new rx.functions.Func1<PageImages, Boolean>() {
                        @Override
                        public Boolean call(PageImages pageImages) {
                            return pageImages.getPageId() == getFragmentPosition();
                        }
                    })
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onPageImages((PageImages) o);
                        }

                        public void onPageImages(PageImages pageImages) {
                            // 照片修改后，需要更新
                            model.setLocalPhotos(pageImages.getImages());
                            refreshPhotos();
                        }
                    }, new DefaultErrorHandler(getActivity())));
        }
    }

    public void bind() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            container = (ConstraintLayout) fragment.findView(R.id.cl_photos);
            titleView = (TextView) container.findViewById(R.id.tv_title);
            hintView = (TextView) container.findViewById(R.id.tv_hint);
            recyclerView = (RecyclerView) container.findViewById(R.id.rv_photos);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(final Rect outRect, final View view,
                                           final RecyclerView parent,
                                           final RecyclerView.State state) {
                    // Only a grid layout gets the gap. Each cell's bottom offset is the tag margin
                    // dimension but at least 10 px, so a 6 px dimension yields 10 px and a 16 px
                    // one stays 16 px.
                    if (parent.getLayoutManager() instanceof GridLayoutManager) {
                        Resources resources = view.getResources();
                        int dimen = resources.getDimensionPixelSize(R.dimen.tag_simple_margin_top);
                        outRect.bottom = Math.max(dimen, 10);
                    }
                }
            });
            // Created with the same page position that the bus filters compare against.
            adapter = new PhotoAdapter(getFragmentPosition());
            recyclerView.setAdapter(adapter);
            bound = true;
        } else {
            bound = false;
        }
    }

    /**
     * Only the view references are dropped; the adapter and the bus subscriptions stay in place.
     */
    public void unbind() {
        container = null;
        titleView = null;
        hintView = null;
        recyclerView = null;
        bound = false;
    }

    /**
     * Setting clear wipes the model's local photos before redrawing, so the shared list itself is
     * emptied, not just the grid. A type outside the three known ones hides the section and leaves
     * the photos unchanged.
     */
    public void refresh(boolean clear) {
        if (bound) {
            boolean visible;
            if (model.isQualification()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setTexts("职业资格证书（最多5张）", "请上传专业机构颁发的职业资格证书，如律师资格证、注册会计师证、心理咨询师证等。照片或电子版扫描件均可");
            } else if (model.isProfession()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setTexts("职业证明（最多5张）", "请上传加盖公章的工作证明、合同，或真实的工牌、名片。照片或电子版扫描件均可");
            } else if (model.isAward()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setTexts("作品/获奖证书（最多5张）", "请请上传本人作品，或加盖颁发机构公章的荣誉证书，或权威机构颁发的奖杯/勋章。照片或电子版扫描件均可");
            } else {
                container.setVisibility(View.GONE);
                visible = false;
            }
            if (visible) {
                if (clear) {
                    model.clearLocalPhotos();
                }
                refreshPhotos();
            }
        }
    }

    private void refreshPhotos() {
        // The adapter receives the current list, the same 5-photo limit given to the picker, and
        // model.canSubmit().
        adapter.setPhotos(model.getLocalPhotos(), 5, model.canSubmit());
    }

    private void setTexts(String title, String hint) {
        titleView.setText(title);
        // The text is set as a hint, so it shows only while the hint view has no text of its own.
        hintView.setHint(hint);
    }

    public boolean validate() {
        // At least one photo is required; an empty list shows the required-field toast and fails.
        if (ListUtils.isEmpty(model.getLocalPhotos())) {
            showToast("带*的为必填项，请填写哦~");
            return false;
        } else {
            return true;
        }
    }
}
