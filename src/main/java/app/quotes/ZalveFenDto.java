/*
 * Immutable value carrying an id, image and thumbnail plus three counts, with equals, hashCode and
 * toString over all six fields.
 */
package app.quotes;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unlike ZalveFen, the counts are primitive longs and cannot be null. There is no viewed or
 * liked state.
 */
public final class ZalveFenDto {

    private final String id;

    private final String image;

    private final String thumbnail;

    private final long sharedCount;

    private final long viewedCount;

    private final long likedCount;

    public ZalveFenDto(String id, String image, String thumbnail, long sharedCount, long viewedCount, long likedCount) {
        // Rejects null strings up front, which lets hashCode call hashCode on them without null
        // checks.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(thumbnail, "thumbnail");
        this.id = id;
        this.image = image;
        this.thumbnail = thumbnail;
        this.sharedCount = sharedCount;
        this.viewedCount = viewedCount;
        this.likedCount = likedCount;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final long getLikedCount() {
        return this.likedCount;
    }

    public final long getSharedCount() {
        return this.sharedCount;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZalveFenDto)) {
            return false;
        }
        ZalveFenDto zalveFenDto = (ZalveFenDto) obj;
        // Counts are compared with == because they are primitives, while the strings go through
        // the same comparison as in ZalveFen.
        return Intrinsics.areEqual(this.id, zalveFenDto.id) && Intrinsics.areEqual(this.image, zalveFenDto.image) && Intrinsics.areEqual(this.thumbnail, zalveFenDto.thumbnail) && this.sharedCount == zalveFenDto.sharedCount && this.viewedCount == zalveFenDto.viewedCount && this.likedCount == zalveFenDto.likedCount;
    }

    public final long getViewedCount() {
        return this.viewedCount;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier fold as ZalveFen, with Long.hashCode folding each count's
        // high and low 32 bits by XOR; a count of 5 contributes 5. Equal objects hash alike
        // because equals compares the same six fields.
        return (((((((((this.id.hashCode() * 31) + this.image.hashCode()) * 31) + this.thumbnail.hashCode()) * 31) + Long.hashCode(this.sharedCount)) * 31) + Long.hashCode(this.viewedCount)) * 31) + Long.hashCode(this.likedCount);
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order.
        return "ZalveFenDto(id=" + this.id + ", image=" + this.image + ", thumbnail=" + this.thumbnail + ", sharedCount=" + this.sharedCount + ", viewedCount=" + this.viewedCount + ", likedCount=" + this.likedCount + ')';
    }
}
