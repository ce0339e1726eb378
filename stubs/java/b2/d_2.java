// Stand-in for the sahooz country picker's indexed list entry, under its obfuscated name (not served by any
// registry): an entry of countrypicker.d_2's list, grouped by the first letter of its pinyin.
package b2;

public interface d_2 {
    /** The entry's name in pinyin (or its own letters), for sorting and grouping. */
    String getPinyin();
}
