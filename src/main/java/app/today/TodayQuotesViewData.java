/*
 * Immutable value carrying the today screen's rows and an optional background bitmap, wrapped in a
 * Resource for observers. Equality and hashing cover both fields, so two instances with equal rows
 * and equal bitmaps compare equal.
 */
package app.today;

import android.graphics.Bitmap;

import java.util.List;

import app.common.ListItem;

import kotlin.jvm.internal.Intrinsics;

public final class TodayQuotesViewData {
  private final List<ListItem> items;
  private final Bitmap blurredBitmap;

  /**
   * items must be non-null. blurredBitmap may be null, as it is after a random-quote swap or a
   * load with omitBackground set.
   */
  public TodayQuotesViewData(Bitmap blurredBitmap, List<ListItem> items) {
    Intrinsics.checkNotNullParameter(items, "items");
    this.blurredBitmap = blurredBitmap;
    this.items = items;
  }

  public final Bitmap getBlurredBitmap() {
    return this.blurredBitmap;
  }

  public final List<ListItem> getItems() {
    return this.items;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TodayQuotesViewData)) return false;
    TodayQuotesViewData that = (TodayQuotesViewData) other;
    if (!Intrinsics.areEqual(this.blurredBitmap, that.blurredBitmap)) return false;
    return Intrinsics.areEqual(this.items, that.items);
  }

  @Override
  public int hashCode() {
    Bitmap bitmap = this.blurredBitmap;
    int itemsHash;
    int bitmapHash;
    if (bitmap == null) {
      bitmapHash = 0;
    } else {
      bitmapHash = bitmap.hashCode();
    }

    itemsHash = this.items.hashCode();
    return (bitmapHash * 31 + itemsHash);
  }

  public String toString() {
    return "TodayQuotesViewData(bluredBitmap=" + this.blurredBitmap + ", items=" + this.items + ")";
  }
}
