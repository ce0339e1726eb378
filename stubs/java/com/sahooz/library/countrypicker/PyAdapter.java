// Stand-in for the sahooz country picker's letter-indexed adapter (not served by any registry): shows the entries
// sorted by pinyin, each letter's group under a header row; entries whose pinyin does not start with A-Z go last,
// under the special letter. Subclasses make and fill the rows: onCreateHolder/onBindHolder for entries,
// onCreateLetterHolder/onBindLetterHolder for headers.
package com.sahooz.library.countrypicker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_LETTER = 1;

    private final char specialLetter;
    private final List<PyEntity> rows = new ArrayList<>();

    public PyAdapter(List<? extends PyEntity> entities, char specialLetter) {
        this.specialLetter = specialLetter;
        build(entities);
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateLetterHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(VH holder, PyEntity entity, int position);

    public abstract void onBindLetterHolder(VH holder, LetterEntity letter, int position);

    private String letterOf(PyEntity entity) {
        String pinyin = entity.getPinyin();
        char first = pinyin == null || pinyin.isEmpty() ? specialLetter : Character.toUpperCase(pinyin.charAt(0));
        return String.valueOf(first >= 'A' && first <= 'Z' ? first : specialLetter);
    }

    private void build(List<? extends PyEntity> entities) {
        rows.clear();
        List<PyEntity> sorted = new ArrayList<>(entities);
        sorted.sort((x, y) -> {
            boolean xs = letterOf(x).charAt(0) == specialLetter;
            boolean ys = letterOf(y).charAt(0) == specialLetter;
            if (xs != ys) {
                return xs ? 1 : -1;
            }
            return x.getPinyin().toUpperCase(Locale.ROOT).compareTo(y.getPinyin().toUpperCase(Locale.ROOT));
        });
        String current = null;
        for (PyEntity entity : sorted) {
            String letter = letterOf(entity);
            if (!letter.equals(current)) {
                rows.add(new LetterEntity(letter));
                current = letter;
            }
            rows.add(entity);
        }
    }

    /** Shows entities instead of the current list. */
    public void update(List<? extends PyEntity> entities) {
        build(entities);
        notifyDataSetChanged();
    }

    /** The position of letter's header row, or -1 when no entry starts with it. */
    public int getLetterPosition(String letter) {
        for (int p = 0; p < rows.size(); p++) {
            if (rows.get(p) instanceof LetterEntity && ((LetterEntity) rows.get(p)).letter.equalsIgnoreCase(letter)) {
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
        return rows.get(position) instanceof LetterEntity ? TYPE_LETTER : TYPE_ENTRY;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LETTER ? onCreateLetterHolder(parent, viewType) : onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        PyEntity row = rows.get(position);
        if (row instanceof LetterEntity) {
            onBindLetterHolder(holder, (LetterEntity) row, position);
        } else {
            onBindHolder(holder, row, position);
        }
    }

    /** A header row: the letter of the group below it. */
    public static class LetterEntity implements PyEntity {
        public final String letter;

        public LetterEntity(String letter) {
            this.letter = letter;
        }

        @Override
        public String getPinyin() {
            return letter;
        }
    }
}
