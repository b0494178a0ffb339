/*
 * Small view helpers: toggling visibility, reading screen size and density, sizing a tab
 * indicator, animating a number into a TextView, building coloured text with spans, and formatting
 * a seconds timestamp. Both createBuilder methods use appendColored, which colours only the text
 * it appends. Screen and density values come from the DisplayMetrics of the given Context's
 * resources.
 */
package com.brivilio.cotton.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.entity.CommentEntity;

import java.util.Locale;

/**
 * 界面相关的常用方法
 */
public class UIUtils {
    private static final String TAG = UIUtils.class.getSimpleName();

    /**
     * 昵称（用户名）的显示颜色
     */
    private static final int COLOR_NAME = Color.parseColor("#FF4A6E9C");

    /**
     * "回复" 等连接文字的颜色
     */
    private static final int COLOR_LINK_WORD = Color.parseColor("#FF999999");

    private UIUtils() {
    }

    /**
     * 显示控件
     */
    public static void showView(View view) {
        // The visibility check skips a redundant setVisibility when the view is already shown.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏控件（不占位）
     */
    public static void hindView(View view) {
        // GONE removes the view from layout as well as from sight.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 把标签下方的指示条设为 屏幕宽度 / pageCount，并返回这个宽度（每个标签的宽度）
     */
    public static int setCursorIm(Activity activity, ImageView cursor, int pageCount) {
        // A zero or negative page count is treated as one page, so the division can't throw.
        int count = pageCount > 0 ? pageCount : 1;
        // Integer division drops the remainder. A 1080-pixel screen gives 360 with 3 pages and 154
        // with 7 pages.
        int width = getScreenWidth(activity) / count;
        if (cursor != null) {
            ViewGroup.LayoutParams params = cursor.getLayoutParams();
            if (params != null) {
                params.width = width;
                cursor.setLayoutParams(params);
            } else {
                // A cursor without layout params gets new ones with the computed width and
                // wrap-content height.
                cursor.setLayoutParams(new ViewGroup.LayoutParams(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // FIT_XY stretches the indicator image to fill the new width.
            cursor.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        MycsLog.i(TAG, "cursor width:" + width);
        return width;
    }

    /**
     * 数字从 from 滚动增加到 to，用时 duration 毫秒。
     * 终值为整数时按整数显示，否则保留两位小数。
     */
    public static void autoIncrement(final TextView target, final float from, final float to, long duration) {
        if (target == null) {
            return;
        }
        // Both ends must be whole numbers for whole-number display. For example, animating from 0
        // to 12.5 shows two decimals throughout, from "0.00" to "12.50".
        final boolean integral = to == (float) Math.floor(to) && from == (float) Math.floor(from);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The last frame is forced to exactly `to`, so the final text matches the target
                // even if the animated float is off by rounding.
                if (animation.getAnimatedFraction() >= 1f) {
                    value = to;
                }
                target.setText(formatNumber(value, integral));
            }
        });
        // The start value is written before the animator starts, so the text is already correct
        // before the first frame.
        target.setText(formatNumber(from, integral));
        animator.start();
    }

    private static String formatNumber(float value, boolean integral) {
        if (integral) {
            // Math.round on a float returns the nearest int, with halves rounded up.
            return String.valueOf(Math.round(value));
        }
        // Locale.CHINA fixes the decimal separator to '.' whatever the device locale is.
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /**
     * 生成 "昵称:内容"，昵称着色（微博转发的原文前面带上原作者）
     */
    public static SpannableStringBuilder createBuilder(Context context, String nickname, String msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(nickname)) {
            // Only "@nickname" gets the name colour; the colon and the message keep the default
            // colour. With an empty or null nickname the result is just the message.
            appendColored(builder, "@" + nickname, COLOR_NAME);
            builder.append(":");
        }
        if (msg != null) {
            builder.append(msg);
        }
        return builder;
    }

    /**
     * 生成评论文字：
     * "用户名: 内容"，回复他人时为 "用户名 回复 被回复人: 内容"，名字着色
     */
    public static SpannableStringBuilder createBuilder(Context context, CommentEntity comment) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (comment == null) {
            return builder;
        }
        String userName = comment.getUser_name();
        String toUserName = comment.getTo_user_name();
        String content = comment.getContent();

        // For example, user "A" replying to "B" with "hi" gives "A 回复 B: hi", with "A" and "B" in
        // the name colour and " 回复 " in grey.
        appendColored(builder, userName == null ? "" : userName, COLOR_NAME);
        if (!TextUtils.isEmpty(toUserName)) {
            appendColored(builder, " 回复 ", COLOR_LINK_WORD);
            appendColored(builder, toUserName, COLOR_NAME);
        }
        builder.append(": ");
        if (content != null) {
            builder.append(content);
        }
        return builder;
    }

    private static void appendColored(SpannableStringBuilder builder, String text, int color) {
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended after the span, such as ": ", from inheriting
        // its colour.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 把 unix 时间戳（秒）格式化成 "yyyy-MM-dd HH:mm"；不是数字时原样返回
     */
    public static String getDateTime(String addtime) {
        if (TextUtils.isEmpty(addtime)) {
            return "";
        }
        long seconds;
        try {
            // Surrounding whitespace is trimmed before parsing. Anything that isn't a plain long,
            // such as "abc" or "1.5", is returned unchanged.
            seconds = Long.parseLong(addtime.trim());
        } catch (NumberFormatException e) {
            return addtime;
        }
        // Seconds become milliseconds for DateUtil.format, so "60" is passed on as 60000 ms.
        return DateUtil.format(seconds * 1000L, "yyyy-MM-dd HH:mm");
    }
}
