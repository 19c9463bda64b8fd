/*
 * Wraps one single-line EditText in a frame that shows and hides itself. showSearch makes it
 * visible and focused, closeSearch clears and hides it, and each step is reported to the view
 * listener. Text changes and editor actions go to the query listener; either listener may be null
 * and is then skipped.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A search box that shows when asked: each change of its text and each search key go to the query
 * listener. It has no voice search: setVoiceSearch keeps the wish only.
 */
public class BBC_SearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /** Told when the box shows (under either name) and when it closes. */
    public interface OnSearchViewListener {
        default void onSearchViewShown() {
        }

        default void onSearchViewOpened() {
        }

        void onSearchViewClosed();
    }

    /**
     * Created in code, not inflated, so callers reach it only through this class's setters.
     */
    private final EditText input;
    private OnQueryTextListener queryListener;
    private OnSearchViewListener searchViewListener;
    private boolean voiceSearch;

    public BBC_SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        // Turns the keyboard's action key into a search key; a press arrives in the editor action
        // listener below.
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including the clearing done by closeSearch, which reports
                // an empty query.
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action id is not checked, so any editor action submits the current text;
                // with no listener it returns false and the keyboard keeps its default handling.
                return queryListener != null && queryListener.onQueryTextSubmit(v.getText().toString());
            }
        });
    }

    /**
     * Visibility and focus are set before the listener is told, so a listener sees the box already
     * shown.
     */
    public void showSearch() {
        setVisibility(View.VISIBLE);
        input.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
            // Both callbacks fire, shown and then opened, so a listener that overrides both gets
            // two calls per show.
            searchViewListener.onSearchViewOpened();
        }
    }

    public void openSearch() {
        showSearch();
    }

    public void closeSearch() {
        // The text is cleared before hiding, so the change callback runs while the box is still
        // visible.
        input.setText("");
        setVisibility(View.GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    public void setCursorDrawable(int drawable) {
        input.setTextCursorDrawable(drawable);
    }

    public void setEllipsize(boolean ellipsize) {
        // Null removes ellipsizing; true cuts long text at its end.
        input.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        searchViewListener = listener;
    }
}
