/*
 * Room queries on the authors table; the lists are sorted by name, and findAuthors matches any
 * name containing the query, in no set order.
 */
package model;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AuthorDao {

    @Query("SELECT * FROM authors WHERE id = :id")
    Author getAuthor(long id);

    @Query("SELECT * FROM authors ORDER BY name")
    List<Author> getAllAuthors();

    @Query("SELECT name FROM authors ORDER BY name")
    List<String> getAllNames();

    @Query("SELECT * FROM authors WHERE name LIKE '%' || :query || '%'")
    List<Author> findAuthors(String query);
}
