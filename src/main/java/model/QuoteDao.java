/*
 * Room queries on the quotes table: lookups by id, author, category and text, the viewed history,
 * and markViewed, which records when a quote was seen.
 */
package model;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface QuoteDao {

    /**
     * An empty id list returns no rows, and the rows come in no set order, not in the order of the
     * ids.
     */
    @Query("SELECT * FROM quotes WHERE id IN (:ids)")
    List<Quote> getQuotes(List<Long> ids);

    @Query("SELECT * FROM quotes WHERE id = :id")
    Quote getQuote(long id);

    @Query("SELECT * FROM quotes")
    List<Quote> getAllQuotes();

    /** Quotes whose text, author or tags hold the query. */
    @Query("SELECT * FROM quotes WHERE text LIKE '%' || :query || '%' OR author LIKE '%' || :query || '%' OR tags LIKE '%' || :query || '%'")
    List<Quote> findQuotes(String query);

    @Query("SELECT * FROM quotes WHERE author_id = :authorId")
    List<Quote> getQuotesByAuthor(long authorId);

    @Query("SELECT * FROM quotes WHERE category_id = :categoryId")
    List<Quote> getQuotesByCategory(long categoryId);

    @Query("SELECT * FROM quotes WHERE id >= :firstId")
    List<Quote> getRecentQuotes(long firstId);

    /** Viewed quotes, the latest first. */
    @Query("SELECT * FROM quotes WHERE viewed_at > 0 ORDER BY viewed_at DESC")
    List<Quote> getQuotesHistory();

    /**
     * Returns how many rows changed, 0 when no quote has that id.
     */
    @Query("UPDATE quotes SET viewed_at = :time WHERE id = :id")
    int markViewed(long id, long time);
}
