/*
 * Holds an immutable pair of non-null id and image strings. equals, hashCode and toString all use
 * both fields.
 */
package app.zalvefen;

import kotlin.jvm.internal.Intrinsics;

public final class ZalveFenViewData {
    private final String id;
    private final String image;

    /**
     * A null id or image fails the intrinsic check, so both getters always return non-null values.
     */
    public ZalveFenViewData(String id, String image) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(image, "image");
        this.id = id;
        this.image = image;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ZalveFenViewData)) {
            return false;
        }
        ZalveFenViewData zalveFenViewData = (ZalveFenViewData) other;
        if (!Intrinsics.areEqual(this.id, zalveFenViewData.id)) {
            return false;
        }
        return Intrinsics.areEqual(this.image, zalveFenViewData.image);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines the two field hashes. For example, id hash 1 and image hash 2 give 1 * 31 + 2 =
        // 33. Equal objects share both fields, so they always get equal hashes.
        return (this.id.hashCode() * 31) + this.image.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "ZalveFenViewData(id=" + this.id + ", image=" + this.image + ')';
    }
}
