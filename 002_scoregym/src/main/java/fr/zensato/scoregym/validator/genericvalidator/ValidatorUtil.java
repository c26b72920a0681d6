/*
 * Builds composable checks: each constant wraps a predicate through check into a Validation
 * returning a ValidationResult, and and chains two of them lazily.
 */
package fr.zensato.scoregym.validator.genericvalidator;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Contrôles élémentaires des validateurs. Chaque contrôle rend un résultat ; and enchaîne deux
 * contrôles et s'arrête au premier invalide, de sorte que le second ne voit jamais une valeur
 * refusée par le premier (null par exemple).
 */
public final class ValidatorUtil {

    /** Un contrôle sur une valeur */
    @FunctionalInterface
    public interface Validation<K> {
        ValidationResult test(K value);

        default Validation<K> and(Validation<K> other) {
            return value -> {
                ValidationResult first = test(value);
                // The first failing result object is returned unchanged.
                return first.isInvalid() ? first : other.test(value);
            };
        }
    }

    /** Résultat d'un contrôle */
    public record ValidationResult(boolean valid) {
        public boolean isInvalid() {
            return !valid;
        }
    }

    public static final Validation<Object> notNullObject = check(Objects::nonNull);

    public static final Validation<Integer> notNullInteger = check(Objects::nonNull);

    /**
     * The value is unboxed, so null throws NullPointerException; chain it as
     * notNullInteger.and(greaterThanZero), which stops on null before reaching it.
     */
    public static final Validation<Integer> greaterThanZero = check(value -> value > 0);

    public static final Validation<Long> notNullLong = check(Objects::nonNull);

    public static final Validation<Long> longGreaterThanZero = check(value -> value > 0);

    public static final Validation<BigDecimal> notNullBigDecimal = check(Objects::nonNull);

    /**
     * signum() >= 0 accepts zero at any scale, so 0.00 passes; null throws, hence
     * notNullBigDecimal first.
     */
    public static final Validation<BigDecimal> bigDecimalGreaterOrEqualsThanZero = check(value -> value.signum() >= 0);

    /**
     * null is refused by this predicate itself, so the check needs no null check before it.
     */
    public static final Validation<String> notEmptyString = check(value -> value != null && !value.isEmpty());

    /**
     * Likewise a null or empty collection is invalid, and any collection with one or more elements
     * passes.
     */
    public static final Validation<Collection<?>> containsOneElement = check(value -> value != null && !value.isEmpty());

    private ValidatorUtil() {
    }

    /**
     * Each constant gets its own lambda, which creates a new result on every test.
     */
    private static <K> Validation<K> check(Predicate<K> rule) {
        return value -> new ValidationResult(rule.test(value));
    }
}
