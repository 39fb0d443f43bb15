/*
 * Callback contract for receiving an AccountChange; the homepage adapter implements it to refresh
 * like state.
 */
package com.veltadex.fanta.feature.accounthomepage.data.listener;

import com.veltadex.fanta.feature.accounthomepage.data.entity.AccountChange;

public interface AccountDataListener {

    void onAccountChanged(AccountChange accountChange);
}
