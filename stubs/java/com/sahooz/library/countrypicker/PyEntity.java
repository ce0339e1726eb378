// Stand-in for the sahooz country picker's indexed list entry (not served by any registry): an entry of
// PyAdapter's list, grouped by the first letter of its pinyin.
package com.sahooz.library.countrypicker;

public interface PyEntity {
    /** The entry's name in pinyin (or its own letters), for sorting and grouping. */
    String getPinyin();
}
