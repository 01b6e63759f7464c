/*
 * Stand-in for the kace runtime (Kotlin synthetic view accessors; not served by Maven): an owner of
 * views (an activity, a fragment or a view) that looks its views up by id through a cache.
 */
package com.kanyun.kace;

import android.view.View;

public interface AndroidExtensionsBase {
    <T extends View> T findViewByIdCached(AndroidExtensionsBase owner, int id, Class<T> viewClass);
}
