package com.beltenex.quotes.appwidget;

import android.content.Context;
import android.content.Intent;

import com.beltenex.quotes.ui.BaseActivity;

/** The saved widgets; opened from the app's settings. */
public class WidgetListActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, WidgetListActivity.class);
    }
}
