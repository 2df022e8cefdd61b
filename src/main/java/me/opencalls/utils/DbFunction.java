/*
 * Single-method callback mapping a value to a result, passing SnappydbException through.
 */
package me.opencalls.utils;

import com.snappydb.SnappydbException;

@FunctionalInterface
public interface DbFunction<T, R> {
    R apply(T db) throws SnappydbException;
}
