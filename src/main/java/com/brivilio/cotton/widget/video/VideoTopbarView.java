/*
 * Frame layout for a video screen's top bar, holding a BulletinView title and a back button.
 * setVideoTitle hands the name to the title as a one-item list. On the next pre-draw it measures
 * the title and sends the handler a message that starts or stops the scrolling. A click on the
 * back button is forwarded to an optional listener.
 */
package com.brivilio.cotton.widget.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoTopbarView extends FrameLayout implements View.OnClickListener{



    private BulletinView mTitleTv;
    private OnBackBtnClickListener mBackBtnListener;
    private int mScreenWidth;
    /**
     * A Handler built with no Looper binds to the thread that creates this view, so scroll changes
     * run on that thread. Message 0 stops the scrolling and message 1 starts it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mTitleTv.stopScroll();
                    break;
                case 1:
                    mTitleTv.startScroll();
                    break;
            }
        }
    };

    public VideoTopbarView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public VideoTopbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_video_topbar, this, true);
        // This is read once at construction and not updated later. The width check in
        // setVideoTitle compares against half of it.
        mScreenWidth = UIUtils.getScreenWidth(context);
        mTitleTv = (BulletinView) findViewById(R.id.video_topbar_title_tv);
        // Only the back button is routed to onClick, so onClick does not need to check which view
        // was clicked.
        findViewById(R.id.video_topbar_back_ibtn).setOnClickListener(this);

    }
    public void startScroll(){
        // This starts scrolling directly, skipping the width check that setVideoTitle applies.
        mTitleTv.startScroll();

    }

    public void setVideoTitle(String name) {
        // The name is wrapped in a one-element list because setData takes a list.
        List<String> titles = new ArrayList<>();
        titles.add(name);
        mTitleTv.setData(titles);

        final ViewTreeObserver vto = mTitleTv. getViewTreeObserver();
        // Decided in pre-draw, once the title is measured. For example, on a 1080 px screen a
        // title 540 px or wider scrolls and a narrower one stops. The listener removes itself, so
        // the check runs once per title.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw () {
                mTitleTv.getViewTreeObserver().removeOnPreDrawListener(this);
                mTitleTv.getMeasuredHeight();
                int  width = mTitleTv.getMeasuredWidth();
                // scroll the title only when it takes at least half the screen width
                if (width >= mScreenWidth / 2) {
                    handler.sendMessage(handler.obtainMessage(1));

                }
                else {
                    handler.sendMessage(handler.obtainMessage(0));

                }
                // Returning true lets the current frame go on drawing.
                return true;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action falls to the default branch, so touch handling is the same as
        // FrameLayout's.
        switch (event.getAction()) {
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setOnBackBtnClickListener(OnBackBtnClickListener listener) {
        mBackBtnListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a back tap does nothing.
        if (mBackBtnListener != null) {
            mBackBtnListener.onClicked();
        }
    }

    public interface OnBackBtnClickListener {
        void onClicked();
    }
}
