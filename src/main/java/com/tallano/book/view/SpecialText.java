/*
 * Shows a label with its references, both placed in the inflated referenced_text layout.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.book.util.UiUtils;
import com.tallano.lessonsonassurance.R;

public class SpecialText implements Viewable {
    private final String label;
    private final String[] references;

    public SpecialText(String label, String[] references) {
        this.label = label;
        this.references = references;
    }

    @Override
    public LinearLayout getView(Activity activity) {
        final LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.referenced_text, null);
        ((TextView) layout.findViewById(R.id.label)).setText(label);
        // References are joined with ", ", so {"Lesson 1", "Lesson 3"} becomes "Lesson 1, Lesson
        // 3" before UiUtils places it. An empty array gives an empty string.
        UiUtils.setReferenceView(TextUtils.join(", ", references), layout);
        return layout;
    }
}
