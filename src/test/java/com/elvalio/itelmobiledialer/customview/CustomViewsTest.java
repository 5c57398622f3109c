/*
 * Builds each custom view directly on a bare Robolectric activity and checks it through shadows:
 * typefaces by their asset path, PIN slots by the number of lines drawn, spinner selection and
 * open/close callbacks, the side index of a contact cursor, switch toggling, and the loading
 * dialog of a running API task. Only the last test needs the backend, and it starts and stops it
 * within the test.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import backend.DialerBackend;

/** The custom views, the typeface span and the loading spinner. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own activity with
     * no views or listeners carried over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Each Roboto view shows its own font from assets; the button is all caps; a span fakes the styles its face lacks. */
    @Test
    public void fontsComeFromAssets() {
        // Each view lines up by position with the font name in the next array; the edit text uses
        // the regular face and the button the bold one.
        TextView[] views = {new RobotoTextView(activity), new RobotoBoldTextView(activity), new RobotoMediumTextView(activity),
                new RobotoThinTextView(activity), new RobotoEditText(activity), new RobotoBoldButton(activity)};
        String[] fonts = {"regular", "bold", "medium", "thin", "regular", "bold"};
        for (int i = 0; i < views.length; i++) {
            // The shadow's family name is the asset path the typeface was loaded from, so this
            // checks the file and not just the style.
            assertEquals("fonts/roboto_" + fonts[i] + ".ttf", shadowOf(views[i].getTypeface()).getFontDescription().getFamilyName());
        }
        assertTrue(views[5].isAllCaps());

        // A one-element array lets the anonymous paint record the call from inside its override.
        boolean[] fakeBold = {false};
        TextPaint paint = new TextPaint() {
            @Override
            public void setFakeBoldText(boolean bold) {
                fakeBold[0] = bold;
            }
        };
        // The paint asks for bold italic but the span's face has neither style. So the span must
        // turn on fake bold, skew the text by -0.25 for italic, and still set its own face on the
        // paint.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        new CustomTypefaceSpan("", Typeface.DEFAULT).updateDrawState(paint);
        assertTrue(fakeBold[0]);
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);
        assertEquals(Typeface.DEFAULT, paint.getTypeface());
    }

    /** The PIN field draws one slot per android:maxLength (4 when made in code), keeps the cursor at the end and refuses a selection callback. */
    @Test
    public void pinEntry() {
        // maxLength 6 given as an attribute must give six slot lines, while a field made in code
        // without it falls back to four; each slot is counted as one line drawn on the canvas.
        PinEntryEditText pin = new PinEntryEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "6").build());
        pin.layout(0, 0, 600, 100);
        Canvas canvas = new Canvas();
        pin.draw(canvas);
        assertEquals(6, shadowOf(canvas).getLinePaintHistoryCount());
        PinEntryEditText plain = new PinEntryEditText(activity);
        plain.layout(0, 0, 400, 100);
        Canvas plainCanvas = new Canvas();
        plain.draw(plainCanvas);
        assertEquals(4, shadowOf(plainCanvas).getLinePaintHistoryCount());

        boolean[] clicked = {false};
        pin.setOnClickListener(v -> clicked[0] = true);
        pin.setText("1234");
        // The cursor is put at 1, yet a click must move it to 4, the length of "1234", and the
        // click listener must still run.
        pin.setSelection(1);
        pin.performClick();
        assertEquals(4, pin.getSelectionStart());
        assertTrue(clicked[0]);
        // Installing a selection action-mode callback must throw, so text selection menus cannot
        // be attached.
        assertThrows(RuntimeException.class, () -> pin.setCustomSelectionActionModeCallback(null));
    }

    /** NDSpinner reports a re-selected item; CustomSpinner reports its dropdown opening and closing. */
    @Test
    public void spinners() {
        NDSpinner ndSpinner = new NDSpinner(activity);
        CustomSpinner customSpinner = new CustomSpinner(activity);
        LinearLayout layout = new LinearLayout(activity);
        // Both spinners are added to the content view so that they get a window and window-focus
        // events; the wait lets the first selection settle before a listener is added.
        for (Spinner spinner : new Spinner[]{ndSpinner, customSpinner}) {
            spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"$5", "$10", "$20"}));
            layout.addView(spinner);
        }
        activity.setContentView(layout);
        TestSupport.await(() -> ndSpinner.getSelectedView() != null);

        List<Integer> picks = new ArrayList<>();
        ndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picks.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Choosing position 1 twice must give two callbacks, so NDSpinner reports a selection even
        // when it repeats the current one.
        ndSpinner.setSelection(1);
        TestSupport.await(() -> picks.size() == 1);
        ndSpinner.setSelection(1);
        TestSupport.await(() -> picks.size() == 2);
        assertEquals(Arrays.asList(1, 1), picks);

        List<String> events = new ArrayList<>();
        customSpinner.setSpinnerEventsListener(new CustomSpinner.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                events.add("opened");
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                events.add("closed");
            }
        });
        // The click opens the dropdown. The first focus gain after it reports closed, and the
        // second reports nothing because the dropdown is no longer open.
        customSpinner.performClick();
        customSpinner.onWindowFocusChanged(true);
        customSpinner.onWindowFocusChanged(true);
        assertEquals(Arrays.asList("opened", "closed"), events);
    }

    /** The side index maps each initial to its first row and every non-letter initial to "#"; a map given before layout shows after it, thinned to fit. */
    @Test
    public void sideIndex() {
        // Rows are ana 0, Alberto 1, bob 2, 1800 3, +55 4, carl 5. Initials are upper-cased and
        // only the first row per letter is kept, so A=0 and not 1. Digits and "+" share "#" at
        // their first row, 3, and keys keep cursor order.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (String name : new String[]{"ana", "Alberto", "bob", "1800", "+55", "carl"}) {
            cursor.addRow(new Object[]{cursor.getCount(), name});
        }
        assertEquals("{A=0, B=2, #=3, C=5}", new CustomLinearLayout2(activity).buildIndex(cursor).toString());

        CustomLinearLayout2 sideBar = new CustomLinearLayout2(activity);
        // All 26 letters are given before the view has any size. After a layout 200 high, six
        // entries show with "E" second, so letters are left out rather than squeezed in.
        LinkedHashMap<String, Integer> letters = new LinkedHashMap<>();
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            letters.put(String.valueOf(letter), letter - 'A');
        }
        sideBar.loadSideIndex(letters);
        sideBar.layout(0, 0, 30, 200);
        assertEquals(6, sideBar.getChildCount());
        assertEquals("E", ((TextView) sideBar.getChildAt(1)).getText().toString());
    }

    /** Taps on the switch reach its checked-change listener. */
    @Test
    public void switchButtonToggles() {
        // Two clicks must report checked and then unchecked, in that order.
        SwitchButton button = new SwitchButton(activity);
        List<Boolean> states = new ArrayList<>();
        button.setOnCheckedChangeListener((b, checked) -> states.add(checked));
        button.performClick();
        button.performClick();
        assertEquals(Arrays.asList(true, false), states);
    }

    /** A task with progress shows the running fading-circle spinner until its result arrives. */
    @Test
    public void loadingDialogWhileTaskRuns() {
        // The backend is started only in this test, and the finally block stops it even when an
        // assert fails.
        DialerBackend backend = TestSupport.startBackend();
        try {
            Object[] result = {null};
            // The true argument asks the task to show progress; the callback stores whatever
            // result the task delivers, so the test can wait until it is non-null.
            new CallApiTask(activity, SoapRequests.createFaqParams(), true, o -> result[0] = o).execute();
            // The loading dialog is taken right after execute, which is expected to have shown it
            // already with its spinner drawable running.
            Dialog dialog = ShadowDialog.getLatestDialog();
            Animatable spinner = (Animatable) ((ImageView) dialog.findViewById(R.id.loading_indicator)).getDrawable();
            assertTrue(dialog instanceof LoadingDialog && dialog.isShowing() && spinner.isRunning());

            TestSupport.await(() -> result[0] != null);
            // Once the result has arrived, both the dialog and the spinner animation must have
            // stopped.
            assertFalse(dialog.isShowing() || spinner.isRunning());
        } finally {
            TestSupport.stopBackend(backend);
        }
    }
}
