/*
 * Static view helpers: one adds a left indent measured in dp, one fills in or hides a reference
 * label, and one underlines a text view.
 */
package com.tallano.book.util;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.lessonsonassurance.R;

public abstract class UiUtils {
    public static void indent(View view, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int leftPaddingInDp = 20;
        float scale = metrics.density;
        // Converts 20 dp to pixels with rounding, e.g. density 2.625 gives 52.5 + 0.5 = 53 px, and
        // adds it to the current padding, so repeated calls keep indenting further.
        int newLeftPaddingInPx = view.getPaddingLeft() + (int) (leftPaddingInDp * scale + 0.5f);
        view.setPadding(newLeftPaddingInPx, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setReferenceView(String reference, LinearLayout linearLayout) {
        TextView referenceView = linearLayout.findViewById(R.id.reference);
        // A blank reference hides the view with GONE, so it takes no space; otherwise the text
        // gets a trailing » marker and is underlined.
        if (!StringUtils.isBlank(reference)) {
            referenceView.setText(reference + " \u00BB");
            underline(referenceView);
        } else {
            referenceView.setVisibility(View.GONE);
        }
    }

    public static void underline(TextView view) {
        // OR-ing keeps the view's existing paint flags.
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
