/*
 * Shows a confirmation dialog with a price and three point lines taken from its arguments, and
 * turns the user's answer into an Observable. newInstance packs the four strings into the argument
 * bundle, and setupViews copies them into the layout's text views. showConfirm shows the dialog
 * only when subscribed, then emits true for confirm or false for cancel and completes.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 获票提示
 */

public class BuyTicketHintDialog extends BaseConfirmDialog {
	
	/**
	 * Any of the four strings may be null; setupViews passes each one unchanged to setText, where
	 * null shows as empty text.
	 */
	public static BuyTicketHintDialog newInstance(String price, 
			String points1, String points2, String points3) {
		BuyTicketHintDialog frg = new BuyTicketHintDialog();
		Bundle bundle = new Bundle();
		bundle.putString("param_speech_price", price);
		bundle.putString("param_speech_points_1", points1);
		bundle.putString("param_speech_points_2", points2);
		bundle.putString("param_speech_points_3", points3);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	protected void setupViews(View view) {
		((TextView)view.findViewById(R.id.price)).setText(getArguments().getString("param_speech_price"));
		((TextView)view.findViewById(R.id.points_1)).setText(getArguments().getString("param_speech_points_1"));
		((TextView)view.findViewById(R.id.points_2)).setText(getArguments().getString("param_speech_points_2"));
		((TextView)view.findViewById(R.id.points_3)).setText(getArguments().getString("param_speech_points_3"));
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_buy_ticket_hint;
	}

	public Observable<Boolean> showConfirm(final BaseFragment fragment) {
		// Cold: each subscription registers both listeners again on this same dialog instance and
		// shows it again, so a second subscriber replaces the first one's callbacks. No error is
		// ever emitted.
		return Observable.create(new Observable.OnSubscribe<Boolean>(){
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				BuyTicketHintDialog.this.setConfirmListener(new BaseConfirmDialog.ConfirmCallback(){
					@Override
					public void onConfirm(DialogFragment dialog, Bundle data) {
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				});
				BuyTicketHintDialog.this.setCancelListener(new BaseConfirmDialog.ConfirmCallback(){
					@Override
					public void onConfirm(DialogFragment dialog, Bundle data) {
						subscriber.onNext(false);
						subscriber.onCompleted();
					}
				});
				// Dismisses the dialog when the subscription ends, which with subscribe() happens
				// right after onCompleted from either button, and also when the caller
				// unsubscribes before answering.
				subscriber.add(Subscriptions.create(new Action0() {
					@Override
					public void call() {
						BuyTicketHintDialog.this.dismiss();
					}
				}));
				BuyTicketHintDialog.this.show(fragment);
			}
		});
	}

}
