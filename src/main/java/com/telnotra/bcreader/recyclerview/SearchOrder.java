/*
 * Names the orderings a caller can pass to RecyclerAdapter.sortBy.
 */
package com.telnotra.bcreader.recyclerview;

public enum SearchOrder {
    ORDER_DATE, ORDER_ALPHABETICALLY
}
