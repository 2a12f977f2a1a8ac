// Stand-in for com.gu:option 1.3, which Maven Central does not serve: the optional value that the
// directory chooser library keeps its listener in. Only the members that library calls.
package com.gu.option;

public class Option<T> {

    private static final Option<Object> NONE = new Option<Object>(null);

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        if (value == null) {
            throw new NullPointerException("some(null)");
        }
        return new Option<T>(value);
    }

    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (value == null) {
            throw new IllegalStateException("get() on none");
        }
        return value;
    }

    public void foreach(UnitFunction<? super T> function) {
        if (value != null) {
            function.apply(value);
        }
    }
}
