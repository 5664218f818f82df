/*
 * Heading that takes the plain Text view and underlines it through UiUtils.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.widget.TextView;

import com.tallano.book.util.UiUtils;

public class TitleText extends Text {

    public TitleText(String id, String label) {
        super(label);
    }

    @Override
    public TextView getView(Activity activity) {
        final TextView view = super.getView(activity);
        UiUtils.underline(view);
        return view;
    }
}
