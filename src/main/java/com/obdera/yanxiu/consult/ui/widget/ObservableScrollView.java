/*
 * A ScrollView that reports each change of its scroll position to one optional listener, so other
 * code can react to the offset. A caller registers the listener with setScrollViewListener;
 * onScrollChanged first runs the normal ScrollView handling, then passes this view with the new
 * and old offsets.
 */
package com.obdera.yanxiu.consult.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
            super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                    int defStyle) {
            super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
            this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
            super.onScrollChanged(x, y, oldx, oldy);
            // With no listener set, the view behaves as a plain ScrollView.
            if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            }
    }
    
    public interface ScrollViewListener {
			void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}
    
}
