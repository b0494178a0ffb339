/*
 * Inflates its layout into itself and reads the XML attributes once in the constructor to fill and
 * show its parts. Clicks on the left text and the right button are forwarded to whichever listener
 * is set. The right button is shown whenever its icon or its text is set, and setRightTv keeps it
 * shown while the icon remains.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.R;

/**
 * Title bar of the screens: a back button on the left, the title in the middle and an optional
 * text or picture button on the right. In XML: navTitle, navRightText, navRightIcon, navLeftText
 * and navShowLeft.
 */
public class TopNavigationBar extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TopNavigationBar.class.getSimpleName();

    public interface OnLeftBtnClickedListener {
        void onLeftBtnClicked();
    }

    public interface OnRightBtnClickedListener {
        void onRightBtnClicked();
    }

    private TextView tvLeft;
    private TextView tvTitle;
    /**
     * The view that receives right-side clicks; its visibility follows the icon and the text.
     */
    private View rightBtn;
    private ImageView ivRight;
    private TextView tvRight;

    private OnLeftBtnClickedListener leftListener;
    private OnRightBtnClickedListener rightListener;

    public TopNavigationBar(Context context) {
        // Both shorter constructors chain to the three-argument one, so all setup lives in one
        // place; code-built bars get no attributes.
        this(context, null);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_top_navigation_bar, this);
        // Only fills in a default, so a background given in XML wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.nav_bar_bg);
        }
        tvLeft = (TextView) findViewById(R.id.nav_left);
        tvTitle = (TextView) findViewById(R.id.nav_title);
        rightBtn = findViewById(R.id.nav_right);
        ivRight = (ImageView) findViewById(R.id.nav_right_icon);
        tvRight = (TextView) findViewById(R.id.nav_right_text);
        tvLeft.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // defStyleAttr lets a theme attribute supply defaults; the finally block recycles the
        // TypedArray even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopNavigationBar, defStyleAttr, 0);
        try {
            CharSequence title = a.getText(R.styleable.TopNavigationBar_navTitle);
            if (title != null) {
                tvTitle.setText(title);
            }
            CharSequence leftText = a.getText(R.styleable.TopNavigationBar_navLeftText);
            if (leftText != null) {
                tvLeft.setText(leftText);
            }
            // navShowLeft defaults to true, so the left button shows unless XML sets it false.
            if (!a.getBoolean(R.styleable.TopNavigationBar_navShowLeft, true)) {
                tvLeft.setVisibility(View.GONE);
            }
            Drawable rightIcon = a.getDrawable(R.styleable.TopNavigationBar_navRightIcon);
            if (rightIcon != null) {
                ivRight.setImageDrawable(rightIcon);
                ivRight.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
            }
            CharSequence rightText = a.getText(R.styleable.TopNavigationBar_navRightText);
            // Unlike title and left text, an empty right text is treated as absent, so it does not
            // reveal the button.
            if (!TextUtils.isEmpty(rightText)) {
                tvRight.setText(rightText);
                tvRight.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        // Identity checks route only the two wired views. With no listener set, a click on the
        // left does nothing.
        if (v == tvLeft) {
            if (leftListener != null) {
                leftListener.onLeftBtnClicked();
            }
        } else if (v == rightBtn) {
            if (rightListener != null) {
                rightListener.onRightBtnClicked();
            }
        }
    }

    public void setLeftBtnOnClickedListener(OnLeftBtnClickedListener listener) {
        this.leftListener = listener;
    }

    public void setRightBtnOnClickedListener(OnRightBtnClickedListener listener) {
        this.rightListener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the right button's text and shows the button; null or "" hides the text.
     */
    public void setRightTv(String text) {
        tvRight.setText(text);
        if (TextUtils.isEmpty(text)) {
            tvRight.setVisibility(View.GONE);
            // With navRightIcon set, clearing the text hides only the text and leaves the button.
            if (ivRight.getVisibility() != View.VISIBLE) {
                rightBtn.setVisibility(View.GONE);
            }
        } else {
            tvRight.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right button's text, "" when it has none.
     */
    public String getRightTv() {
        CharSequence text = tvRight.getText();
        // toString drops any styling, so callers get plain text.
        return text == null ? "" : text.toString();
    }
}
