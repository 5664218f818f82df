/*
 * Simplest item: a new TextView holding the label on each call, which subclasses restyle after
 * calling this.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.widget.TextView;

public class Text implements Viewable {
    private final String label;

    public Text(String label) {
        this.label = label;
    }

    @Override
    public TextView getView(Activity activity) {
        final TextView view = new TextView(activity);
        view.setText(label);
        return view;
    }
}
