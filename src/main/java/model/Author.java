/*
 * A Room entity for the authors table, one row per id. Name and image name start as empty strings,
 * so the non-null columns never hold null, while born, died, bio and the wikipedia title may be
 * null.
 */
package model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An author of catalogue quotes; born and died read like "March 14, 1879", bio is HTML. */
@Entity(tableName = "authors")
public class Author {

    @PrimaryKey
    public long id;

    @NonNull
    public String name = "";

    /** Name of the picture under assets/authors (without .webp); "" when there is none. */
    @NonNull
    @ColumnInfo(name = "image_name")
    public String imageName = "";

    public String born;

    public String died;

    public String bio;

    @ColumnInfo(name = "wikipedia_title")
    public String wikipediaTitle;

    public long getId() { return id; }

    public String getName() { return name; }

    public String getImageName() { return imageName; }
}
