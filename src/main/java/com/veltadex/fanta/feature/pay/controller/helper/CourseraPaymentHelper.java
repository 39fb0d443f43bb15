/*
 * Runs the purchase flow for a course. A Remark event on the RxBus carries a course id; the helper
 * loads that course and posts a checkout dialog, and the course is then paid either through WeChat
 * or from the account balance. The singleton is bound to one GKActivity through attach, which
 * holds it weakly and ties both bus subscriptions to that activity's lifetime. Every entry point
 * returns silently when no activity is held. WeChat orders wait in payments under their prepay id
 * until the matching TextValue result arrives. Each purchase that succeeds or is already settled
 * ends in notifyPurchased, which posts a Nonce with the course id.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.coursera.ApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CouponOrderRequest;
import com.veltadex.api.model2.CouponRequest;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.WechatPayResult;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.service.PaymentService;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.pay.model.CourseOrder;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutCourseraDialogFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CourseraPaymentHelper {

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, and
     * only once, so the single instance is created lazily without any locking.
     */
    private static final class InstanceHolder {
        private static final CourseraPaymentHelper INSTANCE = new CourseraPaymentHelper();
    }

    public static CourseraPaymentHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CourseraPaymentHelper() {
    }

    /**
     * Weak so that the process-wide singleton does not keep a destroyed activity in memory. It is
     * null until attach runs, and get() returns null once the activity has been collected.
     */
    private WeakReference<GKActivity> activityRef;

    /**
     * Must run before purchaseCourse or payWithBalance, or they find no activity and do nothing.
     * It replaces any earlier activity, and each call adds a fresh pair of bus subscriptions bound
     * to the new activity.
     */
    public void attach(@NonNull final GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribeOrderEvents();
        subscribePaymentEvents();
    }

    /**
     * Returns null both before attach and after the activity has been collected. Every caller
     * checks for this and stops.
     */
    private GKActivity getActivity() {
        if (null != activityRef) {
            return activityRef.get();
        }
        return null;
    }

    //region subscribeOrderEvents

    private void subscribeOrderEvents() {
        // Subscribes to Remark events for as long as the attached activity lives. If attach has
        // not run, no subscription is made and course checkout is never triggered.
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // bindUntilDestroy ends the stream when the activity is destroyed, and addSubscription
        // registers it with the activity. Errors thrown in the chain reach IgnoreThrowableAction,
        // so they cannot surface as unhandled Rx errors.
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(Remark.class))
                .subscribe(new CatchThrowableAction<Remark>() {
                    @Override
                    public void accept(@NonNull Remark remark) {
                        onOrderEvent(remark);
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * The Remark text is used as the course id. A null or empty id, or a user who is not logged
     * in, drops the event without a network call.
     */
    private void onOrderEvent(@NonNull Remark remark) {
        String courseId = remark.getRemark();
        if (!TextUtils.isEmpty(courseId) && AccountManager.getInstance().isLoggedIn()) {
            requestOrder(courseId);
        }
    }

    private void requestOrder(@NonNull final String courseId) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CourseService courseService = ApiClient.getInstance().create(CourseService.class);
        // The course is fetched on the io scheduler. The first and third arguments are passed as
        // null, and any HTTP failure is shown by ToastHttpErrorHandler.
        activity.addSubscription(activity.bindUntilDestroy(courseService.getCourse(null, courseId, null).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        // The raw Action1 hands over an Object, which is cast to Course here. A
                        // response of any other type would throw ClassCastException at this cast.
                        onCourseLoaded((Course) entity);
                    }

                    public void onCourseLoaded(Course course) {
                        // A null course produces no dialog and no message.
                        if (null != course) {
                            showCheckoutDialog(courseId, course);
                        }
                    }
                }, new ToastHttpErrorHandler(activity)));
    }

    private void showCheckoutDialog(@NonNull final String courseId,
                                    @NonNull final Course course) {
        // The order snapshots the course id, name, price and period at load time. The dialog is
        // handed off through postDefaultEvent instead of being shown from here.
        CheckoutCourseraDialogFragment.newInstance(
                new CourseOrder(
                        courseId,
                        course.getName(),
                        course.getPrice(),
                        course.getPeriodZh()))
                .postDefaultEvent();
    }

    //endregion

    @NonNull
    private final HashMap<String, CourseOrder> payments = new HashMap<>();

    /**
     * Matches WeChat payment results to the orders in payments, which maps a prepay id to its
     * CourseOrder. purchaseCourse fills the map, and this subscriber empties it as each result
     * arrives.
     */
    private void subscribePaymentEvents() {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(
                activity.bindUntilDestroy(
                        RxBus.toObservable(TextValue.class))
                        .filter(
                                new rx.functions.Func1<TextValue, Boolean>() {
                                    @Override
                                    public Boolean call(@NonNull TextValue payment) {
                                        // Lets through only results whose text is a prepay id
                                        // still pending in this helper. The other payment helpers
                                        // keep their own maps, so each of them reacts only to its
                                        // own orders.
                                        return null != payment.getText()
                                                && null != payments.get(payment.getText());
                                    }
                                }
                        )
                        .subscribe(
                                new CatchThrowableAction<TextValue>() {
                                    @Override
                                    public void accept(TextValue payment) {
                                        // 24928 is the result code of a successful WeChat payment
                                        if (payment.getNumber() == 24928) {
                                            activity.showShortToast("微信支付成功！");
                                            // The order is still in the map here because removal
                                            // happens after the branch. The filter has already
                                            // ensured that get returns non-null.
                                            notifyPurchased(payments.get(payment.getText()));
                                        } else {
                                            // For any other result number, the label carried by
                                            // the event is shown as the message.
                                            activity.showShortToast(payment.getLabel());
                                        }
                                        // Removes the entry after either outcome. For example, if
                                        // prepay id p1 is stored and its result arrives, the toast
                                        // shows and the entry goes; a second event for p1 then
                                        // fails the filter.
                                        payments.remove(payment.getText());
                                    }
                                },
                                new IgnoreThrowableAction()));
    }

    /**
     * Creates a WeChat order on the server for the course, with trade type APP and order and
     * target type coursera, and passes the coupon id from the order. It then starts the WeChat
     * payment, and the outcome comes back later as a TextValue event.
     */
    public void purchaseCourse(@NonNull final CourseOrder order) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CouponRequest couponRequest = new CouponRequest();
        couponRequest.setTradeType("APP");
        couponRequest.setOrderType("coursera");
        couponRequest.setTargetType("coursera");
        couponRequest.setTargetId(order.getCourseId());
        couponRequest.setCouponId(order.getCouponId());
        PaymentService paymentService = ApiClient.getInstance().create(PaymentService.class);
        // The request runs on the io scheduler, with null as its first argument. Its result is
        // delivered only while the activity is alive.
        activity.addSubscription(activity.bindUntilDestroy(paymentService.payWithWeixin(null, couponRequest).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        onWeixinPaid((WechatPayResult) entity);
                    }

                    public void onWeixinPaid(WechatPayResult wechatPayResult) {
                        if (null != wechatPayResult) {
                            // Only a result code of exactly SUCCESS starts the payment. Any other
                            // code, including null, shows the server's return message.
                            if ("SUCCESS".equals(wechatPayResult.getResultCode())) {
                                String prepayId = wechatPayResult.getPrepayId();
                                // When the prepay id is null, nothing is stored, so the later
                                // result event cannot pass the filter and no Nonce is posted from
                                // that path. The pay request is still sent.
                                if (null != prepayId) {
                                    // The order is stored before sendPayRequest, so the entry is
                                    // already present however quickly the result event arrives.
                                    payments.put(prepayId, order);
                                }
                                WeixinHelper.getInstance().sendPayRequest(
                                        wechatPayResult.getPrepayId(),
                                        wechatPayResult.getSign(),
                                        wechatPayResult.getNonceStr(),
                                        wechatPayResult.getTimeStamp(),
                                        wechatPayResult.getMchType());
                            } else {
                                activity.showShortToast(wechatPayResult.getReturnMsg());
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(activity) {

                    @Override
                    public void onHttpError(int statusCode, ApiError apiError) {
                        // super runs first, so the usual error toast always appears. A 400 with
                        // code already_subscribed is then also treated as owned, and the purchase
                        // is announced.
                        super.onHttpError(statusCode, apiError);
                        if (statusCode == 400 && null != apiError && "already_subscribed".equals(apiError.getCode())) {
                            notifyPurchased(order);
                        }
                    }
                }));
    }

    /**
     * Pays for the course from the account balance with trade type fdb_android. The server answers
     * directly, so nothing is recorded in payments and no WeChat event is awaited.
     */
    public void payWithBalance(@NonNull final CourseOrder order) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CouponOrderRequest couponOrderRequest = new CouponOrderRequest();
        couponOrderRequest.setTradeType("fdb_android");
        couponOrderRequest.setOrderType("coursera");
        couponOrderRequest.setTargetType("coursera");
        couponOrderRequest.setTargetId(order.getCourseId());
        couponOrderRequest.setCouponId(order.getCouponId());
        PaymentService paymentService = ApiClient.getInstance().create(PaymentService.class);
        activity.addSubscription(activity.bindUntilDestroy(paymentService.payWithFbpay(null, couponOrderRequest).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        onBalancePaid((OkResponse) entity);
                    }

                    public void onBalancePaid(OkResponse okResponse) {
                        // The response must be non-null and its ok flag must pass
                        // BooleanUtils.valueOrFalse. Any other response shows the failure toast
                        // and is not announced.
                        if (null != okResponse && BooleanUtils.valueOrFalse(okResponse.getOk())) {
                            activity.showShortToast("在行币支付成功！");
                            notifyPurchased(order);
                        } else {
                            activity.showShortToast("在行币支付失败！");
                        }
                    }
                }, new ToastHttpErrorHandler(activity) {

                    @Override
                    public void onHttpError(int statusCode, ApiError apiError) {
                        // Handled 400 codes skip super, so only the custom message shows. Code
                        // already_paid announces the purchase, while account_not_found and
                        // trade_balance_not_enough post the currency dialog. All other errors get
                        // the default handling.
                        if (statusCode == 400 && null != apiError && "already_paid".equals(apiError.getCode())) {
                            showMessage("您已经支付过该课！");
                            notifyPurchased(order);
                        } else if (statusCode == 400 && null != apiError
                                && ("account_not_found".equals(apiError.getCode())
                                || "trade_balance_not_enough".equals(apiError.getCode()))) {
                            showMessage("在行币账户余额不足！");
                            FantaCurrencyDialogFragment
                                    .newInstance()
                                    .postDefaultEvent();
                        } else {
                            super.onHttpError(statusCode, apiError);
                        }
                    }
                }));
    }

    /**
     * The single exit for every completed purchase. It posts a Nonce carrying the course id for
     * the rest of the app to react to.
     */
    private void notifyPurchased(@NonNull final CourseOrder order) {
        RxBus.post(new Nonce(order.getCourseId()));
    }

}
