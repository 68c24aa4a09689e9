/*
 * A form for the user's own quote, backed by QuoteViewModel. onCreate reads the optional quote id,
 * which selects add or edit mode for the title, the save path and the delete menu. It then
 * observes author names for autocomplete, the stored quote for prefilling, and the results of add,
 * save and delete. Any of those three results finishes the screen on success or shows a toast on
 * error. save validates the trimmed fields before calling the view model.
 */
package com.beltenex.quotes.ui.collection.cyrifen.addnew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.analytics.Resource
import app.quotes2.QuoteViewModel
import com.beltenex.quotes.ui.BaseActivity
import javax.inject.Inject
import pl.beltenex.quotes.R

/**
 * Adds one of the user's own quotes, or edits or deletes the one whose id it is given. The quote
 * and its author are required; tags are optional.
 */
class MyQuoteAddNewActivity : BaseActivity() {

    companion object {
        private const val KEY_QUOTE_ID = "key_quote_id"

        /** A null id opens an empty form for a new quote. */
        fun newIntent(context: Context, quoteId: String?): Intent =
            Intent(context, MyQuoteAddNewActivity::class.java).putExtra(KEY_QUOTE_ID, quoteId)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: QuoteViewModel

    private var quoteId: String? = null

    /**
     * These getters call findViewById on every access, so they only work after setContentView.
     */
    private val quoteView get() = findViewById<EditText>(R.id.myQuoteTextView)
    private val authorView get() = findViewById<AutoCompleteTextView>(R.id.myQuoteAuthorView)
    private val tagsView get() = findViewById<EditText>(R.id.myQuoteTagsView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v4_activity_my_quote_add_new)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        quoteId = intent.getStringExtra(KEY_QUOTE_ID)
        setTitle(if (quoteId == null) R.string.my_quote_add_title else R.string.my_quote_edit_title)

        viewModel = ViewModelProvider(this, viewModelFactory).get(QuoteViewModel::class.java)
        // A null resource or null data leaves the author field without suggestions.
        viewModel.authorNamesState.observe(this) { names ->
            names?.data?.let { authorView.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, it)) }
        }
        viewModel.quoteState.observe(this) { resource ->
            // The stored quote fills the form once; after a rotation the typed text stays.
            resource?.data?.takeIf { savedInstanceState == null }?.let {
                quoteView.setText(it.quote)
                authorView.setText(it.author)
                tagsView.setText(it.tags)
            }
        }
        // All three write actions share one result handler, so each success closes the screen the
        // same way.
        viewModel.addState.observe(this) { finishWhenDone(it) }
        viewModel.saveState.observe(this) { finishWhenDone(it) }
        viewModel.deleteState.observe(this) { finishWhenDone(it) }

        viewModel.loadAuthorNames()
        // Only edit mode loads a stored quote; add mode starts empty.
        quoteId?.let { viewModel.loadQuote(it) }
        findViewById<android.view.View>(R.id.myQuoteSaveButton).setOnClickListener { save() }
    }

    private fun save() {
        val text = quoteView.text.toString().trim()
        val author = authorView.text.toString().trim()
        // Blank tags are passed as null rather than an empty string.
        val tags = tagsView.text.toString().trim().takeIf { it.isNotEmpty() }
        when {
            // The quote is checked before the author, so with both empty only the quote field
            // shows an error and nothing is sent.
            text.isEmpty() -> quoteView.error = getString(R.string.my_quote_field_required)
            author.isEmpty() -> authorView.error = getString(R.string.my_quote_field_required)
            quoteId == null -> viewModel.addQuote(text, author, tags)
            else -> viewModel.updateQuote(text, author, tags)
        }
    }

    /**
     * A null or in-progress status does nothing. An error keeps the form open with its text, so
     * the user can try again.
     */
    private fun finishWhenDone(resource: Resource<Boolean>?) {
        when (resource?.status) {
            Resource.Status.SUCCESS -> finish()
            Resource.Status.ERROR -> Toast.makeText(this, R.string.my_quote_save_error, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only a stored quote can be deleted.
        if (quoteId != null) menuInflater.inflate(R.menu.menu_my_quote_add_new, menu)
        // Returns true even in add mode, where the menu stays empty.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The up arrow closes without saving.
        android.R.id.home -> {
            finish()
            true
        }
        R.id.my_quote_delete -> {
            // The screen closes only when deleteState reports success.
            viewModel.deleteQuote()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
