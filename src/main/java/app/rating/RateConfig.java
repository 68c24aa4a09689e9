/*
 * Holds the rate dialog's settings: title and neutral-button flags, each text as either a custom
 * string or a string resource, an optional listener, a store choice and an optional custom view.
 * Each text getter returns the custom string when it is non-null and otherwise resolves the
 * resource through the given Context. Passing null to setTitle or setMessage therefore falls back
 * to the resource again.
 */
package app.rating;

import android.content.Context;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import pl.beltenex.quotes.R;

final class RateConfig {
    // Boolean(s)
    private boolean showTitle = true;
    private boolean showNeutralButton = true;
    private boolean cancelable = true;
    private boolean dismissed = false;

    // Txt Res
    private int titleRes = R.string.rate_dialog_title;
    private int messageRes = R.string.rate_dialog_message;
    /**
     * A resource id is used only while the matching custom string is null. setOkTextRes and
     * setCancelTextRes replace the ok and cancel ids.
     */
    private int okTextRes = R.string.rate_dialog_ok;
    private int cancelTextRes = R.string.rate_dialog_cancel;
    private int neverTextRes = R.string.rate_dialog_no;

    // Simple Custom
    private String title = null;
    private String message = null;
    private String okText = null;
    private String cancelText = null;
    private String neverText = null;

    // Predefined
    private Reference<RateListener> listener;
    /**
     * Starts as GOOGLEPLAY, and no method here changes it.
     */
    private RateStore store = RateStore.GOOGLEPLAY;
    private View view;

    RateConfig() {
    }

    public String getMessage(Context context) {
        if (message == null)
            return context.getString(messageRes);
        else
            return message;
    }

    public String getNeverText(Context context) {
        if (neverText == null)
            return context.getString(neverTextRes);
        else
            return neverText;
    }

    public String getCancelText(Context context) {
        if (cancelText == null)
            return context.getString(cancelTextRes);
        else
            return cancelText;
    }

    public String getOkText(Context context) {
        if (okText == null)
            return context.getString(okTextRes);
        else
            return okText;
    }

    public String getTitle(Context context) {
        if (title == null)
            return context.getString(titleRes);
        else
            return title;
    }

    public boolean isShowNeutralButton() {
        return showNeutralButton;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * The listener is held weakly, so this config does not keep it alive. The getter returns null
     * when no listener was set or when it has been garbage-collected.
     */
    public RateListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public RateStore getStore() {
        return store;
    }

    public View getView() {
        return view;
    }

    public void setListener(RateListener listener) {
        // Each call wraps the new listener in a fresh WeakReference. Passing null gives a
        // reference whose get() returns null.
        this.listener = new WeakReference<>(listener);
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowNeutralButton(boolean show) {
        showNeutralButton = show;
    }

    public void setShowTitle(boolean show) {
        showTitle = show;
    }

    public void setCancelTextRes(int resId) {
        this.cancelTextRes = resId;
    }

    public void setOkTextRes(int resId) {
        this.okTextRes = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setView(View view) {
        // Unlike the listener, the view is held by a strong reference.
        this.view = view;
    }
}
