/*
 * Footer built in code: a centred TextView inside a full-width LinearLayout. SwipeRecyclerView
 * drives it through the LoadMoreView callbacks, each of which sets visibility and text; only
 * onWaitToLoadMore supplies the listener that the click handler calls.
 */
package common.support.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Footer of a SwipeRecyclerView that loads more on scroll: tells loading, no more, an error, or
 * "tap to load" (a tap then asks for more).
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView {
    private final TextView textView;
    private SwipeRecyclerView.LoadMoreListener listener;

    public DefineLoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        // Padding is 24 raw pixels, not dp, so it looks smaller on denser screens.
        textView.setPadding(0, 24, 0, 24);
        addView(textView);
        // Before onWaitToLoadMore has run, the listener is null and a tap does nothing; after
        // that, every tap asks for more, even during loading.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoadMore();
            }
        });
        // Stays hidden until the first callback.
        setVisibility(GONE);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        textView.setText("加载中…");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (hasMore) {
            // INVISIBLE hides the text but keeps the footer's space in the list.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            textView.setText(dataEmpty ? "暂时没有数据" : "没有更多了");
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.listener = loadMoreListener;
        setVisibility(VISIBLE);
        textView.setText("点击加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        // A null message shows an empty footer.
        textView.setText(errorMessage);
    }
}
