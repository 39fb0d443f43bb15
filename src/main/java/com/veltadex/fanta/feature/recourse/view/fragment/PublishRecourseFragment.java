/*
 * Runs a paid question form for one tag: the user types text within a length limit, attaches
 * images shown in up to three previews, chooses anonymity, then submits. Every handler reads and
 * writes one RecourseFormData, which is built from the launch arguments, restored from saved-state
 * JSON, or filled on first resume from a persisted draft keyed by tag id. Submitting uploads each
 * selected image, creates the question with the returned URLs, then offers two ways to pay. The
 * question id and prepay id stored along the way let later callbacks and the bus listener act on
 * the right question and payment. A paid question drops its draft; otherwise releaseResources
 * saves text and images as the draft while needBuffer is set.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.RecourseRequest;
import com.veltadex.api.model3.RecourseSummary;
import com.veltadex.api.service2.RecourseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.AskEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.history.view.dialogfragment.UploadImageDialogFragment;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.pay.controller.purchase.AppSpeechOrderApi;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.recourse.data.ReplyDraft;
import com.veltadex.fanta.feature.recourse.data.param.TagParam;
import com.veltadex.fanta.feature.recourse.data.model.RecourseFormData;
import com.veltadex.fanta.feature.recourse.view.dialogfragment.PublishRecourseRuleDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * All form state lives in recourseData; view fields are cleared in clearRootView, while
 * recourseData, the dialogs and draftCache stay for the fragment's whole life.
 */
public final class PublishRecourseFragment extends FDFragment {

    /**
     * Single form object: tag, offer, limits, text, selected image URIs, uploaded URLs, question
     * id, prepay id and draft flags. It is written on the main thread and, in restoreDraft, on an
     * io thread, and onSaveState saves it whole as JSON.
     */
    private RecourseFormData recourseData;

    private TextView tvSubmit;

    private CheckBox cbAnonymous;

    private EditText edContent;

    private TextView tvContentLimit;

    private ImageView ivAddImage, ivPic1, ivPic2, ivPic3;

    /**
     * Created lazily in showProgress and set back to null in hideProgress, so each submit gets a
     * fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Blocking indicator shown while a third-party prepay order is requested; payByThirdParty
     * dismisses it on both the error path and the success path.
     */
    private UploadImageDialogFragment uploadDialog;

    /**
     * Persistent draft list named buffer_publish_recourse; entries are found and removed through a
     * ReplyDraft built from just the tag id.
     */
    private ModelListStore<ReplyDraft> draftCache;

    /**
     * offer is in hundredths of the displayed yuan amount (550 shows as ¥5.50). Missing int or
     * boolean arguments read back as 0 or false in initFromArguments.
     */
    public static PublishRecourseFragment newInstance(
            String tagId, String placeholder, int maxLength, int offer, boolean isAnonymous,
            String disclaimer, String tagName,
            String sensorsScreenName, Integer sensorsOpenFrom) {
        PublishRecourseFragment fragment = new PublishRecourseFragment();
        // Tracking fields go into the bundle first, and the form arguments are added on top under
        // Keys, where initFromArguments reads them back.
        Bundle bundle = SensorsBundles.build(sensorsScreenName, sensorsOpenFrom);
        bundle.putString(Keys.TAG_ID, tagId);
        bundle.putString(Keys.INPUT_PLACEHOLDER, placeholder);
        bundle.putInt(Keys.OFFER, offer);
        bundle.putBoolean(Keys.IS_ANONYMOUS, isAnonymous);
        bundle.putInt(Keys.MAX_LENGTH, maxLength);
        bundle.putString(Keys.DISCLAIMER, disclaimer);
        bundle.putString(Keys.TAG_NAME, tagName);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The store is created on every restore, fresh or not, because onResume, onPaySuccess and
        // releaseResources use it either way.
        draftCache = new ModelListStore<>("buffer_publish_recourse");
        // A null bundle means first creation: build the form from arguments and report the page
        // view only then, so a restored fragment does not count a second view.
        if (savedInstanceState == null) {
            recourseData = new RecourseFormData();
            initFromArguments();
            reportPageView();
        } else {
            // Rebuilds the form from the JSON written by onSaveState. A missing key gives null
            // JSON, which Gson turns into null, and bad JSON throws; both cases end in the finally
            // block building a new form from the arguments.
            try {
                String json = savedInstanceState.getString(Keys.RECOURSE_DATA_STORE);
                Gson gson = new Gson();
                Type type = new TypeToken<RecourseFormData>() {
                }.getType();
                recourseData = gson.fromJson(json, type);
            } catch (Exception e) {
                // 解析失败时下面重新生成数据
            } finally {
                if (recourseData == null) {
                    recourseData = new RecourseFormData();
                    initFromArguments();
                }
            }
        }
    }

