/*
 * Stand-in for the kace runtime (not served by Maven): finds a view by id in its owner (an
 * activity's window, a fragment's view, or a view) and keeps it until that owner's root changes.
 */
package com.kanyun.kace;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

public class AndroidExtensionsImpl implements AndroidExtensions {
    private final SparseArray<View> cache = new SparseArray<>();
    private View cachedRoot;

    @Override
    public <T extends View> T findViewByIdCached(AndroidExtensionsBase owner, int id, Class<T> viewClass) {
        View root;
        if (owner instanceof Activity) {
            root = ((Activity) owner).getWindow().getDecorView();
        } else if (owner instanceof Fragment) {
            root = ((Fragment) owner).getView();
        } else {
            root = (View) owner;
        }
        if (root != cachedRoot) {
            cache.clear();
            cachedRoot = root;
        }
        View view = cache.get(id);
        if (view == null && root != null) {
            view = root.findViewById(id);
            cache.put(id, view);
        }
        return viewClass.cast(view);
    }
}
