/*
 * Launches Android intents for viewing URLs, opening the Play Store page, sharing quotes, the app,
 * images and a CSV export, and composing support emails. Public methods build text from string
 * resources and the package name, then hand the intent to one of three launchers. shareText shows
 * a toast when starting fails, startChooser logs the failure to CrashLogger, and shareFileExport
 * lets exceptions reach the caller. Files are written to the app's internal files directory under
 * fixed names and exposed through a FileProvider content URI, with read permission granted to the
 * receiving app. The class holds no state and is used through INSTANCE.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import app.analytics.CommonUtilsKt;
import app.cyrifen.Quote;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import pl.beltenex.quotes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class ShareUtils {
    public static final ShareUtils INSTANCE = new ShareUtils();

    private ShareUtils() {
    }

    public final void openUrl(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        // ACTION_VIEW lets the system pick an app registered for the URI's scheme. With no
        // handler, startActivity throws ActivityNotFoundException to the caller.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void openAppStorePage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Uses the Play Store web link built from the running package name, with the same new-task
        // flag as openUrl.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getPlayStoreUrl(context)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void reportBadQuote(Context context, String quote, String author, String quoteId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(quote, "body");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(quoteId, "id");
        StringBuilder sb = new StringBuilder();
        // The footer resource takes two format arguments: the app name first, then the version
        // string.
        String footer = context.getString(R.string.app_feedback_footer, context.getString(R.string.app_name), CommonUtilsKt.getAppVersion(context));
        Intrinsics.checkNotNullExpressionValue(footer, "context.getString(R.stri\u2026 context.getAppVersion())");
        sb.append(footer);
        // For id 42, quote Be kind and author Anon, these appends produce the footer, a blank
        // line, then [42] "Be kind "- Anon, followed by the prompt line.
        sb.append("\n\n[");
        sb.append(quoteId);
        sb.append("] \"");
        sb.append(quote);
        sb.append(" \"- ");
        sb.append(author);
        sb.append(" \n\n");
        sb.append(" Please let us know what's wrong with this quote:\n\n");
        String body = sb.toString();
        String subject = context.getString(R.string.share_bad_quote);
        Intrinsics.checkNotNullExpressionValue(subject, "context.getString(R.string.share_bad_quote)");
        String address = context.getString(R.string.share_support_email);
        Intrinsics.checkNotNullExpressionValue(address, "context.getString(R.string.share_support_email)");
        // Goes through sendEmail, so the chooser title and the failure logging are the same as for
        // feedback mail.
        sendEmail(context, address, subject, body);
    }

    public static /* synthetic */ void shareQuote$default(ShareUtils shareUtils, Context context, String quote, String author, String quoteId, int mask, Object handler) {
        // Bit 8 of mask marks quoteId as omitted, leaving it null so shareQuote adds no link.
        // Other bits change nothing here.
        if ((mask & 8) != 0) {
            quoteId = null;
        }
        shareUtils.shareQuote(context, quote, author, quoteId);
    }

    public final void shareQuote(Context context, String quote, String author, String quoteId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(quote, "body");
        Intrinsics.checkNotNullParameter(author, "author");
        String quoteLine = '\"' + quote + "\" - " + author;
        String quoteUrl = getQuoteUrl();
        // The link is added only when the base URL is non-empty and an id is given. For quote Hi,
        // author Ann and id 7, the line becomes "Hi" - Ann followed by a comma and the base URL
        // with 7 appended directly.
        if (!(quoteUrl == null || quoteUrl.length() == 0) && quoteId != null) {
            quoteLine = quoteLine + ", " + quoteUrl + quoteId;
        }
        // share_quote_note receives the Play Store URL as its one format argument and follows the
        // quote after a blank line.
        String text = quoteLine + "\n\n" + context.getString(R.string.share_quote_note, getPlayStoreUrl(context));
        String subject = context.getString(R.string.share_subject);
        Intrinsics.checkNotNullExpressionValue(subject, "context.getString(R.string.share_subject)");
        shareText(context, text, subject);
    }

    public final void shareApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String template = context.getString(R.string.share_the_app);
        Intrinsics.checkNotNullExpressionValue(template, "context.getString(R.string.share_the_app)");
        // The share_the_app template is filled with a single argument, the Play Store URL, using
        // the default locale.
        String format = String.format(template, Arrays.copyOf(new Object[]{getPlayStoreUrl(context)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", format);
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.share_the_app_subject));
        String title = context.getString(R.string.share_dialog_header);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.share_dialog_header)");
        // Goes through startChooser, so a missing handler is logged to Crashlytics rather than
        // thrown.
        startChooser(context, intent, title);
    }

    public final void sendEmail(Context context, String address, String subject, String content) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(subject, "subject");
        Intrinsics.checkNotNullParameter(content, "content");
        Intent intent = new Intent("android.intent.action.SEND");
        // message/rfc822 steers the chooser toward email clients. EXTRA_EMAIL takes a String
        // array, here holding one address.
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{address});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", content);
        String title = context.getString(R.string.share_send_mail);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.share_send_mail)");
        startChooser(context, intent, title);
    }

    public final void sendFeedbackEmail(Context context, boolean isPremium) {
        Intrinsics.checkNotNullParameter(context, "context");
        String address = context.getString(R.string.share_support_email);
        Intrinsics.checkNotNullExpressionValue(address, "context.getString(R.string.share_support_email)");
        String subject = context.getString(R.string.share_message_from_brilliant_quotes);
        Intrinsics.checkNotNullExpressionValue(subject, "context.getString(R.stri\u2026ge_from_brilliant_quotes)");
        // The two leading newlines leave room for the user's own text above the diagnostic block,
        // which itself starts with three more.
        sendEmail(context, address, subject, ("\n\n" + buildFeedbackBody(context, isPremium)));
    }

    /**
     * The "BQ Premium" line is always false; isPremium fills only "Has Premium access". Ids print as
     * "null" when unset or signed out.
     */
    private final String buildFeedbackBody(Context context, boolean isPremium) {
        StringBuilder sb = new StringBuilder();
        String footer = context.getString(R.string.app_feedback_footer, context.getString(R.string.app_name), CommonUtilsKt.getAppVersion(context));
        Intrinsics.checkNotNullExpressionValue(footer, "context.getString(R.stri\u2026 context.getAppVersion())");
        sb.append("\n\n\n" + footer);
        sb.append("\nBQ Premium: " + false);
        sb.append("\nHas Premium access: " + isPremium);
        sb.append("\nUUID: " + CrashLogger.instance.getUserId());
        StringBuilder uidLine = new StringBuilder();
        uidLine.append("\nFBUID: ");
        FirebaseAuth instance = FirebaseAuth.getInstance();
        String uid = null;
        FirebaseUser currentUser = instance != null ? instance.getCurrentUser() : null;
        if (currentUser != null) {
            uid = currentUser.getUid();
        }
        uidLine.append(uid);
        sb.append(uidLine.toString());
        sb.append("\nModel: " + Build.MODEL);
        sb.append("\nBrand: " + Build.BRAND);
        sb.append("\nDisplay: " + Build.DISPLAY);
        sb.append("\nManufacturer: " + Build.MANUFACTURER);
        sb.append("\nProduct: " + Build.PRODUCT);
        // SDK_INT is the API level number, such as 33, not the release name.
        sb.append("\nOS Version: " + Build.VERSION.SDK_INT);
        // Appends the integer status from Google Play services, where 0 is
        // ConnectionResult.SUCCESS.
        sb.append("\nGPServices available: " + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
        sb.append("\n\n");
        String body = sb.toString();
        Intrinsics.checkNotNullExpressionValue(body, "sb.toString()");
        return body;
    }

    /**
     * Each call overwrites the same zalveFen.jpg in internal storage at JPEG quality 100. Throws
     * IOException if the file cannot be written.
     */
    public final void shareBitmap(Activity activity, Bitmap bitmap) throws IOException {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        File file = new File(activity.getFilesDir().getPath().toString() + "/zalveFen.jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            // The finally block closes the stream even when compress or flush throws, and the
            // IOException still reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uriForFile = FileProvider.getUriForFile(activity, "pl.beltenex.quotes.fileprovider", file);
        Intent intent = ShareCompat.IntentBuilder.from(activity).setStream(uriForFile).getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "from(activity)\n         \u2026eURI)\n            .intent");
        intent.setData(uriForFile);
        intent.setType("image/*");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String title = activity.getString(R.string.share_dialog_header);
        Intrinsics.checkNotNullExpressionValue(title, "activity.getString(R.string.share_dialog_header)");
        startChooser(activity, intent, title);
    }

    public final void exportQuotes(Activity activity, List<Quote> quotes) throws IOException {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(quotes, "data");
        List header = CollectionsKt.listOf(new String[]{"author", "quote", "tags", "timestamp"});
        Iterable<Quote> iterable = quotes;
        // Presizes the row list to the number of quotes, falling back to 10 when the input is not
        // a Collection.
        Collection rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Quote quote : iterable) {
            String[] row = new String[4];
            row[0] = quote.getAuthor();
            row[1] = quote.getQuote();
            String tags = quote.getTags();
            // Missing tags become an empty cell so every row keeps four columns, matching the
            // header.
            if (tags == null) {
                tags = "";
            }
            row[2] = tags;
            // The timestamp is treated as epoch milliseconds and rendered with Date.toString in
            // the device's default time zone. For example, 0 gives 1 January 1970 in UTC.
            String date = new Date(quote.getTimestamp()).toString();
            Intrinsics.checkNotNullExpressionValue(date, "Date(it.timestamp).toString()");
            row[3] = date;
            rows.add(CollectionsKt.listOf(row));
        }
        // Writes my_quotes.csv into internal storage, then shares it using the export subject and
        // text resources.
        shareFileExport(activity, writeQuotesCsv(activity.getFilesDir().getPath().toString(), header, (List) rows), R.string.export_my_quotes_subject, R.string.export_my_quotes_text);
    }

    private final String getPlayStoreUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        // The running package name becomes the id query value of the store link.
        sb.append(context.getPackageName());
        return sb.toString();
    }

    private final String getQuoteUrl() {
        return "http://www.share.example/pl/quotes.php?id=";
    }

    private final void shareText(Context context, String text, String subject) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.setType("text/plain");
        try {
            // Any failure to start the chooser, typically ActivityNotFoundException, is caught and
            // shown as a short toast instead of ending the app.
            context.startActivity(Intent.createChooser(intent, context.getText(R.string.share_title)));
        } catch (Exception e) {
            Toast.makeText(context, R.string.share_no_app_to_handle_request_msg, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private final void startChooser(Context context, Intent intent, String title) {
        try {
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            // The failure becomes a non-fatal Crashlytics report with no extras, and nothing is
            // shown to the user.
            CrashLogger.logError(CrashLogger.instance, "ShareUtils", "No app to handle the intent", e, null, 8, null);
        }
    }

    private final void shareFileExport(Activity activity, File file, Integer title, Integer sharingBody) {
        Uri uriForFile = FileProvider.getUriForFile(activity, "pl.beltenex.quotes.fileprovider", file);
        Intent intent = ShareCompat.IntentBuilder.from(activity).setStream(uriForFile).getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "from(activity)\n         \u2026)\n                .intent");
        intent.setData(uriForFile);
        // Subject and text are optional resource ids, and a null id leaves that extra off the
        // intent.
        if (title != null) {
            intent.putExtra("android.intent.extra.SUBJECT", activity.getString(title.intValue()));
        }
        if (sharingBody != null) {
            intent.putExtra("android.intent.extra.TEXT", activity.getString(sharingBody.intValue()));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This startActivity is not wrapped in a try, so a missing handler throws to exportQuotes'
        // caller.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.export_my_quotes_title)));
    }

    private final File writeQuotesCsv(String fileDir, List<String> columnNames, List<? extends List<String>> records) throws IOException {
        // The fixed name means each export replaces the previous my_quotes.csv.
        File file = new File(fileDir + "/my_quotes.csv");
        if (file.exists()) {
            file.delete();
        }
        de.siegmar.fastcsv.writer.CsvWriter csvWriter = new de.siegmar.fastcsv.writer.CsvWriter();
        // Every field is quoted, so commas, quotes and newlines inside quote text stay within one
        // cell.
        csvWriter.setAlwaysDelimitText(true);
        Collection rows = new ArrayList();
        // The header row goes first, followed by one String array per record, in the list form
        // that CsvWriter.write takes.
        rows.add(columnNames.toArray(new String[0]));
        for (List record : records) {
            rows.add(record.toArray(new String[0]));
        }
        // UTF-8 keeps non-ASCII quote text intact, and a write failure surfaces as IOException to
        // the caller.
        csvWriter.write(file, Charset.forName("UTF-8"), (List) rows);
        return file;
    }

    public final void openPremiumPage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A market: URI opens the store app directly at the given package id. Without an app that
        // handles it, openUrl's startActivity throws.
        openUrl(context, "market://details?id=example.quotes.premium");
    }
}
