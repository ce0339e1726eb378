// Stand-in for the sahooz country picker's letter-indexed adapter, under its obfuscated name (not served by any
// registry): shows the entries sorted by pinyin, each letter's group under a header row; entries whose pinyin does
// not start with A-Z go last, under the special letter. Subclasses make and fill the rows: j/h for entries,
// k/i for headers.
package com.sahooz.library.countrypicker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class d_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_LETTER = 1;

    private final char specialLetter;
    private final List<b2.d_2> rows = new ArrayList<>();

    public d_2(List<? extends b2.d_2> entities, char specialLetter) {
        this.specialLetter = specialLetter;
        build(entities);
    }

    public abstract VH j(ViewGroup parent, int viewType);

    public abstract VH k(ViewGroup parent, int viewType);

    public abstract void h(VH holder, b2.d_2 entity, int position);

    public abstract void i(VH holder, a_2 letter, int position);

    private String letterOf(b2.d_2 entity) {
        String pinyin = entity.getPinyin();
        char first = pinyin == null || pinyin.isEmpty() ? specialLetter : Character.toUpperCase(pinyin.charAt(0));
        return String.valueOf(first >= 'A' && first <= 'Z' ? first : specialLetter);
    }

    private void build(List<? extends b2.d_2> entities) {
        rows.clear();
        List<b2.d_2> sorted = new ArrayList<>(entities);
        sorted.sort((x, y) -> {
            boolean xs = letterOf(x).charAt(0) == specialLetter;
            boolean ys = letterOf(y).charAt(0) == specialLetter;
            if (xs != ys) {
                return xs ? 1 : -1;
            }
            return x.getPinyin().toUpperCase(Locale.ROOT).compareTo(y.getPinyin().toUpperCase(Locale.ROOT));
        });
        String current = null;
        for (b2.d_2 entity : sorted) {
            String letter = letterOf(entity);
            if (!letter.equals(current)) {
                rows.add(new a_2(letter));
                current = letter;
            }
            rows.add(entity);
        }
    }

    /** Shows entities instead of the current list. */
    public void l(List<? extends b2.d_2> entities) {
        build(entities);
        notifyDataSetChanged();
    }

    /** The position of letter's header row, or -1 when no entry starts with it. */
    public int c(String letter) {
        for (int p = 0; p < rows.size(); p++) {
            if (rows.get(p) instanceof a_2 && ((a_2) rows.get(p)).a.equalsIgnoreCase(letter)) {
                return p;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof a_2 ? TYPE_LETTER : TYPE_ENTRY;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LETTER ? k(parent, viewType) : j(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        b2.d_2 row = rows.get(position);
        if (row instanceof a_2) {
            i(holder, (a_2) row, position);
        } else {
            h(holder, row, position);
        }
    }

    /** A header row: the letter of the group below it. */
    public static class a_2 implements b2.d_2 {
        public final String a;

        public a_2(String letter) {
            this.a = letter;
        }

        @Override
        public String getPinyin() {
            return a;
        }
    }
}
