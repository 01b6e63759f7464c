package com.galnotra.sdk;

import android.text.style.ClickableSpan;

/**
 * A link in a text; its onClick opens the address.
 */
public abstract class UrlClickSpan extends ClickableSpan {
}
