package com.welveza.android.util2;

/**
 * An immutable triple of values.
 *
 * @param <First> Type of the first value.
 * @param <Second> Type of the second value.
 * @param <Third> Type of the third value.
 */
public class Triple<First, Second, Third> {

    public final First first;
    public final Second second;
    public final Third third;

    public Triple(First first, Second second, Third third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. XOR ignores position, so (a, b, c) and (b, a, c) hash the
        // same.
        return ((first == null ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode())) ^
                (third == null ? 0 : third.hashCode());
    }

    @Override
    public String toString() {
        return "Tuple{" + first + " " + second + " " + third + "}";
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof Triple)) return false;

        // The cast only gives access to the fields. Values are compared with equals, so the
        // generic types are not checked.
        Triple<First, Second, Third> tuple = (Triple<First, Second, Third>) o;

        return  ObjectUtils.areEqual(first,  tuple.first) &&
                ObjectUtils.areEqual(second, tuple.second) &&
                ObjectUtils.areEqual(third,  tuple.third);
    }
}
