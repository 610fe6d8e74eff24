package com.solraren.waterflow.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solraren.ainuo.view.PullPushListView;

/**
 * The waterflow list: the app's pull-down refresh / load-more list under this package's names.
 */
public class XListView extends PullPushListView {

	public interface IXListViewListener extends PullPushListViewListener {
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener l) {
		setPullPushListViewListener(l);
	}
}
