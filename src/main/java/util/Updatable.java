/*
 * Declares three operations on items of T: add many at once, add one, and update one.
 */
package util;

import java.util.Collection;

public interface Updatable<T> {
    void addAll(Collection<? extends T> items);

    void add(T item);

    void update(T item);
}
