/*
 * Single-method callback that takes a value and may throw SnappydbException.
 */
package me.opencalls.utils;

import com.snappydb.SnappydbException;

@FunctionalInterface
public interface DbConsumer<T> {
    void accept(T obj) throws SnappydbException;
}
