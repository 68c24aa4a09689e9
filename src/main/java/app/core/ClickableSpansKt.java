/*
 * Turns chosen index ranges of a text into clickable, styled link regions, each reporting its own
 * substring to one shared callback.
 */
package app.core;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ClickableSpansKt {

    /**
     * Creates a spannable with clickable spans for every region in [spans] listed by corresponding indexes.
     * In short: expression like `createSpannable("Lemon lime", mapOf(0 -> 5, 6 -> 10)` returns spannable with two
     * regions changing "Lemon" and "lime" to links.
     */
    public static final SpannableString createSpannable(final CharSequence source, Map<Integer, Integer> spans,
                                                        final boolean underline, final boolean bold, final Integer color,
                                                        final Function1<? super CharSequence, Unit> listener) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(spans, "spans");

        final SpannableString string = new SpannableString(source);

        // Each key is a start index and its value an exclusive end; setSpan throws
        // IndexOutOfBoundsException when a range falls outside the text or ends before it starts.
        for (final Map.Entry<Integer,Integer> entry : spans.entrySet()) {
            string.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intrinsics.checkNotNullParameter(textView, "textView");
                    Function1<? super CharSequence, Unit> clickCallback = listener;
                    if (clickCallback != null) {
                        // The callback gets the span's text as a String, read from the original
                        // source with the same indexes; a null listener makes clicks do nothing.
                        clickCallback.invoke(source.subSequence(entry.getKey(), entry.getValue()).toString());
                    }
                }

                @Override
                public void updateDrawState(TextPaint drawState) {
                    Intrinsics.checkNotNullParameter(drawState, "drawState");
                    // The super call applies the default link color and underline first; the flags
                    // then override them, and the color only when one is given.
                    super.updateDrawState(drawState);
                    drawState.setUnderlineText(underline);
                    drawState.setFakeBoldText(bold);

                    Integer clr = color;
                    if (clr != null) {
                        drawState.setColor(clr.intValue());
                    }
                }
            }, entry.getKey(), entry.getValue(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return string;
    }
}
