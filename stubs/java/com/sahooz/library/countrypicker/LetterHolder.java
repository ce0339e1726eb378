// Stand-in for the sahooz country picker's letter header row (not served by any registry).
package com.sahooz.library.countrypicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LetterHolder extends RecyclerView.ViewHolder {
    /** The header's letter view: the row itself when it is a TextView, else its first TextView. */
    public final TextView textView;

    public LetterHolder(View itemView) {
        super(itemView);
        textView = firstText(itemView);
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
