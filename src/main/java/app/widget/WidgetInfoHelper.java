/*
 * Keeps the app's widget configurations, and the mapping from on-screen widget ids to those
 * configurations, as one JSON string in the default shared preferences. The single instance loads
 * that string on first access, and every changing method writes the whole store back through
 * save(), which first reorders the widgets newest update first. WidgetRef entries link an integer
 * widget id to a WidgetItem key, so findWidgetById goes from id to key to item, and getWidgetIds
 * goes the other way. BackgroundInfo describes a widget background and turns its solid-colour and
 * two-colour gradient types into bitmaps that can be cached under its key.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import bgcreator.WidgetBgCreatorFragment;
import widget.util.BitmapUtils;
import widget.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WidgetInfoHelper {
    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static WidgetInfoHelper instance;
    private SharedPreferences prefs;
    /**
     * getWidgets and getWidgetRefs hand out these live lists, so a caller that changes them
     * directly must call save() for the change to persist.
     */
    private WidgetStore widgetStore;

    private WidgetInfoHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // This is the same key that save() writes; when it is absent nothing has been saved yet,
        // so an empty store is used.
        String data = prefs.getString("user_app_widget_list", null);
        if (data != null) {
            Gson serializer = new Gson();
            widgetStore = serializer.fromJson(data, WidgetStore.class);
        } else {
            widgetStore = new WidgetStore();
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass, and the check is not synchronized.
     */
    public static WidgetInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetInfoHelper(context);
        }
        return instance;
    }

    /**
     * The item is appended, but save() sorts the list at once, so its final position depends on
     * its update time.
     */
    public void addWidget(WidgetItem widgetItem) {
        widgetStore.getWidgets().add(widgetItem);
        save();
    }

    /**
     * Every ref with this id gets the new key, and a new ref is added only when none matched. With
     * refs [(5,"a")], calling (5,"b") gives [(5,"b")], while (6,"b") gives [(5,"a"),(6,"b")].
     */
    public void updateWidgetRef(int id, String key) {
        boolean updated = false;

        ArrayList<WidgetRef> widgetRefList = widgetStore.getWidgetRefs();
        for (WidgetRef widgetRef : widgetRefList) {
            if (widgetRef.getWidgetId() == id) {
                widgetRef.setKey(key);
                updated = true;
            }
        }

        if (!updated) {
            widgetRefList.add(new WidgetRef(id, key));
        }

        save();
    }

    /**
     * A linear scan returns the first item whose key equals the argument, or null; it calls equals
     * on each item's key, so an item with a null key throws.
     */
    public WidgetItem findWidgetByKey(String key) {
        for (WidgetItem widget : getWidgets()) {
            if (widget.getKey().equals(key)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Only the first ref with this id is used; if its key matches no item the result is null, and
     * later refs are not tried.
     */
    public WidgetItem findWidgetById(int widgetId) {
        for (WidgetRef widgetRef : widgetStore.getWidgetRefs()) {
            if (widgetRef.getWidgetId() == widgetId) {
                return findWidgetByKey(widgetRef.getKey());
            }
        }
        return null;
    }

    /**
     * Collects, in ref order, every widget id whose ref points at this item's key; the list is
     * empty when there are none.
     */
    public ArrayList<Integer> getWidgetIds(WidgetItem widgetItem) {
        ArrayList<Integer> widgetIds = new ArrayList<Integer>();
        for (WidgetRef widgetRef : widgetStore.getWidgetRefs()) {
            if (widgetRef.key.equals(widgetItem.getKey())) {
                widgetIds.add(widgetRef.getWidgetId());
            }
        }
        return widgetIds;
    }

    /**
     * The index counts in the current sorted order, newest first, as left by the last save(); refs
     * that point at the removed item's key stay in place.
     */
    public void removeWidget(int index) {
        widgetStore.getWidgets().remove(index);
        save();
    }

    /**
     * Only the first ref with this id is removed, and nothing is written when no ref matches.
     */
    public void removeWidgetRef(int widgetId) {
        ArrayList<WidgetRef> widgetRefList = widgetStore.getWidgetRefs();

        int index = -1;
        for (int k = 0; k < widgetRefList.size(); k++) {
            if (widgetRefList.get(k).getWidgetId() == widgetId) {
                index = k;
                break;
            }
        }

        if (index >= 0) {
            Logger.log("WidgetInfoHelper", "Removing unused widgetInfo for widgetId: " + widgetId);
            widgetRefList.remove(index);
            save();
        }
    }

    /**
     * Sorting before serializing keeps the stored order and the getWidgets() order the same;
     * commit() writes synchronously.
     */
    public void save() {
        //Sort by update time
        Collections.sort(widgetStore.getWidgets(), new Comparator<WidgetItem>() {
            @Override
            public int compare(WidgetItem first, WidgetItem second) {
                // Orders by descending update time, so an item at 2000 comes before one at 1000;
                // equal times keep their relative order because Collections.sort is stable.
                if (first.getUpdateTime() > second.getUpdateTime()) {
                    return -1;
                } else if (first.getUpdateTime() < second.getUpdateTime()) {
                    return 1;
                }
                return 0;
            }
        });

        Gson serializer = new Gson();
        String data = serializer.toJson(widgetStore);

        prefs.edit().putString("user_app_widget_list", data).commit();
    }

    public ArrayList<WidgetRef> getWidgetRefs() {
        return widgetStore.getWidgetRefs();
    }

    public ArrayList<WidgetItem> getWidgets() {
        return widgetStore.getWidgets();
    }

    /**
     * The field initializers give a store built by new, or by Gson through this no-argument
     * constructor, empty lists instead of nulls.
     */
    public static class WidgetStore {
        private ArrayList<WidgetItem> widgets = new ArrayList<WidgetItem>();
        private ArrayList<WidgetRef> widgetRefs = new ArrayList<WidgetRef>();

        public ArrayList<WidgetRef> getWidgetRefs() {
            return widgetRefs;
        }

        public ArrayList<WidgetItem> getWidgets() {
            return widgets;
        }
    }

    public static class WidgetRef {
        private int widgetId;
        private String key;

        public WidgetRef(int widgetId, String key) {
            this.widgetId = widgetId;
            this.key = key;
        }

        public int getWidgetId() {
            return widgetId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    public static class WidgetItem {
        private String key;
        private String label;
        private long updateTime;
        private int interval;
        private BackgroundInfo background;

        /**
         * The new item gets a default background that carries the same key.
         */
        public WidgetItem(String key, String label, long updateTime, int interval) {
            this.key = key;
            this.label = label;
            this.updateTime = updateTime;
            this.interval = interval;

            this.background = BackgroundInfo.createDefault(key);
        }

        /**
         * The field can be null when Gson builds the item from JSON without a background entry; a
         * new default is then returned on each call and not stored, so edits to it are lost unless
         * passed to setBackground.
         */
        public BackgroundInfo getBackground() {
            if (background == null) {
                return BackgroundInfo.createDefault(key);
            }
            return background;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getRelativeUpdateTime() {
            // DateUtils returns a CharSequence with a resolution of at least one second, which is
            // cast to String here.
            return (String) DateUtils.getRelativeTimeSpanString(updateTime, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public int getInterval() {
            return interval;
        }

        public void setBackground(BackgroundInfo background) {
            this.background = background;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }

    public static class BackgroundInfo {
        private boolean cacheable;
        private int type;
        private int color1;
        private int color2;
        private int orientation;
        private int tileIndex;
        private String key;

        public BackgroundInfo(boolean cacheable, int type, int color1, int color2, int orientation, int tileIndex, String key) {
            this.cacheable = cacheable;
            this.type = type;
            this.color1 = color1;
            this.color2 = color2;
            this.orientation = orientation;
            this.tileIndex = tileIndex;
            this.key = key;
        }

        /**
         * Only types 0 and 1 make a bitmap; it is always regenerated, not read from the cache, and
         * then saved under key, replacing any earlier one. Other types do nothing.
         */
        public void apply(Context context) {
            if (type <= 1) {
                Bitmap bitmap = createBitmap(context, false);
                BitmapUtils.saveBackground(context, bitmap, key);
            }
        }

        /**
         * With loadCache set, a bitmap already stored under key wins; otherwise one is built from
         * type, and any type other than 0 or 1 yields null.
         */
        public Bitmap createBitmap(Context context, boolean loadCache) {
            Bitmap bitmap = null;
            long time = System.currentTimeMillis();

            if (loadCache) {
                //Load
                bitmap = BitmapUtils.loadBackground(context, key);
                if (bitmap != null) {
                    Logger.log("BackgroundInfo", "Reading from cache: " + (System.currentTimeMillis() - time));
                    return bitmap;
                }
            }

            if (type == 0) {
                ColorDrawable colorDrawable = new ColorDrawable(color1);
                bitmap = BitmapUtils.toBitmap(colorDrawable);
                Logger.log("BackgroundInfo", "Generating img: " + (System.currentTimeMillis() - time));
            } else if (type == 1) {
                // The stored orientation code is converted to a gradient orientation by the
                // fragment's helper, and the gradient runs from color1 to color2.
                GradientDrawable gradientDrawable = new GradientDrawable(WidgetBgCreatorFragment.toGradientOrientation(orientation), new int[]{color1, color2});
                gradientDrawable.setCornerRadius(0);

                bitmap = BitmapUtils.toBitmap(gradientDrawable);
                Logger.log("BackgroundInfo", "Generating img: " + (System.currentTimeMillis() - time));
            }

            return bitmap;
        }

        /**
         * Copies into an existing object, so code already holding the target sees the new values.
         */
        public void copyTo(BackgroundInfo backgroundInfo) {
            backgroundInfo.setColor1(color1);
            backgroundInfo.setColor2(color2);
            backgroundInfo.setType(type);
            backgroundInfo.setOrientation(orientation);
            backgroundInfo.setKey(key);
            backgroundInfo.setTileIndex(tileIndex);
            backgroundInfo.setCacheable(cacheable);
        }

        public static BackgroundInfo createDefault(String key) {
            // The default is cacheable, type 0 filled with color1, with orientation and tile index
            // 0.
            return new BackgroundInfo(true, 0, 0xcc000000, 0xEE000000, 0, 0, key);
        }

        @Override
        public BackgroundInfo clone() {
            // All fields are primitives or a String, so the copy shares no mutable state with this
            // object.
            return new BackgroundInfo(cacheable, type, color1, color2, orientation, tileIndex, key);
        }

        public int getColor1() {
            return color1;
        }

        public int getColor2() {
            return color2;
        }

        public int getType() {
            return type;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getTiledDrawableId(Context context) {
            // The resource name comes from tileIndex, so 3 gives "widget_tiled_bg_3";
            // getIdentifier returns 0 when no drawable has that name.
            return context.getResources().getIdentifier("widget_tiled_bg_" + tileIndex, "drawable", context.getPackageName());
        }

        public boolean isCacheable() {
            return cacheable;
        }

        public void setColor1(int color1) {
            this.color1 = color1;
        }

        public void setColor2(int color2) {
            this.color2 = color2;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTileIndex(int tileIndex) {
            this.tileIndex = tileIndex;
        }

        public void setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
        }
    }
}
