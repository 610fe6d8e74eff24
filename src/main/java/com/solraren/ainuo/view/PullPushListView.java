/*
 * Adds pull-to-refresh and load-more to a ListView by reading raw touch events before the list
 * handles them. While the list is at its top, the header's layout height follows half the finger's
 * travel. A release past threshold starts a refresh and holds the header at threshold until
 * stopRefresh. Load-more starts from a footer tap, or when an upward gesture's scroll settles on
 * the last row. Each trigger is ignored while a refresh or load runs, until stopLoadMore.
 */
package com.solraren.ainuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer (tap it, or scroll up to the end).
 */
public class PullPushListView extends ListView {

	public interface PullPushListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullPushListViewListener listener;
	private TextView headerText, footerText;
	private boolean refreshEnable = true, loadEnable = false;
	private boolean refreshing = false, loading = false, upward = false;
	private float lastY, downY;
	private int threshold;

	public PullPushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sixty density-independent pixels of header separate pulling from release-to-refresh; a
		// quarter of it pads the footer.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// The header starts at height 0, hidden; its layout height is the pull state.
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, threshold / 4, 0, threshold / 4);
		footerText.setText("点击加载更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so the last position is the footer row.
				if (scrollState == SCROLL_STATE_IDLE && upward && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullPushListViewListener(PullPushListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("点击加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = y;
			upward = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the previous move, not the down point, so the header changes step by
			// step with the finger.
			float deltaY = y - lastY;
			lastY = y;
			int h = headerHeight();
			// Once the header shows, moves either way resize it, so pushing back up shrinks it; it
			// only starts growing on a downward move at the top.
			if (refreshEnable && getFirstVisiblePosition() == 0 && (h > 0 || deltaY > 0)) {
				// Halving gives resistance: a 200 px drag adds 100 px, and the height never goes
				// below 0.
				setHeaderHeight(Math.max(0, h + (int) (deltaY / 2)));
				if (!refreshing) {
					headerText.setText(headerHeight() > threshold ? "松开刷新" : "下拉刷新");
				}
				// Keeps the list pinned at its top while the header changes size.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The scroll listener reads this when scrolling settles.
			upward = downY - y > 0;
			int height = headerHeight();
			if (height > 0) {
				// Releasing during a refresh only snaps back to threshold without calling
				// onRefresh again.
				boolean start = !refreshing && height > threshold;
				if (start) {
					refreshing = true;
					headerText.setText("正在刷新...");
				}
				// Set before calling the listener, so a stopRefresh made inside onRefresh is not
				// undone by this line.
				setHeaderHeight(refreshing ? threshold : 0);
				if (start) {
					listener.onRefresh();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!loadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		listener.onLoadMore();
	}

	private int headerHeight() {
		// Read from layout params, so it reflects the last value set, even before a layout pass.
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
	}
}
