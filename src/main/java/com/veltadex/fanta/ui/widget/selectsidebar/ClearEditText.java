/*
 * Registers itself as its own focus listener and text watcher in init, but every callback is empty
 * and onTouchEvent only defers to EditText, so it behaves as a plain EditText.
 */
package com.veltadex.fanta.ui.widget.selectsidebar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearEditText extends EditText
		implements View.OnFocusChangeListener, TextWatcher {


	public ClearEditText(Context context, AttributeSet attrs) {
		// Passes the platform editTextStyle attribute as the default style, so the view gets the
		// theme's usual EditText look when inflated.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public void afterTextChanged(Editable s) {
	}
}
