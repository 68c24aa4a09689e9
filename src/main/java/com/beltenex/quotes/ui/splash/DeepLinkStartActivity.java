/*
 * Reads a numeric id from the deep link's query and hands it to the splash screen, then finishes
 * itself.
 */
package com.beltenex.quotes.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts {@link SplashActivity}, passing on the quote id read from the deep link query.
 */
public final class DeepLinkStartActivity extends AppCompatActivity {

	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Long quoteId = null;
		Intent i = this.getIntent();
		if (i != null) {
			Uri uri = i.getData();
			if (uri != null) {
				String data = uri.getQuery();
				if (data != null) {
					try {
						// The text after the first '=' is parsed: "id=42" gives 42. With no '=',
						// indexOf is -1, so the whole query is parsed and "42" gives 42 as well.
						String val = data.substring(StringsKt.indexOf((CharSequence)data, '=', 0, false) + 1);
						quoteId = Long.parseLong(val);
					} catch (Exception e) {
						// A non-numeric or empty value ends up here, and the splash screen starts
						// with no quote id.
						quoteId = null;
					}
				}
			}
		}

		Intent intent = SplashActivity.Companion.createIntent(this, quoteId);
		this.startActivity(intent);
		this.finish();
	}
}
