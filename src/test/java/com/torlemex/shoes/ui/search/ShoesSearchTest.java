/*
 * Checks the search screen without logging in: an empty word is refused with a toast, and a typed
 * word first fills the suggestion list, then opens the result screen on search and shows up again
 * in the history of a fresh search screen.
 */
package com.torlemex.shoes.ui.search;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.shoes.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shoes search suggests, finds and remembers its words. */
@RunWith(RobolectricTestRunner.class)
public class ShoesSearchTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void anEmptyWordIsNotSearched() {
        // The search field is left empty before the search action is fired through the editor, as
        // the keyboard's search key would fire it.
        ShoesSearchActivity search = app.open(app.host, "/shoes/activity/shoesSearch", ShoesSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_shoes_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.awaitToast("请输入搜索条件");
    }

    @Test
    public void aWordIsSuggestedFoundAndKeptInTheHistory() {
        ShoesSearchActivity search = app.open(app.host, "/shoes/activity/shoesSearch", ShoesSearchActivity.class);
        EditText edit = search.findViewById(R.id.et_shoes_search);
        edit.setText("鞋");
        RecyclerView suggestions = search.findViewById(R.id.rv_shoes_search);
        // Suggestions arrive after the text changes, so the test waits until the list holds three.
        AppHarness.await(() -> suggestions.getAdapter().getItemCount() == 3);

        edit.setText("白鞋");
        // Searching the longer word starts the result screen, which follow picks up from the
        // search screen.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShoesSearchResultActivity result = app.follow(search, ShoesSearchResultActivity.class);
        RecyclerView found = result.findViewById(R.id.rv_search_result);
        // the empty view stands in the list until the results arrive
        AppHarness.await(() -> found.getChildCount() > 0 && found.getChildAt(0).findViewById(R.id.tv_list_item_shoes_search_result_name) != null);
        assertEquals("小白鞋精洗", ((TextView) found.getChildAt(0).findViewById(R.id.tv_list_item_shoes_search_result_name)).getText().toString());

        // A second search screen shows one history entry, so only the searched word was kept, not
        // the one typed for suggestions.
        ShoesSearchActivity again = app.open(app.host, "/shoes/activity/shoesSearch", ShoesSearchActivity.class);
        ViewGroup history = again.findViewById(R.id.flow_view_empty_shoes_search_history);
        AppHarness.await(() -> history.getChildCount() == 1);
        assertEquals("白鞋", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
