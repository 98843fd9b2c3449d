/*
 * Builds a horizontal search bar in code: a weighted single-line EditText and a text button. Both
 * the button and the keyboard's search key call search(), which passes the trimmed text to
 * searchListener if one is set. setText places the cursor after the text.
 */
package common.support.widget.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search box: a one-line text field and a "搜索" button; the button or the keyboard's search key
 * hands the trimmed text to searchListener.
 */
public class SearchView extends LinearLayout {

    public interface SearchListener {
        void actionSearch(String keyWord);
    }

    public EditText edit_search;
    public SearchListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        edit_search = new EditText(context);
        edit_search.setSingleLine(true);
        edit_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only the search action is consumed; other actions return false so the default handling
        // applies.
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        // Width 0 with weight 1 lets the field take all the space the button leaves.
        addView(edit_search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView button = new TextView(context);
        button.setText("搜索");
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(v -> search());
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void search() {
        if (searchListener != null) {
            // The keyword may be empty; it is handed on without a check.
            searchListener.actionSearch(getText());
        }
    }

    public String getText() {
        // Leading and trailing blanks are removed, so "  tea " becomes "tea".
        return edit_search.getText().toString().trim();
    }

    public void setText(String text) {
        edit_search.setText(text);
        // Skipped for null or empty text, where there is no position to move the cursor to.
        if (!TextUtils.isEmpty(text)) {
            edit_search.setSelection(text.length());
        }
    }

    public void setHint(String hint) {
        edit_search.setHint(hint);
    }
}
