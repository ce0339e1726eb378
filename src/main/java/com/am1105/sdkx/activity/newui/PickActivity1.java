/*
 * Lets the user pick a country from a list grouped under letter headers, with a search box and an
 * alphabet side bar. The full list from Country.getAll() is kept in allCountries.
 * filteredCountries is the list the adapter was built with, and it is refilled on each edit of the
 * search box by a case-insensitive substring match on the name. Touching a letter on the side bar
 * scrolls that letter's header to the top of the list. Tapping a country returns its JSON under
 * "country" with RESULT_OK and closes the screen.
 */
package com.am1105.sdkx.activity.newui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.R;
import com.sahooz.library.countrypicker.SideBar;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.LetterHolder;
import com.sahooz.library.countrypicker.PyAdapter;
import com.sahooz.library.countrypicker.PyEntity;

import java.util.ArrayList;
import java.util.List;

public class PickActivity1 extends AppCompatActivity {
    /**
     * This is the same list object the adapter holds, so it is always cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<Country> filteredCountries = new ArrayList<>();
    /**
     * The unfiltered source, filled once in onCreate. Every search filters from here, so clearing
     * the query brings back the full list.
     */
    private ArrayList<Country> allCountries = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick1);

        //将数据改为自己布局使用的adapter进行赋值就可以，别的不用动
        RecyclerView rv = findViewById(R.id.rv_pick);
        SideBar sideBar = findViewById(R.id.side);
        EditText search_bar = findViewById(R.id.et_search);
        TextView show_letter = findViewById(R.id.tv_letter);

        // 加载数据（将数据改为自己数据源，但是得是 List<Country>）
        allCountries.clear();
        allCountries.addAll(Country.getAll());
        //默认显示全部
        filteredCountries.clear();
        // The screen starts unfiltered, showing all countries.
        filteredCountries.addAll(allCountries);

        // 这里是自己要显示的数据源（名称和电话）
        CountryAdapter adapter = new CountryAdapter(filteredCountries);
        // The adapter keeps a reference to filteredCountries, which the search listener later
        // changes in place.
        rv.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // search bar
        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty query, contains("") is true for every name, so all countries come
                // back. Typing "AN" is lowercased to "an" and matches any name containing that
                // sequence, such as "France".
                String input = s.toString();
                // Cleared first because the adapter shares this list; without the clear, the
                // matches would be added on top of the previous results.
                filteredCountries.clear();
                for (Country country : allCountries) {
                    // 按名称检索
                    if (country.name.toLowerCase().contains(input.toLowerCase())) {
                        filteredCountries.add(country);
                    }
                }
                // Passes the refilled list to the adapter so only the matching rows are shown.
                adapter.update(filteredCountries);
            }
        });

        // Adds "#" at the end of the side bar's index list, with the current size used as the
        // position. It is the same character the adapter is constructed with.
        sideBar.addIndex("#", sideBar.indexes.size());
        sideBar.setOnLetterChangeListener(new SideBar.OnLetterChangeListener() {
            @Override
            public void onReset() {
                // Hides the large letter that onLetterChange shows.
                show_letter.setVisibility(View.GONE);
            }

            @Override
            public void onLetterChange(String letter) {
                // 根据选择的字母进行滚动 recyclerview
                // 也可以用来显示当前选择的字母
                show_letter.setVisibility(View.VISIBLE);
                show_letter.setText(letter);
                // Looks up the position of the letter's header in the current, possibly filtered,
                // list.
                int section = adapter.getLetterPosition(letter);
                // -1 means no header exists for that letter, for example after a search removed
                // every name under it. In that case the list does not move.
                if (section != -1) {
                    // 滚动到该字母所在位置并置顶显示
                    layoutManager.scrollToPositionWithOffset(section, 0);
                }
            }
        });
    }

    /**
     * onCreateHolder builds country rows, onCreateLetterHolder builds letter header rows, onBindHolder
     * fills country rows and onBindLetterHolder fills headers.
     */
    class CountryAdapter extends PyAdapter<RecyclerView.ViewHolder> {
        public CountryAdapter(List<? extends PyEntity> list) {
            // '#' is passed to PyAdapter as the grouping character, matching the index added to
            // the side bar in onCreate.
            super(list, '#');
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Country rows use the padded item layout. Its views are looked up once in
            // CountryViewHolder.
            return new PickActivity1.CountryViewHolder(getLayoutInflater().inflate(R.layout.item_country_large_padding_1, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateLetterHolder(ViewGroup parent, int viewType) {
            // 字母分组标题
            return new LetterHolder(getLayoutInflater().inflate(R.layout.item_letter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindHolder(RecyclerView.ViewHolder holder, PyEntity data, int position) {
            // Both casts assume onBindHolder only receives holders created by onCreateHolder and data items of
            // type Country.
            PickActivity1.CountryViewHolder hd = (PickActivity1.CountryViewHolder) holder;
            // The click listener below captures this bean, so a recycled row always reports the
            // country bound to it last.
            Country bean = (Country) data;
            hd.nameView.setText(bean.name); // 国家名称
            // The dialing code is shown with a plus prefix; a code of 86 displays as "+86".
            hd.codeView.setText("+" + bean.code); // 国家电话区号
            // 国家选择的点击事件
            holder.itemView.setOnClickListener(v -> finishWithCountry(bean, v));
        }

        @Override
        public void onBindLetterHolder(RecyclerView.ViewHolder holder, PyAdapter.LetterEntity data, int position) {
            ((LetterHolder) holder).textView.setText(data.letter.toUpperCase());
        }

        private void finishWithCountry(Country country, View v) {
            Intent data = new Intent();
            // The caller reads the result under "country"; the value is whatever toJson() returns.
            data.putExtra("country", country.toJson());
            // The result is set on the activity itself, because the adapter has no result of its
            // own.
            PickActivity1.this.setResult(RESULT_OK, data);
            PickActivity1.this.finish();
        }
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        /**
         * Caches the name and code views so binding does not search the row each time.
         */
        CountryViewHolder(View itemView) {
            super(itemView);
            ImageView flagView = itemView.findViewById(R.id.iv_flag);
            nameView = itemView.findViewById(R.id.tv_name);
            codeView = itemView.findViewById(R.id.tv_code);
        }
    }
}
