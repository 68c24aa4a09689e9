/*
 * Turns WidgetPreferences and a WidgetQuoteModel into one RemoteViews. The text, author, image,
 * navigation and background are styled from the preferences, and then the click intents are
 * attached. buildViews serves the home-screen update with a real widget id, and render() feeds it
 * a sample model and inflates the result into previewContainer, so the preview and the widget
 * share one code path.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import pl.beltenex.quotes.R;
import widget.model.WidgetQuoteModel;

/**
 * Builds a widget's views from its settings: the RemoteViews of the home-screen widget, and the
 * same views drawn into the settings screen's preview container.
 */
public class WidgetLayoutManager {
    /** One layout per entry of R.array.widget_preview_size_names. */
    private static final int[] LAYOUTS = {R.layout.appwidget_quote_small, R.layout.appwidget_quote_large};

    private final Context context;
    private final WidgetInfoHelper.WidgetItem widgetInfo;
    private final ViewGroup previewContainer;
    /**
     * Loaded once in the constructor under the widget item's key, and shared by getPreferences and
     * getSettings.
     */
    private final WidgetPreferences preferences;

    public WidgetLayoutManager(Context context, WidgetInfoHelper.WidgetItem widgetInfo, ViewGroup previewContainer) {
        this.context = context;
        this.widgetInfo = widgetInfo;
        this.previewContainer = previewContainer;
        this.preferences = new WidgetPreferences(context, widgetInfo.getKey());
    }

    public WidgetPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the very object that getPreferences returns, not a copy.
     */
    public WidgetPreferences getSettings() {
        return preferences;
    }

    public WidgetInfoHelper.WidgetItem getWidgetInfo() {
        return widgetInfo;
    }

    public RemoteViews buildViews(int appWidgetId, WidgetQuoteModel model) {
        WidgetPreferences prefs = preferences;
        // getInterval() indexes LAYOUTS: 0 gives the small layout, 1 the large one, and any other
        // value throws ArrayIndexOutOfBoundsException.
        RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUTS[widgetInfo.getInterval()]);

        // With quotation marks on, the text gains curly quotes, so Be kind is shown as “Be kind”.
        String text = prefs.isShowQuotationMarks() ? "\u201C" + model.getText() + "\u201D" : model.getText();
        views.setTextViewText(R.id.appwidget_quote_text, styled(text, prefs.getQuoteStyle(), prefs.getQuoteTypeface()));
        views.setTextColor(R.id.appwidget_quote_text, prefs.getQuoteColor());
        views.setTextViewTextSize(R.id.appwidget_quote_text, TypedValue.COMPLEX_UNIT_SP, prefs.getQuoteSize());
        // setGravity and setMaxLines are invoked by name on the TextView through RemoteViews, so
        // the stored values go straight to those methods.
        views.setInt(R.id.appwidget_quote_text, "setGravity", prefs.getQuoteGravity());
        views.setInt(R.id.appwidget_quote_text, "setMaxLines", prefs.getQuoteLines());

        // GONE frees the space the name took; its text and style are set either way.
        views.setViewVisibility(R.id.appwidget_author_name, prefs.isShowAuthorName() ? View.VISIBLE : View.GONE);
        views.setTextViewText(R.id.appwidget_author_name, styled(model.getAuthorName(), prefs.getAuthorStyle(), prefs.getAuthorTypeface()));
        views.setTextColor(R.id.appwidget_author_name, prefs.getAuthorColor());
        views.setTextViewTextSize(R.id.appwidget_author_name, TypedValue.COMPLEX_UNIT_SP, prefs.getAuthorSize());
        views.setInt(R.id.appwidget_author_name, "setGravity", prefs.getAuthorGravity());

        views.setViewVisibility(R.id.appwidget_author_image, prefs.isShowAuthorImage() ? View.VISIBLE : View.GONE);
        // With no bitmap in the model, the image view keeps whatever the layout gives it, while
        // its visibility follows the preference either way.
        if (model.getAuthorImage() != null) {
            views.setImageViewBitmap(R.id.appwidget_author_image, model.getAuthorImage());
        }
        // Transparent when the backdrop is off, so the setting removes the colour without touching
        // visibility.
        views.setInt(R.id.appwidget_author_image, "setBackgroundColor", prefs.isShowAuthorImageBg() ? prefs.getAuthorImageBgColor() : Color.TRANSPARENT);

