/*
 * Contract for content items: build this item's view for the given activity.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;

public interface Viewable {
    View getView(Activity activity);
}
