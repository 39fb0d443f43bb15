/*
 * Drives the category-picking block of a qualification form. The block shows either a hint with
 * the full category list, or the chosen category's name with an optional change button. A tapped
 * but unsaved category is kept apart from the one stored in the QualificationModel. Taps arrive as
 * IndexedItem events on RxBus and are filtered to this fragment's position. Each tap is either
 * highlighted as a pending choice or committed, after a confirm dialog when the qualification type
 * differs, and the list then collapses. The handlers use the bound views, so bindViews must run
 * before taps arrive or refreshViews is called.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.SubCategory2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.qualification.adapter.CategoryAdapter;
import com.veltadex.fanta.feature.qualification.dialogfragment.ChangeCategoryConfirmDialog;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;
import com.veltadex.fanta.feature.qualification.model2.IndexedItem;

import rx.functions.Action1;
import rx.functions.Func1;

public final class CategoryHelper extends FragmentPresenter {

    public interface CategoryChangeListener {

        void onCategoryChanged();
    }

    private final QualificationModel qualification;

    /**
     * May be null; it is called only after a confirmed change to a different qualification type.
     */
    private final CategoryChangeListener listener;

    private NestedScrollView scrollView;

    private ConstraintLayout categoryLayout;

    private TextView hintView;

    private TextView selectedText;

    private TextView changeButton;

    private RecyclerView categoryList;

    private CategoryAdapter categoryAdapter;


    /**
     * Category tapped but not yet written to the model; null means nothing is pending, and
     * refreshSelectedCategory then highlights the stored tag id instead.
     */
    private SubCategory2 selectedCategory;

    /**
     * Set once the change button's dialog is confirmed and the list opens; when a type is already
     * chosen, refreshViews keeps the list visible only while this is true.
     */
    private boolean expanded;

    /**
     * True only from a bindViews that found a fragment until unbindViews; refreshViews and
     * hideCategoryList do nothing while it is false.
     */
    private boolean bound;

    public CategoryHelper(@NonNull FDFragment fragment, @NonNull QualificationModel qualification, CategoryChangeListener listener) {
        super(fragment);
        this.qualification = qualification;
        this.listener = listener;

        // The subscription starts here, before bindViews, so the handlers depend on bindViews
        // having run by the time the first tap is posted.
        observeCategorySelection();
        expanded = false;
    }

    /**
     * Listens for category taps from this fragment's list; switching to another
     * qualification type has to be confirmed first.
     */
    private void observeCategorySelection() {
        FDFragment fragment = this.getFragment();
        // Without a fragment no subscription is made, so this helper never reacts to taps.
        if (fragment == null) {
            return;
        }
        // bindLifecycle ties the stream to the fragment's lifecycle and addSubscription hands it
        // to the fragment; stream errors are shown through a toast handler.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IndexedItem.class))
                .filter(new Func1<IndexedItem, Boolean>() {
                    @Override
                    public Boolean call(IndexedItem indexedItem) {
                        // Every tag list posts IndexedItem on the same bus; only events whose
                        // index matches this fragment's position belong here.
                        return getFragmentPosition() == indexedItem.getIndex();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        IndexedItem indexedItem = (IndexedItem) o;
                        selectedCategory = indexedItem.getItem();

                        // With no type chosen yet, the tap is only highlighted and kept pending;
                        // nothing is stored until saveSelectedCategory is called.
                        if (TextUtils.isEmpty(qualification.getSelectedTagType())) {
                            refreshSelectedCategory();
                        } else {
                            // Only a different qualification type asks for confirmation; another
                            // tag of the same type is committed directly and the listener is not
                            // told.
                            if (!selectedCategory.getQualificationType().equals(qualification.getSelectedTagType())) {
                                ChangeCategoryConfirmDialog.newInstance()
                                        .confirm(getActivity())
                                        .subscribe(new Action1() {
                                            @Override
                                            public void call(Object o) {
                                                boolean changed = (boolean) o;
                                                if (changed) {
                                                    // Save comes before refresh: saving clears
                                                    // selectedCategory, so the refresh then highlights
                                                    // the stored tag id.
                                                    saveSelectedCategory();
                                                    refreshSelectedCategory();
                                                    selectedText.setText(qualification.getSelectedTagName());
                                                } else {
                                                    // A declined change drops the pending tap, so the
                                                    // stored tag is highlighted again on the next
                                                    // refresh.
                                                    selectedCategory = null;
                                                }
                                                categoryList.setVisibility(View.GONE);
                                                expanded = false;
                                                // The listener fires only after the list has already
                                                // been collapsed.
                                                if (changed && listener != null) {
                                                    listener.onCategoryChanged();
                                                }
                                                scrollToCategories();
                                            }
                                        }, new IgnoreThrowableAction());
                            } else {
                                saveSelectedCategory();
                                refreshSelectedCategory();
                                selectedText.setText(qualification.getSelectedTagName());
                                categoryList.setVisibility(View.GONE);
                                expanded = false;
                                scrollToCategories();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    public void bindViews() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            scrollView = (NestedScrollView) fragment.findView(R.id.nested_scroll_view);
            categoryLayout = (ConstraintLayout) fragment.findView(R.id.cl_category);

            // All child views are looked up inside cl_category, so they must live under that
            // layout.
            hintView = (TextView) categoryLayout.findViewById(R.id.tv_hint);
            selectedText = (TextView) categoryLayout.findViewById(R.id.tv_selected_category);
            changeButton = (TextView) categoryLayout.findViewById(R.id.tv_btn_change_category);
            categoryList = (RecyclerView) categoryLayout.findViewById(R.id.rv_category);
            // Nested scrolling is off so the list moves with the enclosing NestedScrollView.
            categoryList.setNestedScrollingEnabled(false);

            // observeCategorySelection compares IndexedItem indexes against this same fragment
            // position.
            categoryAdapter = new CategoryAdapter(getFragmentPosition());
            categoryList.setAdapter(categoryAdapter);

            changeButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // The list opens only after this dialog is confirmed; declining leaves the
                    // collapsed view as it was.
                    ChangeCategoryConfirmDialog.newInstance()
                            .confirm(getActivity())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    boolean pressed = (boolean) o;
                                    if (pressed) {

                                        // expanded is set first so that a later refreshViews keeps
                                        // the list open.
                                        expanded = true;
                                        showCategoryList();
                                    }
                                }
                            }, new IgnoreThrowableAction());
                }

            });
            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbindViews() {
        // The view references are cleared and bound is reset so the guarded methods become no-ops;
        // categoryAdapter is kept.
        scrollView = null;
        categoryLayout = null;
        hintView = null;
        selectedText = null;
        changeButton = null;
        categoryList = null;
        bound = false;
    }

    private void showCategoryList() {
        // The adapter is updated before the list becomes visible.
        refreshSelectedCategory();
        categoryList.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls back up if the category block has been scrolled past.
     */
    private void scrollToCategories() {
        int nestedScrollY = scrollView.getScrollY();
        int categoryLayoutTop = categoryLayout.getTop();
        // Example: with scrollY 800 and the block's top at 300, the view jumps to 300; at scrollY
        // 200 nothing moves.
        if (nestedScrollY > categoryLayoutTop) {
            scrollView.scrollTo(0, categoryLayoutTop);
        }
    }

    private void refreshSelectedCategory() {
        // A pending tap wins over the stored tag: with stored id 3 and a pending tap on id 7, id 7
        // is highlighted until it is saved or dropped.
        int selectedIndex = selectedCategory != null ? selectedCategory.getId() : qualification.getSelectedTagId();
        categoryAdapter.setSelectedIndex(selectedIndex);
        categoryAdapter.setCategories(qualification.getItems());
    }

    /**
     * Public so the host can commit a pick made while no type was chosen; with nothing pending it
     * passes null to setSelectedTag.
     */
    public void saveSelectedCategory() {
        qualification.setSelectedTag(selectedCategory);
        selectedCategory = null;
    }

    public void refreshViews() {
        if (bound) {
            String selectedCategoryType = qualification.getSelectedTagType();

            // No type yet: the hint and the full list are shown.
            if (TextUtils.isEmpty(selectedCategoryType)) {
                selectedText.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.VISIBLE);
                showCategoryList();
            } else {
                hintView.setVisibility(View.GONE);
                selectedText.setText(qualification.getSelectedTagName());
                selectedText.setVisibility(View.VISIBLE);

                if (expanded) {
                    showCategoryList();
                } else {
                    categoryList.setVisibility(View.GONE);
                }
            }

            // The change button appears only when a type is chosen and qualification.canSubmit()
            // holds.
            boolean passed = !TextUtils.isEmpty(selectedCategoryType) && qualification.canSubmit();
            if (passed) {
                changeButton.setVisibility(View.VISIBLE);
            } else {
                changeButton.setVisibility(View.GONE);
            }

            // The whole block is shown at the end of every bound refresh, whatever state it ends
            // in.
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideCategoryList() {
        if (bound) {
            categoryList.setVisibility(View.GONE);
            expanded = false;
        }
    }
}
