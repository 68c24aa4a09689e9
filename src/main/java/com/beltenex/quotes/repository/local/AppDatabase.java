/*
 * Room database over three entity tables, quotes, authors and categories, each read through its
 * own DAO. Room generates the bodies of the abstract accessors, and exportSchema false keeps it
 * from writing a schema file.
 */
package com.beltenex.quotes.repository.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import model.Author;
import model.AuthorDao;
import model.Category;
import model.CategoryDao;
import model.Quote;
import model.QuoteDao;

/** The quote catalogue, opened from the pre-filled assets/databases/store.db (see store.sql beside it). */
@Database(entities = {Quote.class, Author.class, Category.class}, version = 10, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract QuoteDao quoteDao();

    public abstract AuthorDao authorDao();

    public abstract CategoryDao categoryDao();
}
