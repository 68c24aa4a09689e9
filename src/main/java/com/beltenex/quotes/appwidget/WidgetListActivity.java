/*
 * Lists the saved widget settings under a leading "new widget" row and opens
 * WidgetSettingsActivity for the chosen or freshly created item. When that screen returns OK with
 * a key, two things follow. The launcher's widget id, if there is one, is linked to the key, and
 * every widget using the key gets an update broadcast. The activity then either finishes with
 * RESULT_OK for the launcher or reloads its list. Adapter rows and widgets.getWidgets() share
 * indices, offset by one for the leading row.
 */
package com.beltenex.quotes.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltenex.quotes.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.widget.WidgetInfoHelper;
import pl.beltenex.quotes.R;

/**
 * The saved widgets, and a row to make a new one; a row opens the widget settings. Started by the
 * launcher when a widget is placed (it then links the widget to the chosen settings), or from the
 * app's settings to edit them.
 */
public class WidgetListActivity extends BaseActivity {
    private int appWidgetId;
    private WidgetInfoHelper widgets;
    private ArrayAdapter<String> adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, WidgetListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays INVALID_APPWIDGET_ID when opened through createIntent, which puts no id. This
        // value decides between the configure flow and the edit flow in onActivityResult.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Preset to cancelled with the id, so backing out of the configure flow tells the launcher
        // to drop the widget being placed.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        widgets = WidgetInfoHelper.getInstance(this);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            WidgetInfoHelper.WidgetItem item;
            // The new item's key is "widget_" plus the current milliseconds. It is stored before
            // the settings screen opens, so it stays listed even if that screen is cancelled.
            if (position == 0) {
                item = new WidgetInfoHelper.WidgetItem("widget_" + System.currentTimeMillis(), "Undefined", System.currentTimeMillis(), 1);
                widgets.addWidget(item);
            } else {
                // Rows are shifted by the "new" row: list row 3 is saved item 2.
                item = widgets.getWidgets().get(position - 1);
            }
            Intent settings = new Intent(this, WidgetSettingsActivity.class)
                    .putExtra("widget_info_id", item.getKey())
                    .putExtra("widget_info_name", item.getLabel())
                    .putExtra("app_widget_id", appWidgetId)
                    .putExtra("preferred_layout", item.getInterval());
            // The request code is not checked on return, so any OK result with data is handled.
            startActivityForResult(settings, 1);
        });
        setContentView(list);
        refresh();
    }

    /**
     * Builds labels in the same order the click handler indexes getWidgets(), with the "new" title
     * at row 0.
     */
    private void refresh() {
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.widget_new_title));
        for (WidgetInfoHelper.WidgetItem item : widgets.getWidgets()) {
            labels.add(item.getLabel());
        }
        adapter.clear();
        adapter.addAll(labels);
    }

    /** The settings screen answers with the widget's key: its widgets are redrawn with the new settings. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        WidgetInfoHelper.WidgetItem item = widgets.findWidgetByKey(data.getStringExtra("widget_info_id"));
        // Only the configure flow has a launcher widget to link to the key.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            widgets.updateWidgetRef(appWidgetId, item.getKey());
        }
        // The Integer list is copied into the int[] that EXTRA_APPWIDGET_IDS needs. If no widget
        // uses the key, the array is empty and onUpdate loops zero times.
        ArrayList<Integer> ids = widgets.getWidgetIds(item);
        int[] appWidgetIds = new int[ids.size()];
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetIds[i] = ids.get(i);
        }
        // The explicit component reaches BQBaseAppWidgetProvider, whose onReceive passes this
        // appwidget action on to onUpdate.
        sendBroadcast(new Intent(this, BQBaseAppWidgetProvider.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds));
        // The configure flow ends with OK so the launcher keeps the widget. The edit flow stays
        // open and reloads, since the label may have changed.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            finish();
        } else {
            refresh();
        }
    }
}
