/*
 * Bottom-anchored dialog for writing a post on one speech, with a separate draft kept for each
 * speech across openings. onCreate reads the speech id from the arguments, and setupViews wires
 * the cancel and submit buttons and a character counter, then loadDrafts fills the editor from a
 * JSON draft list held in PreferenceStore. Submitting validates the trimmed text, sends it through
 * SpeechPostApi off the main thread, and on success marks the post as submitted, posts a
 * SpeechPostCreatedEvent and dismisses. Every onPause calls saveDraft, which either drops this
 * speech's draft after a successful submit or writes the current text back.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.sdk.speech.ApiClient;
import com.veltadex.sdk.speech.api.SpeechPostApi;
import com.veltadex.sdk.speech.model.SpeechPostBody;
import com.veltadex.sdk.speech.model.SpeechPostResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.model.custom.CreateSpeechPostDraft;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.veltadex.fanta.feature.speech.model.event.SpeechPostCreatedEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发送评论
 */
public final class CreateSpeechPostDialog extends BaseConfirmDialog {

	private static final String ARG_SPEECH_ID = "arg_speech_id";

	/**
	 * Null when the fragment has no arguments; a null id never matches a stored draft in
	 * loadDrafts or saveDraft.
	 */
	private String speechId;

	private EditText contentEdit;

	/**
	 * Set only by a successful submit; saveDraft reads it to choose between deleting this speech's
	 * draft and keeping it.
	 */
	private boolean submitted = false;

	/**
	 * True from onCreate until the first onResume, so the keyboard is raised once per fragment
	 * instance rather than on every resume.
	 */
	private boolean pendingFocus;

	/**
	 * In-memory copy of the whole stored list for all speeches; loadDrafts fills it and saveDraft
	 * writes the entire list back.
	 */
	private List<CreateSpeechPostDraft> drafts;

	@NonNull
	public static CreateSpeechPostDialog newInstance(String speechId) {
		Bundle args = new Bundle();
		args.putString(ARG_SPEECH_ID, speechId);
		CreateSpeechPostDialog fragment = new CreateSpeechPostDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			this.speechId = args.getString(ARG_SPEECH_ID);
		} else {
			this.speechId = null;
		}
		this.pendingFocus = true;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both cancel and dismiss hide the soft keyboard before closing, using the fragment view's
		// window token; the null checks skip this when the fragment has no activity or no view.
		return new Dialog(getActivity(), getTheme()){
			@Override
			public void cancel() {
				if(CreateSpeechPostDialog.this.getActivity() != null && CreateSpeechPostDialog.this.getView() != null) {
					InputMethodManager imm = (InputMethodManager) CreateSpeechPostDialog.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CreateSpeechPostDialog.this.getView().getWindowToken(), 0);
				}
				super.cancel();
			}

