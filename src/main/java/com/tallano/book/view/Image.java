/*
 * Shows a drawable resource in a new ImageView on each call, using the resource id fixed at
 * construction.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.widget.ImageView;

public class Image implements Viewable {
    private final int drawableId;

    public Image(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public ImageView getView(Activity activity) {
        final ImageView view = new ImageView(activity);
        view.setImageResource(drawableId);
        return view;
    }
}
