package com.galnotra.sdk.base.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;

/**
 * An SDK screen in a frame with a title bar across the top: a back button on the left, the
 * screen's title, and a close button on the right. The subclass's content goes into the frame's
 * content area, laid out with getContentLayoutParams.
 */
public class CommonTitleActivity extends BaseActivity {

    private View mTitleBar;
    private TextView mTitleView;
    private View mLeftButton;
    private View mRightButton;
    private FrameLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View frame = getLayoutInflater().inflate(R.layout.lilith_sdk_common_title_activity, null);
        mTitleBar = frame.findViewById(R.id.lilith_sdk_common_title_bar);
        mTitleView = frame.findViewById(R.id.lilith_sdk_common_title_text);
        mLeftButton = frame.findViewById(R.id.lilith_sdk_common_title_left);
        mRightButton = frame.findViewById(R.id.lilith_sdk_common_title_right);
        mContent = frame.findViewById(R.id.lilith_sdk_common_title_content);
        mTitleView.setText(getTitle());
        mTitleBar.setVisibility(getIsHiddenTitleView() ? View.GONE : View.VISIBLE);
        mLeftButton.setOnClickListener(v -> onBackEvent());
        mRightButton.setOnClickListener(v -> finish());
        super.setContentView(frame);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mContent, false));
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view, getContentLayoutParams());
        doAfterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContent.removeAllViews();
        mContent.addView(view, params);
        doAfterSetContentView();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * How the content sits in the content area; it fills it unless a subclass says otherwise.
     */
    public ViewGroup.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A screen with its own title in its layout hides the frame's title bar.
     */
    public boolean getIsHiddenTitleView() {
        return false;
    }

    /**
     * The frame's name for isFullScreen.
     */
    public boolean getIsFullScreen() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return super.isFullScreen() || getIsFullScreen();
    }

    /**
     * The back button; by default it acts as the back key.
     */
    protected void onBackEvent() {
        onBackPressed();
    }

    public void setContentPadding(Rect rect) {
        mContent.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setTitleBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    public void setTitleVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    public void setTitleTextSize(int unit, float size) {
        mTitleView.setTextSize(unit, size);
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }
}
