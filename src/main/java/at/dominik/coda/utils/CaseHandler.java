/*
 * Single-method callback that takes a T and a V and returns a T.
 */
package at.dominik.coda.utils;

public interface CaseHandler<T, V> {

    T defaultValue(T value, V of);

}
