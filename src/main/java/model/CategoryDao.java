/*
 * Room queries on categories: all of them sorted by name, or, unsorted, those whose name contains
 * the query.
 */
package model;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDao {

    @Query("SELECT * FROM categories ORDER BY name")
    List<Category> getAllCategories();

    @Query("SELECT * FROM categories WHERE name LIKE '%' || :query || '%'")
    List<Category> findCategories(String query);
}
