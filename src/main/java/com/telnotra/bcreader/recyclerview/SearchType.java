/*
 * Picks how BusinessCardFilter matches: keyword substring, exact group, or all cards.
 */
package com.telnotra.bcreader.recyclerview;

public enum SearchType {
    TYPE_KEYWORD, TYPE_GROUP, TYPE_ALL
}
