package com.veltadex.fanta.feature.common.answer.model;

/**
 * 回答者的账号，字段见 {@link com.veltadex.api.model6.Account}
 */
public class Account extends com.veltadex.api.model6.Account {
}
