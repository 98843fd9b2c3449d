/*
 * Covers both ways into meme search, each against a fresh AppServer. In the first, RouteActivity
 * with type 4 opens the search page, where a typed word is submitted through the IME search
 * action. In the second, the page is opened with a tag extra and searches at once. Results are
 * read from the ExpressionSearchResultFragment placed in R.id.content, through its adapter field.
 * Each test also checks which search endpoint the server logged.
 */
package com.brinotia.jb.makeexpression;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.ui.fragment.ExpressionSearchResultFragment;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.constant.ConstantValues;
import common.support.utils.UserUtils;
import common.support.widget.search.SearchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching memes: the maker's search entry, hot words, typed words and tapped tags. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionSearchTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ExpressionSearchResultFragment results(ExpressionSearchActivity page) {
        return (ExpressionSearchResultFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The fragment and its adapter may not exist yet while the search is in flight, so both are
     * null-checked, and the method reports false until at least one result is present.
     */
    private static boolean hasResults(ExpressionSearchActivity page) {
        ExpressionSearchResultFragment f = results(page);
        return f != null && f.adapter != null && f.adapter.getDatas().size() > 0;
    }

    @Test
    public void theSearchEntryShowsHotWordsAndATypedWordFindsItsMemes() {
        // The select dialog's search entry: the route page with type 4.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("type", 4);
        RouteActivity router = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(ExpressionSearchActivity.class.getName(), next.getComponent().getClassName());

        ExpressionSearchActivity page = Robolectric.buildActivity(ExpressionSearchActivity.class, next).setup().get();
        RecyclerView hotWords = page.findViewById(R.id.recycler_view);
        // The adapter is null-checked as well as counted, since the list may not have one yet.
        assertTrue(AppTestEnv.idleUntil(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getItemCount() > 0));

        SearchView searchView = page.findViewById(R.id.view_search);
        searchView.edit_search.setText("晚安");
        // The search is submitted through the editor action, as the keyboard's search key sends
        // it, rather than through a button.
        searchView.edit_search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppTestEnv.idleUntil(() -> hasResults(page)));
        EmotionBean first = results(page).adapter.getDatas().get(0);
        assertEquals("晚安", first.getImgName());
        assertTrue(server.requests().contains("POST /tag/search"));
    }

    @Test
    public void aTappedTagSearchesThatTagFromThePicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressionSearchActivity.class)
                .putExtra(ConstantValues.TAG, "哈哈");
        ExpressionSearchActivity page = Robolectric.buildActivity(ExpressionSearchActivity.class, intent).setup().get();
        // The tag extra makes the page search on open, so results are present before a tag is
        // tapped.
        assertTrue(AppTestEnv.idleUntil(() -> hasResults(page)));
        // What a card's tag does: search the tag from that picture.
        results(page).searchWithTag("早安", "8");
        // After searchWithTag the first result must switch to the tag's meme, the tag-click
        // endpoint must be logged and the search box must show the tag; the "8" argument is passed
        // as it stands.
        assertTrue(AppTestEnv.idleUntil(() -> "早安".equals(results(page).adapter.getDatas().get(0).getImgName())));
        assertTrue(server.requests().contains("POST /tag/tagClickSearch"));
        assertEquals("早安", ((SearchView) page.findViewById(R.id.view_search)).getText());
    }
}