			@Override
			public void dismiss() {
				if(CreateSpeechPostDialog.this.getActivity() != null && CreateSpeechPostDialog.this.getView() != null) {
					InputMethodManager imm = (InputMethodManager) CreateSpeechPostDialog.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CreateSpeechPostDialog.this.getView().getWindowToken(), 0);
				}
				super.dismiss();
			}
		};
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_create_speech_post;
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// Stretches the window to full width, lets its height wrap the content and pins it
				// to the bottom of the screen.
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置层宽度
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置层高度
				window.setAttributes(layoutParams);
				window.setGravity(Gravity.BOTTOM);
			}
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        if (pendingFocus) {
            pendingFocus = false;
            // contentEdit is bound in setupViews, so this relies on the views existing before the
            // first resume; the keyboard is requested 500 ms later rather than at once.
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(contentEdit, getActivity());
                }
            }, 500);
        }
    }

	/**
	 * Skips the toast when the context is null, since getActivity() returns null once the fragment
	 * is detached, for example when the API reply arrives after the dialog is gone.
	 */
	private void showToast(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void setupViews(View view) {
		// The layout brings its own cancel and submit views, so the base dialog's buttons are
		// hidden before binding.
		hideButtons();
		bindViews(view);
	}

	private void bindViews(View view) {
		contentEdit = (EditText)view.findViewById(R.id.edit_text_speech_post_content);
        final TextView viewSubmit = (TextView) view.findViewById(R.id.text_view_submit);
		final TextView viewCapacity = (TextView) view.findViewById(R.id.text_view_speech_post_content_capacity);
	    view.findViewById(R.id.text_view_cancel).setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(int id, View view) {
				dismiss();
			}
		});
        viewSubmit.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(int id, View view) {
				// Validation uses the trimmed text: input of only spaces counts as empty, and 14
				// characters left after trimming is rejected as too short, while the counter below
				// shows untrimmed length.
				String content = contentEdit.getEditableText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast(getActivity(), "内容不能为空！");
				} else if (content.length() < 15) {
					showToast(getActivity(), "内容须15字以上！");
				} else {
                    // Disabled while the request runs so it cannot be sent twice; doOnTerminate
                    // turns it back on after either success or error.
                    viewSubmit.setEnabled(false);
                    SpeechPostBody speechPostBody = new SpeechPostBody();
                    speechPostBody.setContent(content);
                    // The request runs on an io thread and its result is delivered on the main
                    // thread, where views may be touched. The first argument is passed as null.
                    ApiClient.getInstance()
                            .withConfig(ApiConfig.get()).create(SpeechPostApi.class)
                            .createSpeechPost(null, speechId, speechPostBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new Action0() {
                                @Override
                                public void call() {
                                    viewSubmit.setEnabled(true);
                                }
                            })
	                        .subscribe(new Action1<SpeechPostResult>() {
		                        @Override
		                        public void call(SpeechPostResult speechPostResult) {
			                        // Must be set before dismiss: removing the fragment pauses it,
			                        // and saveDraft in onPause then deletes this speech's draft
			                        // instead of saving the text that was just posted.
			                        submitted = true;
			                        showToast(getActivity(), "发表小讲圈成功！");
			                        EventDispatcher.post(new SpeechPostCreatedEvent(speechId, speechPostResult));
			                        dismiss();
		                        }
	                        }, new ErrorAction(getActivity()));
                }
			}
		});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the raw length over a fixed 1000, e.g. 20 typed characters give "20/1000";
                // the counter itself does not limit input.
                int currentLength = editable.length();
                viewCapacity.setText(String.format(Locale.getDefault(), "%d/1000", currentLength));
            }
        });
	    // Runs after the watcher is attached, so a restored draft also updates the counter.
	    loadDrafts();
	}

	/**
	 * 向输入框注入草稿
	 *
	 * @param content 草稿内容
	 */
	private void setContent(String content) {
		// Does nothing before the views are bound.
		if (contentEdit != null) {
			contentEdit.setText(content);
		}
	}

	/**
	 * 从输入框获取草稿内容
	 *
	 * @return 草稿内容
	 */
	private String getContent() {
		// Returns the untrimmed text, or null before the views are bound.
		return contentEdit != null ? contentEdit.getEditableText().toString() : null;
	}

	private void loadDrafts() {
		Gson gson = new Gson();
		// Drafts for all speeches share this one JSON-encoded list under a single preference key.
		String cached = PreferenceStore.getInstance().getString("create_speech_post_draft_list");
		Type type = new TypeToken<List<CreateSpeechPostDraft>>() {
		}.getType();
		drafts = gson.fromJson(cached, type);
		// When nothing parses to a list, start from an empty one so saveDraft can still append.
		if (drafts == null) {
			drafts = new ArrayList<>();
		}
		// Scans from the end, so the most recently appended matching draft wins if the id appears
		// more than once.
		for (int i = drafts.size() - 1; i >= 0; i--) {
			CreateSpeechPostDraft speechPostDraft = drafts.get(i);
			if (speechId != null && speechId.equals(speechPostDraft.getSpeechId())) {
				setContent(speechPostDraft.getContent());
				break;
			}
		}
	}

	private void saveDraft() {
		// 1. 如果已经提交了小讲圈，则删除草稿箱中的相关项
		// 2. 否则用当前内容覆盖原有的相关项，没有相关项则新增
		boolean add = !submitted;
		// Searches from the end like loadDrafts, so it edits or removes the same entry that was
		// loaded.
		for (int i = drafts.size() - 1; i >= 0; i--) {
			CreateSpeechPostDraft speechPostDraft = drafts.get(i);
			if (speechId != null && speechId.equals(speechPostDraft.getSpeechId())) {
				if (submitted) {
					drafts.remove(i);
				} else {
					speechPostDraft.setContent(getContent());
				}
				// A match stops the append in both branches, keeping at most one new entry per
				// save.
				add = false;
				break;
			}
		}
		if (add) {
			CreateSpeechPostDraft speechPostDraft = new CreateSpeechPostDraft();
			speechPostDraft.setSpeechId(speechId);
			speechPostDraft.setContent(getContent());
			drafts.add(speechPostDraft);
		}
		// The whole list, including other speeches' drafts, is serialized and written back on
		// every call.
		PreferenceStore.getInstance().putString("create_speech_post_draft_list", new Gson().toJson(drafts));
	}

    @Override
    public void onPause() {
    	super.onPause();
        // Pausing covers both leaving the screen and dismissal, so unsent text is kept for the
        // next opening on the same speech.
        saveDraft();
    }
}