        views.setViewVisibility(R.id.appwidget_navigation, prefs.isShowNavigation() ? View.VISIBLE : View.GONE);
        views.setInt(R.id.appwidget_navigation, "setBackgroundColor", prefs.isShowNavigationBg() ? prefs.getNavigationBgColor() : Color.TRANSPARENT);
        views.setViewVisibility(R.id.appwidget_random_btn, prefs.isShowRandomButton() ? View.VISIBLE : View.GONE);
        // One colour tints both action buttons through ImageView.setColorFilter(int).
        views.setInt(R.id.appwidget_random_btn, "setColorFilter", prefs.getActionButtonColor());
        views.setInt(R.id.appwidget_open_btn, "setColorFilter", prefs.getActionButtonColor());

        views.setViewVisibility(R.id.appwidget_bg, prefs.isShowBg() ? View.VISIBLE : View.GONE);
        WidgetInfoHelper.BackgroundInfo background = widgetInfo.getBackground();
        // The background's own cacheable flag is passed on; a null bitmap falls back to the
        // background's tiled drawable resource.
        Bitmap bitmap = background.createBitmap(context, background.isCacheable());
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.appwidget_bg, bitmap);
        } else {
            views.setImageViewResource(R.id.appwidget_bg, background.getTiledDrawableId(context));
        }

        // The provider's actions are named after its class, e.g. "<provider>.ACTION_RANDOM_BTN_CLICKED".
        String actionPrefix = model.getProviderClass().getName();
        // Both broadcasts use appWidgetId as their request code and differ only in action, so each
        // widget and button keeps its own PendingIntent, and FLAG_UPDATE_CURRENT replaces the
        // older one's extras with this quote's.
        views.setOnClickPendingIntent(R.id.appwidget_random_btn, broadcast(appWidgetId, model, actionPrefix + ".ACTION_RANDOM_BTN_CLICKED"));
        views.setOnClickPendingIntent(R.id.appwidget_author_image, broadcast(appWidgetId, model, actionPrefix + ".ACTION_IMAGE_CLICKED"));
        // The details screen gets a one-element id list holding this quote, the same id as the
        // selected one, and QUOTE as the content type.
        Intent details = new Intent(context, model.getDetailsActivity())
                .putExtra("key_quote_ids", new long[]{model.getId()})
                .putExtra("key_quote_id", model.getId())
                .putExtra("key_content_type", "QUOTE");
        // Request code appWidgetId keeps the widgets apart; FLAG_IMMUTABLE stops the sender from
        // filling in the intent, and FLAG_UPDATE_CURRENT refreshes it to the current quote.
        PendingIntent open = PendingIntent.getActivity(context, appWidgetId, details,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.appwidget_quote_text, open);
        views.setOnClickPendingIntent(R.id.appwidget_open_btn, open);
        return views;
    }

    private PendingIntent broadcast(int appWidgetId, WidgetQuoteModel model, String action) {
        // An explicit intent to the provider class, carrying the widget, quote and author ids.
        Intent intent = new Intent(context, model.getProviderClass())
                .setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("quote_id", model.getId())
                .putExtra("author_id", model.getAuthorId());
        return PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Style codes 0 to 3 are Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC. */
    private static CharSequence styled(String text, int style, String typeface) {
        // Both spans cover the whole text, so text must not be null; for an empty string the spans
        // cover nothing.
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(style), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The literal default keeps the view's own font; any other value is handed to TypefaceSpan
        // as a font family name.
        if (!"default".equals(typeface)) {
            span.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** Draws the widget with a sample quote into the preview container. */
    public void render() {
        // A sample with id 0 and no image; the context's class fills both class arguments, so
        // buildViews can still build its intents.
        WidgetQuoteModel sample = new WidgetQuoteModel(0, 0, context.getString(R.string.widget_preview_quote),
                context.getString(R.string.widget_preview_author), null, null, false,
                context.getClass(), null, context.getClass());
        // Cleared first, so each render replaces the preview instead of stacking another copy.
        previewContainer.removeAllViews();
        // Inflated as the launcher does, with the plain framework views (the activity would make AppCompat ones).
        previewContainer.addView(buildViews(0, sample).apply(context.getApplicationContext(), previewContainer));
    }

    /**
     * A change of action-button colour redraws the whole preview through render.
     */
    public void refreshActionButtonColor() {
        render();
    }

    public void refreshPreview() {
        render();
    }
}
