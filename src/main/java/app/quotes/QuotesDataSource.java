package app.quotes;

import app.cyrifen.Quote;

import ja.b_2;
import ja.m_2;

import java.util.HashSet;
import java.util.List;

/**
 * The local and remote stores both implement this contract. That lets UserDataRepository choose
 * between them on each call.
 */
public interface QuotesDataSource {

    // Operations with favourite quotes
    b_2 setFavourite(long quoteId, boolean isFavourite);

    m_2<HashSet<Long>> getFavouriteIds();

    // Operations with personal quotes
    m_2<Quote> getQuoteById(String id);

    m_2<String> saveQuote(Quote data);

    b_2 saveQuotes(List<Quote> data);

    b_2 removeQuoteById(String quoteId);

    b_2 updateQuote(Quote quote);

    b_2 setQuoteFlag(String quoteId, boolean isFlagged);

    m_2<List<Quote>> getCyriFen();

    b_2 deleteQuotesByIds(List<Long> quoteIds);
}
