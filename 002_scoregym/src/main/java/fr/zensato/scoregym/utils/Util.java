/*
 * Holds static stream helpers; the private constructor prevents instances.
 */
package fr.zensato.scoregym.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public final class Util {

    private Util() {
    }

    /**
     * Filtre de flux qui garde le premier élément de chaque clé.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // The set lives in the returned predicate, so build a fresh one per stream and keep that
        // stream sequential, since HashSet is not synchronized; all null keys count as one key.
        Set<Object> seen = new HashSet<>();
        return t -> seen.add(keyExtractor.apply(t));
    }
}
