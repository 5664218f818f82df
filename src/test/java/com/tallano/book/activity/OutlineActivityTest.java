/*
 * Robolectric tests that drive OutlineActivity through its storage-permission request against a
 * freshly copied book database, then open ChapterActivity from the outline. setUp wipes the
 * database and DatabaseHelper state before launching, and keeps the permission request made during
 * onCreate so each test can answer it. Chapter views are gathered by a depth-first walk over
 * visible TextViews, so assertions depend on index positions in that order.
 */
package com.tallano.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallano.book.util.DatabaseHelper;
import com.tallano.book.util.DatabaseHelperTest;
import com.tallano.lessonsonassurance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutlineActivityTest {
    private OutlineActivity activity;
    private ShadowActivity.PermissionsRequest request;

    @Before
    public void setUp() {
        // Must run before setupActivity, because onCreate already externalizes the database and
        // asks for permission.
        DatabaseHelperTest.startFresh();
        activity = Robolectric.setupActivity(OutlineActivity.class);
        // The request raised in onCreate. answer replays its code and permissions back to the
        // activity.
        request = shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void refusedSaysTheBookNeedsStorage() {
        // With no granted permission, the callback should show only the storage_needed toast.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.storage_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedShowsTheOutlineAndATappedTitleOpensItsChapter() {
        final ExpandableListView list = grant();
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The book holds two chapters, and group labels keep their number prefix.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("2. Living with assurance", text(adapter.getGroupView(1, false, null, list)));
        // Child 1 of group 0 is the first chapter's second title.
        assertEquals("Looking back", text(adapter.getChildView(0, 1, false, null, list)));

        // After group 0 expands, flat position 0 is its header and position 1 its first title.
        // Clicking there should open chapter 1.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), started.getComponent().getClassName());
        final ChapterActivity chapter = Robolectric.buildActivity(ChapterActivity.class, started).setup().get();
        assertEquals("1. What assurance is", chapter.getTitle().toString());
        final List<String> texts = new ArrayList<>();
        // RadioButton and EditText both extend TextView, so choices and answer boxes are collected
        // too. Empty answer boxes appear as "".
        for (TextView view : views(chapter)) texts.add(text(view));
        assertEquals(Arrays.asList("A settled confidence", "It is knowing where one stands.", "It rests on a promise.",
                "Lesson 1, Lesson 3 \u00BB", "1. Read the first lesson.", "2. What does it promise?", "Lesson 1 \u00BB",
                "", "a. To whom?", "", "3. Are you sure?", "Yes", "Not yet", "Looking back",
                "Who gives it?\nThe one who promised."), texts);

        // Renumbering chapter 1 to 10 should put "2. Living with assurance" first. As plain text
        // "10" would sort before "2", so this expects numeric chapter order.
        DatabaseHelper.getExternalDb(activity).execSQL("UPDATE contents SET chapter = 10 WHERE chapter = 1;");
        assertEquals("2. Living with assurance",
                text(grant().getExpandableListAdapter().getGroupView(0, false, null, list)));
    }

    @Test
    public void chapterKeepsTheReadersAnswerAndChoice() {
        grant();
        // Opens chapter "1" directly, without going through the outline.
        final Intent intent = new Intent().putExtra(ChapterActivity.CHAPTER, "1");
        List<TextView> views = views(Robolectric.buildActivity(ChapterActivity.class, intent).setup().get());
        // Index 7 is the answer box under "2. What does it promise?", and index 12 is the "Not
        // yet" choice. Both changes should reach the database at once through their listeners.
        views.get(7).setText("By promise");
        views.get(12).performClick();
        // A brand-new ChapterActivity rereads everything from the database, so the restored text
        // and choice prove they were stored.
        views = views(Robolectric.buildActivity(ChapterActivity.class, intent).setup().get());
        assertEquals("By promise", text(views.get(7)));
        assertTrue(((RadioButton) views.get(12)).isChecked());
    }

    private void answer(int grantResult) {
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
    }

    private ExpandableListView grant() {
        // Granting in the shadow application makes checkCallingOrSelfPermission pass inside start.
        // Answering the callback alone would not show the outline.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        answer(PackageManager.PERMISSION_GRANTED);
        return (ExpandableListView) shadowOf(activity).getContentView();
    }

    private static List<TextView> views(ChapterActivity chapter) {
        final List<TextView> views = new ArrayList<>();
        collect(shadowOf(chapter).getContentView(), views);
        return views;
    }

    private static void collect(View view, List<TextView> views) {
        // Hidden views and everything inside them are skipped, so they take no index.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) views.add((TextView) view);
        // The instanceof test in the loop condition means a view that is not a group gets no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /**
     * Takes Object so it can accept both adapter-built View rows and TextViews.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
