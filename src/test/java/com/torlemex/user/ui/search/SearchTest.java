/*
 * Checks the search screen. search types a word and fires the keyboard's search action. The
 * history is read straight from the default Realm, so the test sees what the screen stored without
 * going through its list. One test expects the word to be stored and the results screen to request
 * it, then clears the history from the search screen. The other expects an empty word to be
 * refused with nothing stored.
 */
package com.torlemex.user.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlemex.AppHarness;
import com.torlemex.common.view.SearchEditView;
import com.torlemex.realmlibrary.bean.SearchHistoryBean;
import com.torlemex.user.R;
import io.realm.Realm;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching keeps the word in the history, which can be cleared, and shows the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private AppHarness app;
    private SearchActivity search;
    private SearchEditView edit;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // The search screen is opened by route before each test, and its search field is kept for
        // the helper below.
        search = app.open(app.host, "/user/activity/search", SearchActivity.class);
        edit = search.findViewById(R.id.et_search);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private List<String> history() {
        // Reads every stored keyword from the default Realm, in the order findAll returns them.
        return Realm.getDefaultInstance().where(SearchHistoryBean.class).findAll().stream()
                .map(SearchHistoryBean::getKeyword).collect(Collectors.toList());
    }

    private void search(String word) {
        edit.setText(word);
        // The search is fired through the inner editor, as the keyboard's search key would fire
        // it.
        edit.getEditView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchedWordIsKeptInTheHistoryAndTheResultsAreShown() {
        search("推拿");

        // The word is stored before the results screen is read, so it is kept even if the results
        // never load.
        assertTrue(history().contains("推拿"));
        SearchResultActivity results = app.follow(search, SearchResultActivity.class);
        RecyclerView list = results.findViewById(R.id.rv_search_result);
        // Waits for both the request and at least one result row before the request count is
        // checked.
        AppHarness.await(() -> !app.backend.calls("s/page").isEmpty() && list.getAdapter().getItemCount() > 0);
        assertEquals(1, app.backend.calls("s/page").size());
        assertEquals("推拿", app.backend.calls("s/page").get(0).get("word"));

        RecyclerView hints = search.findViewById(R.id.rv_search);
        ((BaseQuickAdapter<?, ?>) hints.getAdapter()).getEmptyLayout().findViewById(R.id.btn_view_search_delete).performClick();
        AppHarness.await(() -> history().isEmpty());
    }

    @Test
    public void anEmptyWordAsksForASearchCondition() {
        search("");
        AppHarness.awaitToast("请输入搜索条件");
        // An empty word is refused and leaves nothing in the history.
        assertTrue(history().isEmpty());
    }
}
