/*
 * Turns the contents rows of one chapter into a list of Viewable items in the language chosen by
 * the caller. Each row's type column is parsed into a ContentType and dispatched to build a
 * question, selector, title, image, text or answered item, added in the order the rows come back.
 * The CHAPTER row adds no item; it sets the activity title instead.
 */
package com.tallano.book.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallano.book.view.AnsweredQuestion;
import com.tallano.book.view.Image;
import com.tallano.book.view.ImageTitle;
import com.tallano.book.view.Question;
import com.tallano.book.view.ReferencedText;
import com.tallano.book.view.Selector;
import com.tallano.book.view.SpecialText;
import com.tallano.book.view.SpecialTitle;
import com.tallano.book.view.Text;
import com.tallano.book.view.TitleText;
import com.tallano.book.view.Viewable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finder class to map database output to list of {@link com.tallano.book.view.Viewable}
 * <p>
 * Chapter title is set as the activity title
 * </p>
 */
public class ViewableResolver {
    public static List<Viewable> find(final String chapter, final Language language, final Activity activity,
                                      final SQLiteDatabase db) {

        final String languageString = language.lower();
        final String query = "SELECT _id, chapter, question_no, question_sub_no, type," +  // 0 - 4
            " ref_" + languageString +
                ", text_" + languageString + ", " + "user_input FROM contents WHERE chapter = ?;"; // 5 - 7
        // There is no ORDER BY, so item order is the order in which SQLite returns the rows.
        final Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chapter)});
        final List<Viewable> result = new ArrayList<>();
        String id;
        String questionNumber;
        String questionSubNumber;
        String label;
        String[] references;
        String firstReference;
        String userInput;
        String type;
        ContentType contentType;
        final String pipeSplitter = Pattern.quote("|");

        // Column indices are looked up by name once, before the loop.
        int ID_INDEX = cursor.getColumnIndex("_id");
        int TYPE_INDEX = cursor.getColumnIndex("type");
        int QUESTION_NUMBER_INDEX = cursor.getColumnIndex("question_no");
        int QUESTION_SUBNUMBER_INDEX = cursor.getColumnIndex("question_sub_no");
        int TEXT_INDEX = cursor.getColumnIndex("text_" + languageString);
        int REFERENCE_INDEX = cursor.getColumnIndex("ref_" + languageString);
        int USER_INPUT_INDEX = cursor.getColumnIndex("user_input");

        while (cursor.moveToNext()) {
            id = cursor.getString(ID_INDEX);
            questionNumber = cursor.getString(QUESTION_NUMBER_INDEX);
            questionSubNumber = cursor.getString(QUESTION_SUBNUMBER_INDEX);
            label = cursor.getString(TEXT_INDEX);
            // Split on a literal pipe; quoting is needed because | is alternation in a regex.
            // Every row's ref column must hold a string, since split is called on it.
            references = cursor.getString(REFERENCE_INDEX).split(pipeSplitter);

            userInput = cursor.getString(USER_INPUT_INDEX);
            type = cursor.getString(TYPE_INDEX);
            // valueOf throws IllegalArgumentException for a type name not in ContentType.
            contentType = ContentType.valueOf(type);
            if (contentType == ContentType.ANSWERABLE) {
                result.add(new Question(id, questionNumber, questionSubNumber, label, userInput, references));
            } else if (contentType == ContentType.CHAPTER) {
                activity.setTitle(chapter + ". " + label);
            } else if (contentType == ContentType.TITLE) {
                result.add(new TitleText(id, label));
            } else if (contentType == ContentType.IMAGE_TITLE) {
                result.add(new ImageTitle(label));
            } else if (contentType == ContentType.IMAGE) {
                // The label holds a drawable resource name; getIdentifier returns 0 when no such
                // drawable exists.
                result.add(new Image(activity.getResources().getIdentifier(label, "drawable", activity.getPackageName())));
            } else if (contentType == ContentType.SELECTOR) {
                // The label holds pipe-separated options, e.g. "Yes|No" gives two options, and the
                // first option is also passed as the selector's label.
                String[] selectorLabels = label.split(pipeSplitter);
                result.add(new Selector(id, questionNumber, questionSubNumber, selectorLabels[0],
                    true, references, userInput, selectorLabels));
            } else if (contentType == ContentType.TEXT) {
                // An empty ref column splits into one empty string, so length is 1 and the blank
                // check decides: "" leads to a plain Text, while "a|b" leads to a ReferencedText.
                firstReference = references.length > 0 ? references[0] : "";
                if (references.length > 0 && !StringUtils.isBlank(firstReference)) {
                    result.add(new ReferencedText(questionNumber, questionSubNumber, label, references));
                } else {
                    result.add(new Text(ReferencedText.number(questionNumber, questionSubNumber, label)));
                }
            } else if (contentType == ContentType.SPECIAL_TEXT) {
                result.add(new SpecialText(label, references));
            } else if (contentType == ContentType.SPECIAL_TITLE) {
                result.add(new SpecialTitle(label, references));
            } else if (contentType == ContentType.ANSWERED) {
                // Splits on a literal question mark, e.g. "Is it? Yes" gives "Is it?" as the
                // question and "Yes" as the answer; the label needs text after a '?', and for
                // "a?b?c" only "b" becomes the answer.
                String[] labels = label.split(Pattern.quote("?"));
                result.add(new AnsweredQuestion(labels[0] + "?", labels[1].trim()));
            }
        }
        // Closed once every row has been read, before the list is returned.
        cursor.close();
        return result;
    }
}