    /**
     * Copies each launch argument into a fresh form. Missing keys give null strings and 0 or
     * false, so a missing max length of 0 makes the LengthFilter in initView reject all typing.
     */
    private void initFromArguments() {
        Bundle argument = getArguments();
        recourseData.setTagId(argument.getString(Keys.TAG_ID));
        recourseData.setTagName(argument.getString(Keys.TAG_NAME));
        recourseData.setDisclaimer(argument.getString(Keys.DISCLAIMER));
        recourseData.setAnonymous(argument.getBoolean(Keys.IS_ANONYMOUS));
        recourseData.setOffer(argument.getInt(Keys.OFFER));
        recourseData.setMaxLength(argument.getInt(Keys.MAX_LENGTH));
        recourseData.setInputPlaceHolder(argument.getString(Keys.INPUT_PLACEHOLDER));
    }

    /**
     * Runs on an io thread from onResume. Loads the saved draft for this tag into the form,
     * overwriting its text, adds only image paths whose file still exists, and records in
     * hasBuffered whether a draft was found so clearDraft knows there is one to remove.
     */
    private void restoreDraft() {
        ReplyDraft draft = new ReplyDraft(recourseData.getTagId());
        ReplyDraft draftData = draftCache.find(draft);
        if (draftData != null) {
            recourseData.setContent(draftData.getContent());
            //图片
            List<String> draftImgList = draftData.getImgUriList();
            if (!ListUtils.isEmpty(draftImgList)) {
                for (String imagePath : draftImgList) {
                    // Draft images are kept as file paths; each becomes a file Uri again, and
                    // submit later uploads it from that Uri's path.
                    File file = new File(imagePath);
                    if (file.exists()) {
                        recourseData.addSelectedImage(Uri.fromFile(file));
                    }
                }
            }
            recourseData.setHasBuffered(true);
        } else {
            recourseData.setHasBuffered(false);
        }
    }

    /**
     * Called only on first creation from onRestoreState, so the view is reported once per new
     * page.
     */
    private void reportPageView() {
        tracker.setScreen("快问", "快问提问");
        tracker.setTag(recourseData.getTagId(), recourseData.getTagName());
        tracker.setupProperties();
        tracker.trackView();
    }

