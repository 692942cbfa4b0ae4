/*
 * Statistics over collections passed in argument arrays.
 */
package me.frep.vulcan.spigot;

import java.util.Collection;

public final class MathUtil {

    private MathUtil() {
    }

    /** The sum of the squared deviations of the numbers (args[1]) from their mean. */
    public static double getVariance(final Object[] args) {
        // The collection is args[1]. For {1, 2, 3} the mean is 2 and the result is 1 + 0 + 1 = 2,
        // not divided by the count; an empty collection gives 0.
        final Collection<? extends Number> numbers = (Collection<? extends Number>) args[1];
        final double mean = numbers.stream().mapToDouble(Number::doubleValue).average().orElse(0.0);
        return numbers.stream().mapToDouble(number -> Math.pow(number.doubleValue() - mean, 2)).sum();
    }

    /** How many distinct values the collection (args[0]) holds. */
    public static int getDistinct(final Object[] args) {
        // Counts by equals, so [50, 50, 60] gives 2.
        return (int) ((Collection<?>) args[0]).stream().distinct().count();
    }
}
