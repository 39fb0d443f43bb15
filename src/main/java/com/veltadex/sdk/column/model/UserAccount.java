package com.veltadex.sdk.column.model;

public class UserAccount {
}
