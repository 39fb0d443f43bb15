package com.veltadex.fanta.common.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的根 Activity
 */
public abstract class CoreActivity extends AppCompatActivity {
}