    @Override
    protected void initData() {
        // Registers two bus listeners tied to the page lifecycle. Payment results arrive as
        // TextValue events; delay(0) makes their delivery asynchronous before observeOn moves them
        // to the main thread.
        super.initData();
        // 监听支付结果
        addSubscription(bindLifecycle(RxBus.toObservable(TextValue.class))
                .delay(0, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<TextValue, Boolean>() {
                    @Override
                    public Boolean call(TextValue event) {
                        // Only an event whose text equals the prepay id stored by payByThirdParty
                        // passes. With no current prepay id every event is dropped, and submit
                        // resets the id, so the event of an earlier payment attempt is ignored.
                        return recourseData.getCurPrePayId() != null
                                && recourseData.getCurPrePayId().equals(event.getText());
                    }
                })
                .subscribe(new Action1<TextValue>() {
                    @Override
                    public void call(TextValue event) {
                        // A number of 24928 is handled as success; any other value shows the
                        // event's label as a toast and leaves the form as it is.
                        if (event.getNumber() == 24928) {
                            showShortToast("支付成功");
                            onPaySuccess();
                        } else {
                            showShortToast(event.getLabel());
                        }
                    }
                }, new ToastHttpErrorHandler(this)));

        // 监听编辑图片页面
        addSubscription(bindLifecycle(RxBus.toObservable(PageImages.class))
                .filter(new Func1<PageImages, Boolean>() {
                    @Override
                    public Boolean call(PageImages event) {
                        // The image screens post the edited list back as PageImages; only events
                        // whose page id equals this fragment's getIdentityHash() are applied.
                        return event.getPageId() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<PageImages>() {
                    @Override
                    public void call(PageImages event) {
                        // The form is updated even while hidden, and the next onResume redraws the
                        // previews from it once the draft has been read.
                        recourseData.setSelectedImages(event.getImages());
                        // 切到其他页面时不刷新
                        if (isVisible()) {
                            updateImageViews();
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Submit is enabled and disabled only by the content watcher below, through enableSubmit
        // and disableSubmit.
        tvSubmit = (TextView) findView(R.id.tv_btn_submit);
        tvSubmit.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                submit();
            }
        });
        /** cancel */
        findView(R.id.tv_btn_cancel).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                goBack();
            }
        });

        /** 问题内容 */
        tvContentLimit = (TextView) findView(R.id.tv_content_limit);
        // The counter starts at 0 of the max length; the watcher rewrites it on each edit.
        tvContentLimit.setText(String.format(Locale.getDefault(), "0/%d", recourseData.getMaxLength()));
        edContent = (EditText) findView(R.id.ed_recourse_content);
        // LengthFilter caps typed or pasted text at maxLength characters, which keeps the counter
        // within its limit.
        edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(recourseData.getMaxLength())});
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit needs at least two characters after trimming, while the counter shows the
                // untrimmed length: "  a " trims to length 1, so submit is disabled and the
                // counter reads 4/max.
                if (s.toString().trim().length() < 2) {
                    disableSubmit();
                } else {
                    enableSubmit();
                }
                tvContentLimit.setText(String.format(Locale.getDefault(), "%d/%d",
                        s.length(), recourseData.getMaxLength()));
                // Keeps the form's text in step with the field so onSaveState and releaseResources
                // capture the latest input.
                recourseData.setContent(edContent.getText().toString());
            }
        });

        edContent.setHint(recourseData.getInputPlaceHolder());


        /** 价格 */
        TextView tvPrice = (TextView) findView(R.id.tv_price);
        // offer is in hundredths: a whole amount drops the decimals, else two decimals are shown.
        // For 1200, 1200 % 100 is 0 and the text is ¥12; 1999 gives ¥19.99.
        if (recourseData.getOffer() % 100 == 0) {
            tvPrice.setText(String.format(Locale.getDefault(), "¥%d", recourseData.getOffer() / 100));
        } else {
            tvPrice.setText(String.format(Locale.getDefault(), "¥%.2f", (float) recourseData.getOffer() / 100));
        }

        /** 图片选择 */
        ivAddImage = (ImageView) findView(R.id.iv_btn_add);
        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The picker opens only when all three permissions are granted; a denial does
                    // nothing, and the empty error action drops any failure without a message.
                    com.tbruyelle.rxpermissions.RxPermissions.getInstance(activity)
                            .request(Manifest.permission.CAMERA
                                    , Manifest.permission.READ_EXTERNAL_STORAGE
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        SelectImageFragment.newInstance(
                                                PublishRecourseFragment.this.hashCode(),
                                                1,
                                                recourseData.getSelectedImages(),
                                                3
                                        ).postEventWithoutContext();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            });
                }
            }
        });
        ivPic1 = (ImageView) findView(R.id.iv_pic_1);
        ivPic2 = (ImageView) findView(R.id.iv_pic_2);
        ivPic3 = (ImageView) findView(R.id.iv_pic_3);

        // Each preview opens the viewer at its own index (0, 1 or 2) over the full selected list.
        // updateImageViews shows a preview only when the list reaches its index, and the empty
        // check covers a click with no images.
        ivPic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(recourseData.getSelectedImages())) {
                    ImageViewerFragment.createWithOptions(
                            getIdentityHash(),
                            0,
                            recourseData.getSelectedImages(),
                            false, true
                    ).postEventWithoutContext();
                }
            }
        });

        ivPic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(recourseData.getSelectedImages())) {
                    ImageViewerFragment.createWithOptions(
                            getIdentityHash(),
                            1,
                            recourseData.getSelectedImages(),
                            false, true
                    ).postEventWithoutContext();
                }
            }
        });

        ivPic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(recourseData.getSelectedImages())) {
                    ImageViewerFragment.createWithOptions(
                            getIdentityHash(),
                            2,
                            recourseData.getSelectedImages(),
                            false, true
                    ).postEventWithoutContext();
                }
            }
        });

        /** 是否匿名 */
        cbAnonymous = (CheckBox) findView(R.id.cb_is_anonymous);
        // The saved choice is applied before the listener is attached, so restoring the box does
        // not show the anonymity toast.
        cbAnonymous.setChecked(recourseData.isAnonymous());
        cbAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recourseData.setAnonymous(isChecked);
                if (isChecked) {
                    showShortToast("匿名后您的个人信息将保密~");
                }
            }
        });

        /** 提问规则 */
        findView(R.id.tv_publish_rule).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                PublishRecourseRuleDialogFragment.newInstance(recourseData.getDisclaimer())
                        .show(getActivity().getSupportFragmentManager(), "PublishRecourseRuleDialogFragment");
            }
        });
    }

    /**
     * Removes the stored draft only when restoreDraft found one for this tag; otherwise the cache
     * holds nothing for it.
     */
    private void clearDraft() {
        if (recourseData.isHasBuffered()) {
            ReplyDraft draft = new ReplyDraft(recourseData.getTagId());
            draftCache.remove(draft);
        }
    }


    /**
     * Hides the global player entry on this page. On the first resume the draft is read off the
     * main thread and the text and images are put back on it; later resumes only redraw the
     * previews, which picks up PageImages changes made while the page was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerEntryController.getInstance().hideEntry();
        if (!recourseData.isReadBufferSuccessfully()) {
            // timer(0) gives one tick so the draft read can move to io. readBufferSuccessfully is
            // set only after restoreDraft returns, so a read that throws leaves it false,
            // IgnoreThrowableAction swallows the error, and the next resume tries again.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .doOnNext(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            restoreDraft();
                            recourseData.setReadBufferSuccessfully(true);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                              @Override
                              public void call(Long tick) {
                                  restoreContent();
                              }
                          }
                            , new IgnoreThrowableAction()));
        } else {
            updateImageViews();
        }
    }

    private void restoreContent() {
        // setText fires the content watcher, which sets submit state, the counter and the form's
        // text, so restored text follows the same rules as typed text.
        edContent.setText(recourseData.getContent());
        updateImageViews();
    }

    /**
     * Saves the whole form, including ids set during submit and payment, as one JSON string;
     * onRestoreState reads it back under the same key.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        String data = gson.toJson(recourseData);
        outState.putString(Keys.RECOURSE_DATA_STORE, data);
    }


    /**
     * Drops view references with the root view; recourseData, draftCache and the dialogs stay.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        tvContentLimit = null;
        edContent = null;
        tvSubmit = null;
        cbAnonymous = null;
        ivAddImage = null;
        ivPic1 = null;
        ivPic2 = null;
        ivPic3 = null;
    }


    /**
     * Saves text and selected images as this tag's draft while needBuffer is set; onPaySuccess
     * clears that flag so a paid question is not written back after its draft is removed.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (recourseData.isNeedBuffer()) {
            ReplyDraft draft = new ReplyDraft(recourseData.getTagId());
            draft.setContent(recourseData.getContent());
            draft.setImages(recourseData.getSelectedImages());
            draftCache.add(draft);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_recourse;
    }

    /**
     * Draws previews from the selected list: one to three images show that many previews, and the
     * add button hides only at three. An empty list, or one longer than three, falls to default
     * and shows only the add button. Each Uri string is decoded before ImageLoader gets it.
     */
    private void updateImageViews() {
        List<Uri> images = recourseData.getSelectedImages();
        switch (images.size()) {
            case 1:
                ivAddImage.setVisibility(View.VISIBLE);
                ivPic1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.decode(images.get(0).toString()), ivPic1);
                ivPic2.setVisibility(View.GONE);
                ivPic3.setVisibility(View.GONE);
                break;
            case 2:
                ivAddImage.setVisibility(View.VISIBLE);
                ivPic1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.decode(images.get(0).toString()), ivPic1);
                ivPic2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.decode(images.get(1).toString()), ivPic2);
                ivPic3.setVisibility(View.GONE);
                break;
            case 3:
                ivAddImage.setVisibility(View.GONE);
                ivPic1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.decode(images.get(0).toString()), ivPic1);
                ivPic2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.decode(images.get(1).toString()), ivPic2);
                ivPic3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.decode(images.get(2).toString()), ivPic3);
                break;
            default:
                ivAddImage.setVisibility(View.VISIBLE);
                ivPic1.setVisibility(View.GONE);
                ivPic2.setVisibility(View.GONE);
                ivPic3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Colour and enabled state change together, so the button looks the way it behaves.
     */
    private void enableSubmit() {
        tvSubmit.setTextColor(0xFFF85F48);
        tvSubmit.setEnabled(true);
    }

    private void disableSubmit() {
        tvSubmit.setTextColor(0xFFCCCCCC);
        tvSubmit.setEnabled(false);
    }

    /**
     * 提问
     */
    private void submit() {
        //检查网络，断网无法提交问题
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // Offline, nothing is uploaded, no dialog appears and the form stays as typed.
            Toast.makeText(getContext(), "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is not cancelable and is hidden only when the upload chain terminates or is
        // unsubscribed.
        showProgress();
        //清空图片上传结果;
        recourseData.setRecourseId(null);
        // Clears the question id, prepay id and uploaded URLs from any earlier attempt, so a retry
        // uploads again and a stale prepay id cannot match a later payment event.
        recourseData.setCurPrePayId(null);
        recourseData.clearUploadedImageUrls();
        // 全部上传图片, 并获得 url
        // Kept with the page's subscriptions, so leaving the page unsubscribes the uploads (no
        // createOrder on a destroyed page). Not bindLifecycle: its trailing observeOn would let
        // createOrder run before the last URL reaches the subscriber below.
        addSubscription(Observable.from(recourseData.getSelectedImages())

                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        // Each selected image is uploaded from its Uri's path; flatMap lets the
                        // uploads overlap, and each result's URL is appended to the form as it
                        // arrives.
                        return QiniuUploader
                                .getInstance()
                                .upload(uri.getPath());
                    }
                })

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // 全部上传完毕，上传问题
                        createOrder();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // createOrder runs in doOnCompleted, ahead of this step in the chain, so
                        // the question request starts before the dialog hides. hideProgress nulls
                        // the dialog, so the second call from doOnUnsubscribe does nothing. With
                        // no images the list completes at once and the question is created with no
                        // URLs.
                        hideProgress();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult uploadResult) {
                        // An upload error skips createOrder; ToastHttpErrorHandler reports it and
                        // doOnTerminate still hides the dialog.
                        recourseData.addUploadedImageUrl(
                                uploadResult.getUrl()
                        );
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Builds the request from the form, taking the text straight from the field and the images as
     * the URLs gathered in submit. On success the question id is stored first, because the payment
     * buttons and onPaySuccess read it, then the ask is tracked and the payment choice shown.
     */
    private void createOrder() {
        RecourseRequest recourseRequest = new RecourseRequest();
        recourseRequest.setTagId(recourseData.getTagId());
        recourseRequest.setOffer(recourseData.getOffer());
        recourseRequest.setIsAnonymous(recourseData.isAnonymous());
        recourseRequest.setContent(edContent.getText().toString());
        recourseRequest.setImages(recourseData.getUploadedImageUrls());

        addSubscription(bindLifecycle(ApiClient
                .getInstance()
                .create(RecourseService.class)
                .createRecourse(null, recourseRequest))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<RecourseSummary>() {
                    @Override
                    public void call(RecourseSummary recourse) {
                        recourseData.setRecourseId(recourse.getId());
                        trackAsk(recourse);
                        showPaymentMethodDialog();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * The price label formats the same hundredths offer with PriceFormatter. Each button reads the
     * question id when clicked, so both pay for the question from the latest successful submit.
     */
    public void showPaymentMethodDialog() {
        ChoosePaymentMethodDialogFragment dialog = ChoosePaymentMethodDialogFragment.newInstance(String.format(
                "¥%s", PriceFormatter.formatPrice(recourseData.getOffer())));
        dialog.setWeixinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payByThirdParty(recourseData.getRecourseId());
            }
        });
        dialog.setFenbiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByCurrency(recourseData.getRecourseId());
            }
        });
        dialog.show(getFragmentManager(), "ChoosePaymentMethodDialogFragment");
    }

    /**
     * Requests a prepay order for this question; when resultCode is SUCCESS its prepay id is
     * stored before the payment request is sent, so the bus listener in initData can match the
     * result event. A null order only closes the dialog; any other result code shows returnMsg.
     */
    private void payByThirdParty(String recourseId) {
        uploadDialog = UploadImageDialogFragment.newInstance();
        uploadDialog.showInActivity((GKActivity) getContext());
        addSubscription(bindLifecycle(
                AppSpeechOrderApi.createPayment(
                        "recourse",
                        "recourse",
                        recourseId
                ))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        uploadDialog.dismiss();
                    }
                })
                .subscribe(new Action1<PrepayOrder>() {
                    @Override
                    public void call(PrepayOrder prepayOrder) {
                        uploadDialog.dismiss();
                        if (prepayOrder != null) {
                            if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                                String prepayId = prepayOrder.getPrepayId();
                                recourseData.setCurPrePayId(prepayId);
                                WeixinHelper.getInstance().sendPayRequest(
                                        prepayOrder.getPrepayId(),
                                        prepayOrder.getSign(),
                                        prepayOrder.getNonceStr(),
                                        prepayOrder.getTimeStamp(),
                                        prepayOrder.getMchType());
                            } else {
                                showShortToast(prepayOrder.getReturnMsg());
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this) {
                    @Override
                    public void onHttpError(int statusCode, ApiError error) {
                        // A 400 with code already_paid counts as paid and runs onPaySuccess; any
                        // other HTTP error goes to the default toast handling.
                        if (statusCode == 400
                                && (error != null)
                                && ("already_paid").equals(error.getCode())) {
                            showMessage("您已经支付过该问题！");
                            onPaySuccess();
                        } else {
                            super.onHttpError(statusCode, error);
                        }
                    }
                }));
    }

    /**
     * Pays from the in-app currency balance. Success needs a non-null response whose ok is true;
     * valueOrFalse treats a null ok as failure.
     */
    private void payByCurrency(String recourseId) {
        addSubscription(bindLifecycle(
                SpeechOrderApi.createPayment(
                        "recourse",
                        "recourse",
                        recourseId))
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse response) {
                        if (response != null && BooleanUtils.valueOrFalse(response.getOk())) {
                            showShortToast("在行币支付成功！");
                            onPaySuccess();
                        } else {
                            showShortToast("在行币支付失败！");
                        }
                    }
                }, new ToastHttpErrorHandler(this) {
                    @Override
                    public void onHttpError(int statusCode, ApiError error) {
                        if (statusCode == 400
                                && (error != null)
                                && ("already_paid").equals(error.getCode())) {
                            showMessage("您已经支付过该问题！");
                            onPaySuccess();
                        } else if (statusCode == 400
                                && (error != null)
                                && ("account_not_found".equals(error.getCode())
                                || "trade_balance_not_enough".equals(error.getCode()))) {
                            // A 400 with account_not_found or trade_balance_not_enough is handled
                            // as a short balance and opens the currency dialog; already_paid is
                            // checked first and leads to onPaySuccess.
                            showMessage("在行币账户余额不足！");
                            FantaCurrencyDialogFragment.newInstance().showDialog();
                        } else {
                            super.onHttpError(statusCode, error);
                        }
                    }
                }));
    }

    /**
     * Shared by every success path: bus event, already_paid and currency payment. needBuffer is
     * cleared before the draft is removed so releaseResources will not write it back. The TagParam
     * post and the detail page happen only when a question id is known.
     */
    private void onPaySuccess() {
        recourseData.setNeedBuffer(false);
        clearDraft();
        if (!TextUtils.isEmpty(recourseData.getRecourseId())) {
            showShortToast("提过的问题可在“已购-问答”查看");
            RxBus.post(new TagParam("type_quick_ask"));
            RecourseQuestionDetailFragment.newInstance(
                    recourseData.getRecourseId(), null, true, null, null)
                    .postEventWithoutContext();
        }

    }

    /**
     * Reuses a live dialog or creates a non-cancelable one, so the user cannot dismiss it while
     * images upload.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
    }

    /**
     * Dismisses and forgets the dialog; a second call, or one with no dialog showing, does
     * nothing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reports the ask with the offer in hundredths and the id and content from the server's
     * summary.
     */
    private void trackAsk(@NonNull RecourseSummary recourse) {
        AskEvents.trackAsk("快问", null, null, null, null,
                recourseData.getOffer(), recourse.getId(), recourse.getContent(), false);
    }

    /**
     * Bundle keys: the first seven are launch arguments read by initFromArguments, and
     * RECOURSE_DATA_STORE holds the form's JSON in saved state.
     */
    private interface Keys {

        String TAG_ID = "param_tag_id";
        String TAG_NAME = "param_tag_name";
        String DISCLAIMER = "param_disclaimer";
        String INPUT_PLACEHOLDER = "param_placeholder";
        String MAX_LENGTH = "param_max_length";
        String IS_ANONYMOUS = "param_is_anonymous";
        String OFFER = "param_offer";

        String RECOURSE_DATA_STORE = "data-helper";

    }

}
