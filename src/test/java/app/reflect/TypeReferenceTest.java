/*
 * Checks that TypeReference captures a full generic type in two ways, from an anonymous subclass
 * and from ofParameterized with a nested parameterized type. The two results must compare equal,
 * share a hash and report Map as the raw type.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeReferenceTest {

    @SuppressWarnings("rawtypes")
    private static class Raw extends TypeReference {
    }

    @Test
    public void capturesGenericTypesForGson() {
        TypeReference<Map<String, List<Long>>> captured = new TypeReference<Map<String, List<Long>>>() { };
        TypeReference<?> built = TypeReference.ofParameterized(Map.class, String.class,
                TypeReference.ofParameterized(List.class, Long.class).getType());
        assertEquals(captured, built);
        assertEquals(captured.hashCode(), built.hashCode());
        assertEquals(Map.class, built.getRawType());

        // The built type tells Gson the list elements are Long, so element 1 of ids reads as Long
        // 2 rather than Gson's default number type for untyped values.
        Map<String, List<Long>> read = new Gson().fromJson("{\"ids\":[1,2]}", built.getType());
        assertEquals(Long.valueOf(2), read.get("ids").get(1));

        // A subclass that names no type argument fails with a RuntimeException when constructed.
        assertThrows(RuntimeException.class, Raw::new);
    }
}
