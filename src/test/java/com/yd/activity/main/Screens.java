package com.yd.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Test support for the home service screens: what they show. */
class Screens {

	/** The texts of the TextViews under the view, joined by "|". */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String t = texts(group.getChildAt(i));
				if (t.length() > 0) {
					s.append(s.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return s.toString();
	}

	/** The texts of each row of the list (without header and footer rows), one line a row. */
	static String rows(ListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			s.append(i > 0 ? "\n" : "").append(texts(adapter.getView(i, null, list)));
		}
		return s.toString();
	}
}
