/*
 * A Room entity for the categories table. Room ignores unlocked, so every Category read from the
 * database starts locked until a screen calls setUnlocked.
 */
package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A category of catalogue quotes; unlocked is set by the screens, not stored. */
@Entity(tableName = "categories")
public class Category {

    @PrimaryKey
    public long id;

    @NonNull
    public String name = "";

    @Ignore
    private boolean unlocked;

    public long getId() { return id; }

    public String getName() { return name; }

    public boolean isUnlocked() { return unlocked; }

    public void setUnlocked(boolean unlocked) { this.unlocked = unlocked; }
}
