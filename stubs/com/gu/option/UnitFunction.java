// Stand-in for com.gu:option 1.3 (see Option): a function run for its effect on a value.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
