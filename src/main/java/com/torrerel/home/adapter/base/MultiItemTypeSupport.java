/*
 * Declares what an adapter supplies to show items of several view types: how many types there are,
 * each item's type and each type's layout.
 */
package com.torrerel.home.adapter.base;

public interface MultiItemTypeSupport<T>
{

    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int itemType,T item);
}
