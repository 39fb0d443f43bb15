/*
 * Hands a broadcast's result to a stored callback. When the request id extra is present, it takes
 * the value returned by h.a().a(reqId) and calls h.a().b(reqId). If that value is non-null and its
 * c field holds a callback, the callback gets a code together with the value's a and b fields. One
 * action string selects the fixed code cn.jpush.android.api.e_2.a_2.b, and any other action passes
 * the intent's own result code. Extra keys and log texts come from the strings table built by the
 * static block.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.i;

public class TagAliasReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			cn.jpush.android.d.e_2.h(strings[3], strings[7]);
			return;
		}
		// -1 is returned when the extra is absent, so such broadcasts are only logged.
		long reqId = intent.getLongExtra(strings[4], -1L);
		int resCode = intent.getIntExtra(strings[1], 0);
		if (reqId == -1L) {
			cn.jpush.android.d.e_2.g(strings[3], strings[10]);
		} else {
			cn.jpush.android.d.e_2.a(strings[3], strings[2] + reqId + strings[8] + String.valueOf(h.a().b()));
			if (strings[9].equals(intent.getAction())) {
				cn.jpush.android.d.e_2.a(strings[3], strings[0] + reqId);
				i tacmd = h.a().a(reqId);
				if (tacmd == null) {
					cn.jpush.android.d.e_2.g(strings[3], strings[6] + reqId);
				} else {
					cn.jpush.android.api.h tagAliasCallback = tacmd.c;
					h.a().b(reqId);
					if (tagAliasCallback != null) {
						tagAliasCallback.gotResult(cn.jpush.android.api.e_2.a_2.b, tacmd.a, tacmd.b);
					}
				}
			} else {
				cn.jpush.android.d.e_2.a(strings[3], strings[5] + resCode + strings[2] + reqId);
				i tacmd = h.a().a(reqId);
				if (tacmd == null) {
					cn.jpush.android.d.e_2.g(strings[3], strings[6] + reqId);
				} else {
					cn.jpush.android.api.h tagAliasCallback = tacmd.c;
					h.a().b(reqId);
					if (tagAliasCallback != null) {
						tagAliasCallback.gotResult(resCode, tacmd.a, tacmd.b);
					}
				}
			}
			// Runs for every broadcast with an id, whether or not a value was found for it.
			h.a().b(context);
		}

	}

	private static final String[] strings;

	// the strings are stored XOR-encoded with a five-value key chosen by character position
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "" };
		String[] strings_ = new String[11];
		for (int counter = 0; counter < strings_.length; counter++) {
			char[] cs = encoded[counter].toCharArray();
			int length = cs.length;
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 119;
					break;
				}
				cs[index] = (char) (key ^ cs[index]);
				index++;
			} while (index < length);
			strings_[counter] = new String(cs).intern();
		}
		strings = strings_;
	}
}
