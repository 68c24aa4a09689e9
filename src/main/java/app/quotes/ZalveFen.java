/*
 * Immutable value holding id, thumbnail and image strings, a viewed flag, three optional counts
 * and an optional liked flag, with equals, hashCode and toString over all eight fields. The second
 * constructor substitutes defaults for parameters flagged in a bit mask and delegates to the
 * first.
 */
package app.quotes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ZalveFen {

    private final String id;

    private final String thumbnail;

    private final boolean viewed;

    private final String image;

    private final Long sharedCount;

    private final Long viewedCount;

    private final Long likedCount;

    private final Boolean isLiked;

    public ZalveFen(String id, String thumbnail,
                      boolean viewed, String image,
                      Long sharedCount, Long viewedCount,
                      Long likedCount, Boolean isLiked) {
        super();
        this.id = id;
        this.thumbnail = thumbnail;
        this.viewed = viewed;
        this.image = image;
        this.sharedCount = sharedCount;
        this.viewedCount = viewedCount;
        this.likedCount = likedCount;
        this.isLiked = isLiked;
    }

    // applies default values to the parameters whose bits are set in the mask
    public ZalveFen(String id, String thumbnail, boolean viewed, String image, Long sharedCount, Long viewedCount, Long likedCount, Boolean isLiked, int defaultConstructorMask, DefaultConstructorMarker marker) {
        // Bits 8, 16, 32 and 64 null out image and the three counts, and bit 128 sets isLiked to
        // FALSE; lower bits are ignored, so id, thumbnail and viewed always pass through. For
        // example, mask 136 (8 + 128) gives a null image and isLiked FALSE while keeping the given
        // counts.
        this(id, thumbnail, viewed,
                (defaultConstructorMask & 8) != 0 ? null : image,
                (defaultConstructorMask & 16) != 0 ? null : sharedCount,
                (defaultConstructorMask & 32) != 0 ? null : viewedCount,
                (defaultConstructorMask & 64) != 0 ? null : likedCount,
                (defaultConstructorMask & 128) != 0 ? Boolean.FALSE : isLiked);
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final Long getLikedCount() {
        return this.likedCount;
    }

    public final Long getSharedCount() {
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
        if (!(obj instanceof ZalveFen)) {
            return false;
        }
        ZalveFen zalveFen = (ZalveFen) obj;
        // Nullable fields compare through Intrinsics.areEqual, so two nulls count as equal; viewed
        // compares as a primitive.
        return Intrinsics.areEqual(this.id, zalveFen.id) && Intrinsics.areEqual(this.thumbnail, zalveFen.thumbnail) && this.viewed == zalveFen.viewed && Intrinsics.areEqual(this.image, zalveFen.image) && Intrinsics.areEqual(this.sharedCount, zalveFen.sharedCount) && Intrinsics.areEqual(this.viewedCount, zalveFen.viewedCount) && Intrinsics.areEqual(this.likedCount, zalveFen.likedCount) && Intrinsics.areEqual(this.isLiked, zalveFen.isLiked);
    }

    public final boolean isViewed() {
        return this.viewed;
    }

    public final Long getViewedCount() {
        return this.viewedCount;
    }

    public final Boolean isLiked() {
        return this.isLiked;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 at each step, so equal
        // objects hash alike. id and thumbnail are hashed directly and must be non-null here; the
        // nullable fields add 0 when null, and viewed adds 1 or 0.
        int afterThumbnail = ((this.id.hashCode() * 31) + this.thumbnail.hashCode()) * 31;
        boolean viewedFlag = this.viewed;
        int afterViewed = (afterThumbnail + (viewedFlag ? 1 : 0)) * 31;
        String imageValue = this.image;
        int likedHash = 0;
        int afterImage = (afterViewed + (imageValue != null ? imageValue.hashCode() : 0)) * 31;
        Long shared = this.sharedCount;
        int afterShared = (afterImage + (shared != null ? shared.hashCode() : 0)) * 31;
        Long viewedTotal = this.viewedCount;
        int afterViewedCount = (afterShared + (viewedTotal != null ? viewedTotal.hashCode() : 0)) * 31;
        Long liked = this.likedCount;
        int afterLikedCount = (afterViewedCount + (liked != null ? liked.hashCode() : 0)) * 31;
        Boolean likedFlag = this.isLiked;
        if (likedFlag != null) {
            likedHash = likedFlag.hashCode();
        }
        return afterLikedCount + likedHash;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with null fields printed as null.
        return "ZalveFen(id=" + this.id + ", thumbnail=" + this.thumbnail + ", viewed=" + this.viewed + ", image=" + this.image + ", sharedCount=" + this.sharedCount + ", viewedCount=" + this.viewedCount + ", likedCount=" + this.likedCount + ", isLiked=" + this.isLiked + ')';
    }
}
