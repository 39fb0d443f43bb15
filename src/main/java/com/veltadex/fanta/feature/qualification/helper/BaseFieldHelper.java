/*
 * Shared plumbing for a labelled text field inside a fragment layout, used by the form's text
 * helpers. bind() looks up the container named by the subclass's getContainerId() and its title,
 * required-marker, input and counter views, and registers this object as the input's text watcher;
 * unbind() removes the watcher and drops the view references. Subclasses call setup() from their
 * refresh to set the title, hint and length limits, after which each text change updates the
 * remaining-character counter. validate() applies the minimum length only to fields whose
 * isRequired() returns true, and reports every result through the overridable onValidated() hook.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

// 一行输入框
abstract class BaseFieldHelper extends FragmentPresenter implements TextWatcher {

    ConstraintLayout container;
    private TextView titleView;
    private TextView requiredLabel; // 必填项标识
    EditText editText;
    private TextView restCountView;
    int minLength;
    /**
     * True only after a bind() that found the fragment. refresh, getText and the counter update
     * check it, while setEditable and validate assume it is true.
     */
    boolean bound;
    private int maxLength;
    final QualificationModel model;

    BaseFieldHelper(@NonNull FDFragment fragment, @NonNull QualificationModel model) {
        super(fragment);
        this.model = model;
    }

    @IdRes
    abstract int getContainerId();

    public void bind() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            container = (ConstraintLayout) fragment.findView(getContainerId());
            titleView = (TextView) container.findViewById(R.id.tv_title);
            requiredLabel = (TextView) container.findViewById(R.id.tv_required_label);
            if (isRequired()) {
                requiredLabel.setVisibility(View.VISIBLE);
            } else {
                requiredLabel.setVisibility(View.GONE);
            }
            editText = (EditText) container.findViewById(R.id.et_content);
            editText.addTextChangedListener(this); // 监听内容变化，用于折算剩余字数
            restCountView = (TextView) container.findViewById(R.id.tv_rest_count);
            bound = true;
        } else {
            bound = false;
        }
    }

    /**
     * Removes the watcher before clearing editText, so the detached view no longer calls back into
     * this helper.
     */
    public void unbind() {
        container = null;
        titleView = null;
        if (editText != null) {
            editText.removeTextChangedListener(this);
        }
        editText = null;
        restCountView = null;
        bound = false;
    }

    /**
     * A null result means the field is unbound; a bound empty field returns an empty string.
     */
    public String getText() {
        if (bound) {
            return editText.getText().toString();
        } else {
            return null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The remaining count is maxLength minus the current length: with a 300 limit and 120
     * characters typed, the counter shows 180.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int rest = maxLength - s.toString().length();
        updateRestCount(rest);
    }

    boolean isRequired() {
        return false;
    }

    // 是否可以填写
    public void setEditable(boolean editable) {
        editText.setEnabled(editable);
        if (editable) {
            restCountView.setVisibility(View.VISIBLE);
        } else {
            restCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bind(), since it writes to the bound views. It replaces any earlier filters
     * with a single length filter, so both typing and setText are cut off at maxLength. It also
     * resets the counter to the full limit before the caller loads content.
     */
    void setup(String title, String hint, int maxLength, int minLength) {
        // 记录最大字数
        this.maxLength = maxLength;
        // 记录最小字数
        this.minLength = minLength;
        // 设置标题
        titleView.setText(title);
        // 设置提示文字
        editText.setHint(hint);
        // 设置可输入的字数
        InputFilter[] inputFilters = {
                new InputFilter.LengthFilter(maxLength)
        };
        editText.setFilters(inputFilters);
        // 设置输入框下面显示的剩余可输入字数
        updateRestCount(maxLength);
    }

    private void updateRestCount(int count) {
        if (bound) {
            // Negative remainders are shown as 0, and the counter is only updated while bound.
            int rest = Math.max(0, count);
            restCountView.setText(String.valueOf(rest));
        }
    }

    public boolean validate() {
        boolean valid;
        // Length is measured after trim, so spaces alone never meet a minimum. A required field
        // with minLength 30 and 29 non-space characters fails. Fields that are not required always
        // pass.
        if (isRequired() && editText.getText().toString().trim().length() < minLength) {
            valid = false;
        } else {
            valid = true;
        }
        // onValidated runs for both outcomes, so subclasses can react to a failure, for example
        // with a toast.
        onValidated(valid);
        return valid;
    }

    void onValidated(boolean valid) {
        DebugLog.debug(this, String.valueOf(valid));
    }
}
