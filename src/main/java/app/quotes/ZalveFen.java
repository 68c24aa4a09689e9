package app.quotes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value type whose equals and hashCode cover all eight fields. Only image and the three counts may
 * be null without breaking hashCode.
 */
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
    public ZalveFen(String id, String thumbnail, boolean viewed, String image, Long sharedCount, Long viewedCount, Long likedCount, Boolean isLiked, int defaultConstructorMask, DefaultConstructorMarker defaultConstructor) {
        // Mask bits 8 to 128 map to the 4th to 8th parameters. id, thumbnail and viewed have no
        // default. For example, mask 136 (8 + 128) gives a null image and isLiked FALSE while
        // keeping the passed counts.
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
        return Intrinsics.areEqual((Object) this.id, (Object) zalveFen.id) && Intrinsics.areEqual((Object) this.thumbnail, (Object) zalveFen.thumbnail) && this.viewed == zalveFen.viewed && Intrinsics.areEqual((Object) this.image, (Object) zalveFen.image) && Intrinsics.areEqual((Object) this.sharedCount, (Object) zalveFen.sharedCount) && Intrinsics.areEqual((Object) this.viewedCount, (Object) zalveFen.viewedCount) && Intrinsics.areEqual((Object) this.likedCount, (Object) zalveFen.likedCount) && Intrinsics.areEqual((Object) this.isLiked, (Object) zalveFen.isLiked);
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
        // id and thumbnail are dereferenced here, so a null in either makes hashCode throw,
        // although the constructor accepts it.
        int hashCode = ((this.id.hashCode() * 31) + this.thumbnail.hashCode()) * 31;
        boolean viewedFlag = this.viewed;
        if (viewedFlag) {
            viewedFlag = true;
        }
        // viewed adds 1 when true and 0 when false, before the next multiply by 31.
        int i = (hashCode + (viewedFlag ? 1 : 0)) * 31;
        String imageValue = this.image;
        int likedHash = 0;
        // Each nullable field adds 0 when null, so null and absent hash the same way.
        int hashCode2 = (i + (imageValue != null ? imageValue.hashCode() : 0)) * 31;
        Long shared = this.sharedCount;
        int hashCode3 = (hashCode2 + (shared != null ? shared.hashCode() : 0)) * 31;
        Long viewedTotal = this.viewedCount;
        int hashCode4 = (hashCode3 + (viewedTotal != null ? viewedTotal.hashCode() : 0)) * 31;
        Long liked = this.likedCount;
        int hashCode5 = (hashCode4 + (liked != null ? liked.hashCode() : 0)) * 31;
        Boolean likedFlag = this.isLiked;
        if (likedFlag != null) {
            likedHash = likedFlag.hashCode();
        }
        return hashCode5 + likedHash;
    }

    @Override
    public String toString() {
        return "ZalveFen(id=" + this.id + ", thumbnail=" + this.thumbnail + ", viewed=" + this.viewed + ", image=" + this.image + ", sharedCount=" + this.sharedCount + ", viewedCount=" + this.viewedCount + ", likedCount=" + this.likedCount + ", isLiked=" + this.isLiked + ')';
    }
}
