package model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A catalogue quote, one row of the shipped quotes table; count, liked and state are not stored. */
@Entity(tableName = "quotes")
public class Quote {

    @PrimaryKey
    public long id;

    @NonNull
    public String text = "";

    @ColumnInfo(name = "author_id")
    public long authorId;

    @NonNull
    public String author = "";

    /** Image name of the author's picture; "" when there is none. */
    @NonNull
    @ColumnInfo(name = "author_image")
    public String authorImage = "";

    @ColumnInfo(name = "category_id")
    public long categoryId;

    /** The category's name, as checked by the premium content rules. */
    @NonNull
    public String category = "";

    /** Comma-separated tags. */
    public String tags;

    public String source;

    /** Comma-separated ids of related quotes. */
    @ColumnInfo(name = "related_quotes")
    public String relatedQuotes;

    @ColumnInfo(name = "viewed_at", defaultValue = "0")
    public long viewedAt;

    @Ignore
    private Long count;

    @Ignore
    private boolean liked;

    @Ignore
    private int state;

    public long getId() { return id; }

    public String getText() { return text; }

    /** The text, under the name that the notification code reads it by. */
    public String getBody() { return text; }

    /** The text's language; the catalogue stores none, so it is unknown (null). */
    public String getLanguage() { return null; }

    public long getAuthorId() { return authorId; }

    public String getAuthor() { return author; }

    public String getAuthorImage() { return authorImage; }

    public long getCategoryId() { return categoryId; }

    public String getCategory() { return category; }

    public String getTags() { return tags; }

    public String getSource() { return source; }

    public String getRelatedQuotes() { return relatedQuotes; }

    public long getViewedAt() { return viewedAt; }

    public Long getCount() { return count; }

    public void setCount(Long count) { this.count = count; }

    public boolean isLiked() { return liked; }

    public void setLiked(boolean liked) { this.liked = liked; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }
}
