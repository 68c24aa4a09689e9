/*
 * Value object for one item on the detail screen: an id, an image address, three counts and two
 * flags, all final and set once by the constructor. Only the image, liked count and liked flag
 * have getters, while equals, hashCode and toString all cover all seven fields.
 */
package app.melrilio;

import java.util.Objects;

public final class ZalveFenDetailViewData {
    private final String zalveFenId;
    private final String imageUrl;
    private final long sharedCount;
    private final long viewedCount;
    private final long likedCount;
    private final boolean isUserSignedIn;
    private final boolean isLiked;

    public ZalveFenDetailViewData(String zalveFenId, String imageUrl, long sharedCount, long viewedCount, long likedCount, boolean isUserSignedIn, boolean isLiked) {
        this.zalveFenId = zalveFenId;
        this.imageUrl = imageUrl;
        this.sharedCount = sharedCount;
        this.viewedCount = viewedCount;
        this.likedCount = likedCount;
        this.isUserSignedIn = isUserSignedIn;
        this.isLiked = isLiked;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final long getLikedCount() {
        return this.likedCount;
    }

    public final boolean isLiked() {
        return this.isLiked;
    }

    /**
     * Compares field by field in declaration order and stops at the first mismatch. Objects.equals
     * treats two null Strings as equal, so unlike hashCode this tolerates a null id or image.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZalveFenDetailViewData)) {
            return false;
        }
        ZalveFenDetailViewData data = (ZalveFenDetailViewData) obj;
        if (!Objects.equals(this.zalveFenId, data.zalveFenId)) {
            return false;
        }
        if (!Objects.equals(this.imageUrl, data.imageUrl)) {
            return false;
        }
        if (this.sharedCount != data.sharedCount) {
            return false;
        }
        if (this.viewedCount != data.viewedCount) {
            return false;
        }
        if (this.likedCount != data.likedCount) {
            return false;
        }
        if (this.isUserSignedIn != data.isUserSignedIn) {
            return false;
        }
        return this.isLiked == data.isLiked;
    }

    /**
     * Folds the same seven fields, in the same order as equals, with multiplier 31. Unlike equals,
     * it calls zalveFenId.hashCode() and imageUrl.hashCode() directly, so both must be non-null.
     */
    public int hashCode() {
        // Starts from the id hash and multiplies the running sum by 31 before each next field is
        // added, ending with a trailing multiply ready for likedCount.
        int hashCode = ((((((this.zalveFenId.hashCode() * 31) + this.imageUrl.hashCode()) * 31) + Long.hashCode(this.sharedCount)) * 31) + Long.hashCode(this.viewedCount)) * 31;
        int withLiked = (hashCode + Long.hashCode(this.likedCount)) * 31;
        int signedIn = this.isUserSignedIn ? 1 : 0;
        // A true flag adds 1 and a false one adds 0; for example, a running value of 10 while
        // signed in gives (10 + 1) * 31 = 341.
        int withSignedIn = (withLiked + (signedIn != 0 ? 1 : signedIn)) * 31;
        int liked = this.isLiked ? 1 : 0;
        return withSignedIn + (liked == 0 ? liked : 1);
    }

    public String toString() {
        // The id and image appear under the labels id and image, not under their field names.
        return "ZalveFenDetailViewData(id=" + this.zalveFenId + ", image=" + this.imageUrl + ", sharedCount=" + this.sharedCount + ", viewedCount=" + this.viewedCount + ", likedCount=" + this.likedCount + ", isUserSignedIn=" + this.isUserSignedIn + ", isLiked=" + this.isLiked + ')';
    }
}
