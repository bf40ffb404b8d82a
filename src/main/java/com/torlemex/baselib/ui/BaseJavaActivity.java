package com.torlemex.baselib.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Android supertype of every screen; BaseActivity builds on it.
 */
public abstract class BaseJavaActivity extends AppCompatActivity {
}
