// Stand-in for TimelyTimeView (com.mbh.timelyview; not served by the registries here): shows a time
// as HH:mm:ss digits (not animated), with the members the app calls.
package com.mbh.timelyview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimelyTimeView extends AppCompatTextView {
    private int separatorsTextSize = -1;
    private long time;

    public TimelyTimeView(Context context) {
        this(context, null);
    }

    public TimelyTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Size of the ':' separators, in pixels. */
    public void setSeperatorsTextSize(int size) {
        separatorsTextSize = size;
        setTime(time);
    }

    public void setStrokeWidth(float width) {
        // The text is drawn with a fill paint, so this width leaves the digits looking as they
        // were, unlike the library view, which draws its digits as stroked paths.
        getPaint().setStrokeWidth(width);
        invalidate();
    }

    public void setTime(long millis) {
        time = millis;
        // Formatted in UTC, so that a duration shows the same digits in every time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = format.format(new Date(millis));
        SpannableString text = new SpannableString(s);
        if (separatorsTextSize > 0) {
            for (int i = s.indexOf(':'); i >= 0; i = s.indexOf(':', i + 1)) {
                text.setSpan(new AbsoluteSizeSpan(separatorsTextSize), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    public long getTime() {
        return time;
    }
}
