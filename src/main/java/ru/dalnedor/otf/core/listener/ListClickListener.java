/*
 * Generic callback interface that hands back the object of type T behind a clicked list entry.
 */
package ru.dalnedor.otf.core.listener;

public interface ListClickListener<T> {
    void onItemClick(T object);
}
