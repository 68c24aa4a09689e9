package app.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Java doesn't yet provide a way to
 * represent generic types, so this class does. Forces clients to create a
 * subclass of this class which enables retrieval the type information even at
 * runtime.
 *
 * <p>For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous inner class:
 *
 * <pre>{@code
 * TypeReference<List<String>> list = new TypeReference<List<String>>() {};
 * }</pre>
 */
public class TypeReference<T> {

    final Type type;
    final Class<? super T> rawType;
    final int hash;

    /**
     * Must be called from a subclass that names a concrete type argument, such as new
     * TypeReference<List<String>>() {}. The type is read from that subclass's generic superclass
     * at construction time.
     */
    protected TypeReference() {
        this.type = superTypeArgument(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // The hash is computed once here and returned by hashCode. It stays valid because type is
        // final.
        this.hash = type.hashCode();
    }

    static Type superTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass has a plain Class as its generic superclass, so there is no type argument
        // to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is read, matching the single type parameter T.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Returns true if this type reference and that type reference represent the same type
     */
    @Override public final boolean equals(Object o) {
        // Equality depends only on the represented type. Two different anonymous subclasses for
        // the same type compare equal.
        return o instanceof TypeReference<?>
                && $Gson$Types.equals(type, ((TypeReference<?>) o).type);
    }

    /**
     * Creates a new type reference for {@code type}.
     *
     * <p><strong>Note:</strong> Most client code will not need to call this
     * constructor, instead you will probably want to subclass this class. See
     * the class documentation for example.
     */
    TypeReference(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * Returns a type reference for {@code type}.
     */
    public static <T> TypeReference<T> of(Class<T> type) {
        // Class<T> fixes T, so unlike ofType and ofParameterized this returns a typed reference
        // rather than a wildcard one.
        return new TypeReference<>(type);
    }

    /**
     * Returns a type reference for {@code type}.
     */
    public static TypeReference<?> ofType(Type type) {
        return new TypeReference<>(type);
    }

    /**
     * Returns a type reference for the specified generic class and type arguments.
     */
    public static TypeReference<?> ofParameterized(Type rawType, Type... typeArguments) {
        return new TypeReference<>(
                $Gson$Types.newParameterizedTypeWithOwner(null, rawType, typeArguments));
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
