/*
 * A numbered question followed by a free-text answer box. Every edit writes the box's whole
 * current text to the contents row with this question's id, so nothing needs saving on exit.
 * Subclasses swap the answer view and reuse save.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tallano.book.service.Answerables;
import com.tallano.book.util.DatabaseHelper;

import java.util.Collections;

public class Question extends ReferencedText {
    private final String id;
    /**
     * Package-visible so Selector can check the stored choice.
     */
    final String userInput;

    public Question(String id, String questionNumber, String questionSubNumber, String label,
                    String userInput, String[] references) {
        super(questionNumber, questionSubNumber, label, references);
        this.id = id;
        this.userInput = userInput;
    }

    @Override
    public LinearLayout getView(Activity activity) {
        final LinearLayout layout = super.getView(activity);
        // The answer view goes last, inside the layout ReferencedText may already have indented.
        layout.addView(getAnswerView(activity));
        return layout;
    }

    View getAnswerView(Activity activity) {
        final EditText answer = new EditText(activity);
        // The stored answer is set before the watcher is attached, so filling the box on load does
        // not save it again.
        answer.setText(userInput);
        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, so each keystroke issues its own UPDATE. Clearing the
                // box saves an empty string rather than null.
                save(s.toString(), activity);
            }
        });
        return answer;
    }

    void save(String answer, Activity activity) {
        // Wraps the single id/answer pair for Answerables.save and fetches the database from
        // DatabaseHelper on each call.
        Answerables.save(Collections.singletonMap(id, answer), DatabaseHelper.getExternalDb(activity));
    }
}
