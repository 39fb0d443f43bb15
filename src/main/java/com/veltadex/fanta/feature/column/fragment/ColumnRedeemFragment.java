/*
 * Lets the user type an 8-character redeem code for a column, sends it to the redeem API and shows
 * the result. A text watcher arms the redeem button only when the trimmed input is 8 characters
 * long. A click then runs redeemCode, which checks the code's characters before calling the
 * service. Success opens ColumnRedeemDialog. An API error shows its message as a hint, and the
 * code_times_limit error also stores a per-account timestamp in PreferenceStore, which
 * isRedeemLocked reads so that startup and later edits refuse input for the rest of that calendar
 * day.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.column.dialog.ColumnRedeemDialog;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.sdk.account.model.ApiError;
import com.veltadex.sdk.account.model.UserInfo2;
import com.veltadex.sdk.column.ApiClient;
import com.veltadex.sdk.column.api.RedeemService;
import com.veltadex.sdk.column.model.RedeemData;
import com.veltadex.sdk.column.model.RedeemRequest;
import com.veltadex.sdk.column.model.RedeemResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ColumnRedeemFragment extends BaseFragment {

    private TextView hintView;

    private TextView redeemButton;

    private EditText codeInput;

    public static ColumnRedeemFragment newInstance() {
        ColumnRedeemFragment fragment = new ColumnRedeemFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_redeem;
    }

    @Override
    protected void initViews() {
        initToolbar();
        redeemButton = (TextView) findView(R.id.redeem);
        hintView = (TextView) findView(R.id.redeem_hint);
        codeInput = (EditText) findView(R.id.edit);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While locked, edits are ignored entirely, so the button keeps its last state and
                // no click listener is attached.
                if (!isRedeemLocked()) {
                    // Length is checked on trimmed text, but redeemCode validates the raw text.
                    // For example, " ABCDEFGH" arms the button yet fails the pattern and shows the
                    // invalid-code hint.
                    if (editable.toString().trim().length() != 8) {
                        redeemButton.setBackgroundResource(R.drawable.rectangle_d6d6d6_4);
                        // Removing the listener is what stops clicks; the grey background only
                        // changes the look.
                        redeemButton.setOnClickListener(null);
                        hideHint();
                    } else {
                        redeemButton.setBackgroundResource(R.drawable.rectangle_f85f48_4);
                        redeemButton.setOnClickListener(new SafeClickListener() {
                            @Override
                            protected void onSafeClick(int viewId, View clickView) {
                                redeemCode();
                            }
                        });
                    }
                }
            }
        });

        // Covers a lock that was set earlier today, including one from a previous visit to this
        // screen.
        if (isRedeemLocked()) {
            showHint("您今天输错的次数太多，请明天再试");
        }
    }

    private void initToolbar() {
        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View clickView) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("兑换码");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open after leaving the screen.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    private void redeemCode() {
        String code = codeInput.getText().toString();
        if (isValidCode(code)) {
            hideHint();
            trackRedeemClick();
            RedeemRequest redeemRequest = new RedeemRequest();
            redeemRequest.setCode(code);
            // The request runs on the IO scheduler and both callbacks are delivered on the main
            // thread, since they update views. The first argument to redeem is passed as null.
            addSubscription(ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(RedeemService.class)
                    .redeem(null, redeemRequest)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RedeemResponse>() {
                        @Override
                        public void call(RedeemResponse redeemResponse) {
                            // The dialog receives the column id, the column name, and the redeemed
                            // item's title and description; the same column id is then sent to
                            // analytics.
                            RedeemData data = redeemResponse.getData();
                            String cid = data.getColumnId();
                            ColumnRedeemDialog.newInstance(cid, data.getColumn().getName(), data.getTitle(),
                                    data.getDescription()).show(ColumnRedeemFragment.this);
                            trackRedeemSuccess(cid);
                        }
                    }, new ErrorAction(getContext()) {
                        @Override
                        public void onApiError(int errorId, ApiError error) {
                            showHint(error.getMessage());
                            String type = error.getCode();
                            // The key includes the account id, or 0 when no user info is
                            // available, so it matches the key built in isRedeemLocked. Storing
                            // the current time locks redeeming until the day ends.
                            if (type.equals("code_times_limit")) {
                                UserInfo2 userInfo2 = AccountService.getInstance().getUserInfo();
                                int id = userInfo2 != null ? userInfo2.getId() : 0;
                                PreferenceStore.getInstance().putLong("column_redeem_disable_date_account_" + id, System.currentTimeMillis());
                                redeemButton.setBackgroundResource(R.drawable.rectangle_d6d6d6_4);
                                redeemButton.setOnClickListener(null);
                            }
                            // Only these three error codes are reported to analytics; any other
                            // code just shows its message as a hint.
                            if (type.equals("code_times_limit")) {
                                trackRedeemResult("lock");
                            } else if (type.equals("code_not_found")) {
                                trackRedeemResult("wrong");
                            } else if (type.equals("already_redeemed")) {
                                trackRedeemResult("redeemed");
                            }
                        }
                    }));
        } else {
            showHint("请输入正确的兑换码");
        }
    }

    private void trackRedeemSuccess(String cid) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("cid", cid);
        Analytics.getInstance().track("兑换成功", maps);
    }

    private void trackRedeemClick() {
        Analytics.getInstance().trackEvent("点击兑换");
    }

    private void trackRedeemResult(String type) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", type);
        // Uses the same event name as trackRedeemClick but carries the outcome in its type
        // parameter.
        Analytics.getInstance().track("点击兑换", maps);
    }

    private boolean isValidCode(String code) {
        return Pattern.compile("^([A-H]|[J-N]|[P-Z]|[2-9]){8}$").matcher(code).matches();
    }

    private boolean isRedeemLocked() {
        UserInfo2 userInfo2 = AccountService.getInstance().getUserInfo();
        int id = userInfo2 != null ? userInfo2.getId() : 0;
        long time = PreferenceStore.getInstance().getLong("column_redeem_disable_date_account_" + id, 0L);
        // The stored value defaults to 0 when no lock was ever stored for this account, which
        // means not locked.
        if (time > 0) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(time);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            // Locked when today falls on or before the stored day. For example, with a lock stored
            // on day 64 of a year, day 64 of that year returns true and day 65 returns false. Day
            // 1 of the next year also returns false because currentYear is greater.
            if (currentYear < year || currentYear == year && currentDay <= day) {
                return true;
            }
        }
        return false;
    }

    private void showHint(String msg) {
        hintView.setText(msg);
        hintView.setVisibility(View.VISIBLE);
    }

    private void hideHint() {
        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when the
        // hint toggles.
        hintView.setVisibility(View.INVISIBLE);
    }

    // Declared so the analytics runtime can hook fragment resume.
    @Override
    public void onResume() {
        super.onResume();
    }
}
