/*
 * Searches the server by keyword. The IME search action and the Search button both call search,
 * which trims the typed text and, when anything is left, has the JsonListLoader send a
 * search_module request. Each result row shows its title. A tap passes the item's search type,
 * content id, request type and category ids to the listener set by withListener.
 */
package com.mobile.bnperks.fragments.DialogFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.core.listeners.SearchResultListener;

import com.mobile.bnperks.fragments.JsonListLoader;
import com.mobile.bnperks.helperManager.template.BaseFragment;

import org.json.JSONObject;

/** A query field and the server's search_module results; a tap goes to the listener. */
public class SearchFragment extends BaseFragment {
    public SearchResultListener listener;
    public EditText queryText;
    public JsonListLoader results;

    /**
     * The listener is kept only in this field, not in the arguments, and the context is only
     * logged. Returns this so it can be chained after the constructor.
     */
    public SearchFragment withListener(Context context, SearchResultListener listener) {
        Log.d("SearchFragment", "listener from " + context);
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("Search");
        queryText = new EditText(getActivity());
        queryText.setHint("Search");
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions lets the system handle them; returning true
                // marks the search action as consumed.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });
        page.addView(queryText);
        Button searchButton = new Button(getActivity());
        searchButton.setText("Search");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        page.addView(searchButton);
        results = new JsonListLoader() {
            @Override
            public String label(JSONObject item) {
                return item.optString("title");
            }

            @Override
            public void onItemClick(JSONObject item) {
                if (listener == null) return;
                // A missing requestType becomes -1, while a missing searchType or category id
                // becomes 0 through optInt.
                listener.onSearchItemClick(item.optInt("searchType"), item.optString("contentId"), item.optInt("requestType", -1),
                        item.optInt("mainCategoryId"), item.optInt("subCategoryId"));
            }
        }.addTo(this, page);
        return page;
    }

    public final void search() {
        String keyword = queryText.getText().toString().trim();
        Log.d("SearchFragment", "search " + keyword);
        // Whitespace-only input such as "  " trims to empty and sends no request, leaving the
        // previous results listed.
        if (!keyword.isEmpty()) results.load("action", "search_module", "keyword", keyword);
    }
}
