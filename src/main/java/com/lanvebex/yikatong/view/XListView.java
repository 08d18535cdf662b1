/*
 * ListView with pull-to-refresh and load-more. A header is added at construction and a footer on
 * the first setAdapter, and neither takes item clicks. onTouchEvent grows the header while the
 * list is at its top, and on release either starts a refresh or collapses it. Pulling up at the
 * bottom past 50 pixels, or tapping the footer, starts loading more. The owner gets onRefresh or
 * onLoadMore through IXListViewListener and must call stopRefresh or stopLoadMore when done, since
 * no new pull is accepted until then.
 */
package com.lanvebex.yikatong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvebex.yikatong.R;

/**
 * @功能简述 : 下拉刷新、加载更多的列表。位置0为头部，加载更多为底部视图mFooterView
 */
public class XListView extends ListView {
	/** 下拉距离与头部增高的比例 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离（像素）松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * Raw Y of the previous event, reset on each ACTION_DOWN.
	 */
	private float mLastY = -1;
	/**
	 * Pixels pulled upward at the bottom during the current gesture; cleared on release.
	 */
	private float mPullUp;
	private IXListViewListener mListViewListener;

	private View mHeaderViewContent;
	private View mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHintView, mHeaderTimeView;
	/**
	 * Full header height from the layout. It is the threshold for starting a refresh and the
	 * height held while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	public View mFooterView;
	private View mFooterContent, mFooterProgress;
	private TextView mFooterHintView;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	private ScrollView mParentScrollView;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		// 布局中的高度为刷新时的高度，平时收起
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Not selectable, so it never reaches OnItemClickListener, though item positions still
		// start at 1.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer must be added before super.setAdapter so the wrapping adapter includes it.
		// The override below keeps repeated calls from adding it again.
		addFooterView(mFooterView);
		super.setAdapter(adapter);
	}

	/** 底部视图只加一次，且不作为列表项点击 */
	@Override
	public void addFooterView(View v) {
		if (v == mFooterView) {
			if (mFooterAdded) {
				return;
			}
			mFooterAdded = true;
		}
		super.addFooterView(v, null, false);
	}

	@Override
	public boolean removeFooterView(View v) {
		if (v == mFooterView) {
			mFooterAdded = false;
		}
		return super.removeFooterView(v);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false, R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			// Cleared explicitly because setOnClickListener had made the footer clickable.
			mFooterView.setClickable(false);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false, R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** 列表在ScrollView中时，触摸列表期间不让ScrollView拦截 */
	public void setParentScrollView(ScrollView parentScrollView) {
		mParentScrollView = parentScrollView;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderViewContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		mHeaderViewContent.getLayoutParams().height = Math.max(0, height);
		mHeaderViewContent.requestLayout();
	}

	private void setHeaderState(boolean loading, int hint) {
		mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mHeaderHintView.setText(hint);
	}

	private void setFooterState(boolean loading, int hint) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setText(hint);
	}

	private void startLoadMore() {
		// Ignores repeat triggers while loading, and any trigger while load-more is off or the
		// footer is not attached.
		if (mPullLoading || !mEnablePullLoad || !mFooterAdded) {
			return;
		}
		mPullLoading = true;
		setFooterState(true, R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			if (mParentScrollView != null) {
				mParentScrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// First visible position 0 means the header row is showing. A partly opened header
			// also follows upward moves so it can shrink.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉：头部随手指增高，超过刷新高度时提示松开刷新
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(false, getHeaderHeight() > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
				// Consuming the move stops the list from scrolling while the header is being
				// resized.
				return true;
			}
			// getCount includes the header and footer, so this holds when the footer row is
			// showing.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 上拉：到底部后继续上拉，超过距离时提示松开加载
				mPullUp -= deltaY;
				setFooterState(false, mPullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Any action other than down and move, such as up or cancel, ends the gesture.
		default:
			if (mParentScrollView != null) {
				mParentScrollView.requestDisallowInterceptTouchEvent(false);
			}
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// A release above full height starts a refresh with the header held at full
				// height. A shorter pull collapses the header without calling the listener.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					setHeaderState(true, R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The list still receives every event not consumed above, so ordinary scrolling and item
		// clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** 刷新和加载更多的监听 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
