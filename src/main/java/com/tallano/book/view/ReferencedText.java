/*
 * Special text whose label carries a question number, indented when the item is a sub-question.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.tallano.book.util.StringUtils;
import com.tallano.book.util.UiUtils;

public class ReferencedText extends SpecialText {
    private final String questionSubNumber;

    public ReferencedText(String questionNumber, String questionSubNumber, String label, String[] references) {
        super(number(questionNumber, questionSubNumber, label), references);
        this.questionSubNumber = questionSubNumber;
    }

    /**
     * The sub-number wins over the main number. ("2", "a", "To whom?") gives "a. To whom?". ("2",
     * "", "What does it promise?") gives "2. What does it promise?". With both blank the label is
     * returned bare.
     */
    public static String number(String questionNumber, String questionSubNumber, String label) {
        if (!StringUtils.isBlank(questionSubNumber)) return questionSubNumber + ". " + label;
        return StringUtils.isBlank(questionNumber) ? label : questionNumber + ". " + label;
    }

    @Override
    public LinearLayout getView(Activity activity) {
        final LinearLayout layout = super.getView(activity);
        // Same blank test as number, so only items prefixed by a sub-number are indented.
        if (!StringUtils.isBlank(questionSubNumber)) UiUtils.indent(layout, activity);
        return layout;
    }
}
