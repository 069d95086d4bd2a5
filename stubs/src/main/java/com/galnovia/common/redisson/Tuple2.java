// Stand-in for com.galnovia.common.redisson (the shared Redisson helper jar): a pair of values.
package com.galnovia.common.redisson;

/**
 * An immutable pair; the fields are public.
 */
public class Tuple2<A, B> {

    public final A first;

    public final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Tuple2<A, B> of(A first, B second) {
        return new Tuple2<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
