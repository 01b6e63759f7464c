/*
 * Builds a row's trailing status in code as a horizontal line of three children: the label, a red
 * dot hidden until asked for, and a › chevron shown by default. Text colour and size set on the
 * view go to both the label and the chevron, so the two match. The dot keeps its drawable whatever
 * colour is set.
 */
package com.galnotra.sdk.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.biz.account_ui.R;

/**
 * A row's status: its text, a red dot when something waits, and a chevron when the row opens more.
 */
public class StatusChevronView extends LinearLayout {
    private final TextView label;
    private final View redDot;
    private final TextView chevron;

    public StatusChevronView(Context context) {
        this(context, null);
    }

    public StatusChevronView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels, used as the dot's width and height and as the start margin before the dot
        // and before the chevron; at density 2.0 it is 16px.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        label = new TextView(context);
        addView(label);
        redDot = new View(context);
        redDot.setBackgroundResource(R.drawable.lilith_sdk_profile_red_dot);
        // GONE rather than INVISIBLE, so a row with nothing waiting leaves no gap before the
        // chevron.
        redDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(gap, gap);
        dotParams.setMarginStart(gap);
        addView(redDot, dotParams);
        chevron = new TextView(context);
        chevron.setText("›");
        LayoutParams chevronParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chevronParams.setMarginStart(gap);
        addView(chevron, chevronParams);
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public boolean getShowChevron() {
        return chevron.getVisibility() == VISIBLE;
    }

    public void setShowChevron(boolean show) {
        chevron.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
        chevron.setTextColor(color);
    }

    /** The size in scaled pixels. */
    public void setTextSize(float size) {
        label.setTextSize(size);
        chevron.setTextSize(size);
    }

    public void setShowRedDot(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }
}
