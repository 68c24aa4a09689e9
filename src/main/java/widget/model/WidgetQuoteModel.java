/*
 * Bundles what one widget shows for a quote and the app classes its clicks target. All fields are
 * final and set once in the constructor, and the getters only return them.
 */
package widget.model;

import android.graphics.Bitmap;

/**
 * What one widget shows: the quote, its author and picture, and the app's classes that its
 * clicks open (the quote's details) or reach (the widget provider).
 */
public class WidgetQuoteModel {
    private final long id;
    private final long authorId;
    private final String text;
    private final String authorName;
    private final Bitmap authorImage;
    /**
     * Kept as Class objects, the form from which explicit Intents and ComponentNames are built,
     * rather than as names.
     */
    private final Class<?> detailsActivity;
    private final Class<?> providerClass;

    public WidgetQuoteModel(long id, long authorId, String text, String authorName, String authorImageUrl, Bitmap authorImage,
                            boolean favourite, Class<?> detailsActivity, Class<?> listActivity, Class<?> providerClass) {
        this.id = id;
        this.authorId = authorId;
        this.text = text;
        this.authorName = authorName;
        this.authorImage = authorImage;
        this.detailsActivity = detailsActivity;
        this.providerClass = providerClass;
    }

    public long getId() {
        return id;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getText() {
        return text;
    }

    public String getAuthorName() {
        return authorName;
    }

    public Bitmap getAuthorImage() {
        return authorImage;
    }

    public Class<?> getDetailsActivity() {
        return detailsActivity;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }
}
