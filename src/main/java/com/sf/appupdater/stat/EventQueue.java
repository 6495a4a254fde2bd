/*
 * A bounded event store that batch uploads read from and then delete sent items from.
 */
package com.sf.appupdater.stat;

import java.util.List;

public interface EventQueue<E> {
    void add(E data);

    List<E> load(int limit);

    void delete(List<E> data);

    long count();

    boolean isFull();
}
