/*
 * Stand-in for the kace runtime (not served by Maven): what an activity or fragment implements to
 * look its views up through findViewByIdCached.
 */
package com.kanyun.kace;

public interface AndroidExtensions extends AndroidExtensionsBase {
}
