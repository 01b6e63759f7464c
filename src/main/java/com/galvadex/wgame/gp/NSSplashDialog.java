/*
 * Shows a non-cancelable splash dialog that cycles through up to four asset images with one
 * repeating fade-out animation, then dismisses itself and notifies the activity through
 * OnSplashDialogDismiss. Closing waits for two events in either order: the animation ending and
 * the scene finishing loading. TryEndAnimation closes at once if the animation has already ended,
 * and otherwise records the scene flag. onAnimationEnd closes if that flag or the activity's own
 * isSceneLoadFinish is set. kick(true) shows the dialog and restarts the animation.
 */
package com.galvadex.wgame.gp;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import gp.wgame.galvadex.com.mylibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NSSplashDialog extends Dialog {

    private View mLayout = null;
    private ImageView mImageView = null;

    private AlphaAnimation mAnimation = null;
    private int mBitmapIndex = 0;
    /**
     * Only bitmaps that loaded are kept, so indices stay contiguous even if an asset is missing.
     */
    private ArrayList<Bitmap> splashs = new ArrayList<Bitmap>();

    private boolean isAnimationPlayEnd = false;
    private boolean isSceneLoadFinish = false;

    private CustomPlayerActivity activity;


    public NSSplashDialog(final CustomPlayerActivity activity) {
        super(activity, R.style.theme_dialog);
        setContentView(R.layout.splash);
        mLayout = findViewById(R.id.splash);
        mImageView = findViewById(R.id.iv_splash);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.activity = activity;
        isAnimationPlayEnd = false;
        isSceneLoadFinish = false;

        final String splash = "splash";
        // Tries splash0.png to splash3.png; a file that cannot be opened yields null and is
        // skipped.
        for (int i = 0; i < 4; i++) {
            String name = String.format("%s%d.png", splash, i);
            Bitmap bitmap = LoadDrawable(name);
            if (bitmap != null) {
                splashs.add(bitmap);
            }
        }
        int count = splashs.size();
        // With no images, mAnimation stays null, so kick and TryEndAnimation return without
        // showing or dismissing anything.
        if (count < 1) {
            return;
        }
        Log.i(CustomPlayerActivity.TAG, "count  " + count);

        // Hidden at alpha 0 until onAnimationStart makes it opaque.
        mImageView.setAlpha(0f);
        mImageView.setVisibility(View.VISIBLE);

        mAnimation = new AlphaAnimation(1f, 0f);
        mAnimation.setDuration(2000);
        // Each run fades from opaque to transparent over 2000 ms, and size-1 repeats give one run
        // per image; four images give four runs, eight seconds in all.
        mAnimation.setRepeatCount(splashs.size() - 1);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mBitmapIndex = 0;
                mImageView.setAlpha(1f);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(splashs.get(mBitmapIndex));
                mLayout.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(CustomPlayerActivity.TAG, "onAnimationEnd");
                // Marks the animation as done for TryEndAnimation and leaves a black screen while
                // waiting for the scene.
                isAnimationPlayEnd = true;
                mLayout.setBackgroundColor(Color.BLACK);
                mImageView.setImageResource(android.R.color.black);
                if (mBitmapIndex > 0) {
                      if (mBitmapIndex % 2 == 0) {
                         mLayout.setBackgroundColor(Color.BLACK);
                         mImageView.setImageResource(android.R.color.black);
                      } else {
                         mLayout.setBackgroundColor(Color.BLACK);
                         mImageView.setImageResource(android.R.color.black);
                      }
                }
                mBitmapIndex = 0;
                // Closes here when the scene finished first; otherwise TryEndAnimation closes the
                // dialog later.
                if (isSceneLoadFinish || activity.isSceneLoadFinish) {
                    kick(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mBitmapIndex += 1;
                Log.i(CustomPlayerActivity.TAG, "onAnimationRepeat: " + mBitmapIndex);
                // Even repeat counts show no image over white and odd counts show that bitmap, so
                // four images show image 0, image 1, a blank white screen, then image 3.
                if (mBitmapIndex % 2 == 0) {
                      mLayout.setBackgroundColor(Color.WHITE);
                      mImageView.setImageResource(android.R.color.transparent);
                      Log.i(CustomPlayerActivity.TAG, "onAnimationRepeat: transparent");
                } else {
                      mLayout.setBackgroundColor(Color.WHITE);
                      mImageView.setImageBitmap(splashs.get(mBitmapIndex));
                      Log.i(CustomPlayerActivity.TAG, "onAnimationRepeat: Bitmap");
                }
            }
        });
      mImageView.setAnimation(mAnimation);
      mImageView.startAnimation(mAnimation);
    }

    @Override
    public void show() {
        focusNotAle(getWindow());
        // The window stays non-focusable while it is shown and the navigation bar is hidden, then
        // becomes focusable again.
        super.show();
        hideNavigationBar(getWindow());
        clearFocusNotAle(getWindow());
    }

    private Bitmap LoadDrawable(String name) {
        AssetManager am = activity.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            // Returns null when the asset cannot be opened; the error is only printed.
            InputStream is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns false only when no images loaded, and true after either showing or dismissing and
     * notifying the activity.
     */
    boolean kick(boolean present) {
        if (mAnimation == null) {
            return false;
        }
        if (present) {
            show();
            mAnimation.start();
        } else {
            if (!mAnimation.hasEnded()){
                mAnimation.cancel();
            }
            dismiss();
            activity.OnSplashDialogDismiss();
        }
        return true;
    }

    public void TryEndAnimation() {
      if (mAnimation == null) {
          return;
      }
      if (isAnimationPlayEnd) {
          Log.i(CustomPlayerActivity.TAG, "SceneLoadFinish EndAni");
          kick(false);
      } else {
          // The scene finished first, so closing is left to onAnimationEnd.
          isSceneLoadFinish = true;
          Log.i(CustomPlayerActivity.TAG, "SceneLoadFinish TryEndAni");
      }
    }

    private static void hideNavigationBar(final Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system UI visibility changes, the immersive-sticky, fullscreen and
        // hidden-navigation flags are applied again.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
          public void onSystemUiVisibilityChange(int visibility) {
            window.getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
          }
        });
    }

    private static void focusNotAle(Window window) {
      window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void clearFocusNotAle(Window window) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
