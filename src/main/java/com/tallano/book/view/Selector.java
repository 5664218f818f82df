/*
 * A question answered by picking one radio choice. The picked label is saved the same way a typed
 * answer is.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Selector extends Question {
    private final boolean editable;
    private final String[] selectorLabels;

    public Selector(String id, String questionNumber, String questionSubNumber, String label,
                    boolean editable, String[] references, String userInput,
                    String[] selectorLabels) {
        super(id, questionNumber, questionSubNumber, label, userInput, references);
        this.editable = editable;
        this.selectorLabels = selectorLabels;
    }

    @Override
    View getAnswerView(Activity activity) {
        final RadioGroup choices = new RadioGroup(activity);
        // Starts at index 1, so selectorLabels[0] never becomes a button. A three-element array
        // yields two choices, for elements 1 and 2.
        for (int i = 1; i < selectorLabels.length; i++) {
            final RadioButton choice = new RadioButton(activity);
            choice.setText(selectorLabels[i]);
            // A non-editable selector still shows which choice is stored but cannot be changed.
            choice.setEnabled(editable);
            choices.addView(choice);
            // Matches by exact text against the saved answer. This happens before the listener is
            // attached, so restoring a choice does not save it again.
            choice.setChecked(selectorLabels[i].equals(userInput));
        }
        // Saves the checked button's label text, which is exactly what the equals check above
        // compares on the next load.
        choices.setOnCheckedChangeListener((group, checkedId) ->
                save(((RadioButton) group.findViewById(checkedId)).getText().toString(), activity));
        return choices;
    }
}
