package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.R;

/**
 * A ListView with pull-to-refresh. Pulling the top of the list down far enough and letting go
 * calls OnRefreshListener.onRefresh(); the header then shows "正在刷新..." until
 * refreshComplete(). The header is a header row that is not selectable, so item clicks only
 * report the adapter's rows.
 */
public class RefreshListView extends ListView {
    private static final String TAG = RefreshListView.class.getSimpleName();

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The finger travels this many pixels per pixel the header is pulled. */
    private static final float PULL_RATIO = 2f;

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private View headerView;
    private TextView tvRefresh;
    private ProgressBar pbRefresh;
    private int headerHeight;

    private int state = STATE_DONE;
    private boolean tracking;
    private float startY;
    private OnRefreshListener onRefreshListener;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headerView = inflate(context, R.layout.view_refresh_header, null);
        tvRefresh = (TextView) headerView.findViewById(R.id.tv_refresh);
        pbRefresh = (ProgressBar) headerView.findViewById(R.id.pb_refresh);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
        setHeaderTop(-headerHeight);
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends the refresh: the header hides and the list can be pulled again.
     */
    public void refreshComplete() {
        state = STATE_DONE;
        tracking = false;
        setHeaderTop(-headerHeight);
        updateHeader();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = false;
                if (state != STATE_REFRESHING && isAtTop()) {
                    tracking = true;
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING) {
                    break;
                }
                if (!tracking && isAtTop()) {
                    // The list has scrolled back to its top during this gesture.
                    tracking = true;
                    startY = ev.getY();
                }
                if (tracking) {
                    int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
                    if (pulled > 0) {
                        setHeaderTop(pulled - headerHeight);
                        int newState = pulled >= headerHeight ? STATE_RELEASE : STATE_PULL;
                        if (newState != state) {
                            state = newState;
                            updateHeader();
                        }
                        setSelection(0);
                        return true;
                    } else if (state != STATE_DONE) {
                        // Pushed back above the start: the list scrolls normally again.
                        state = STATE_DONE;
                        setHeaderTop(-headerHeight);
                        updateHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (state == STATE_PULL || state == STATE_RELEASE) {
                    if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        state = STATE_REFRESHING;
                        setHeaderTop(0);
                        updateHeader();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        state = STATE_DONE;
                        setHeaderTop(-headerHeight);
                        updateHeader();
                    }
                    // The pull was not a tap: the list drops the touch instead of clicking a row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** True when the first row (the header) is shown with its top at the list's top. */
    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getListPaddingTop();
    }

    private void setHeaderTop(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private void updateHeader() {
        switch (state) {
            case STATE_RELEASE:
                pbRefresh.setVisibility(View.GONE);
                tvRefresh.setText(R.string.refresh_release);
                break;
            case STATE_REFRESHING:
                pbRefresh.setVisibility(View.VISIBLE);
                tvRefresh.setText(R.string.refresh_loading);
                break;
            default:
                pbRefresh.setVisibility(View.GONE);
                tvRefresh.setText(R.string.refresh_pull);
                break;
        }
    }
}
