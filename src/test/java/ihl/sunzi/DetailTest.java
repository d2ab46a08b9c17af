/*
 * Tests how Detail fills its screen from the chapter "Position" and how its buttons behave. open,
 * text and item are shared helpers that other test classes import statically. pressView checks one
 * view switch at a time: body text, header label, body colour and which of the four buttons is
 * highlighted.
 */
package ihl.sunzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Opens Detail the way MainActivity does, with the given "Position". */
    static Detail open(String position) {
        // Uses the same extra name and String type that MainActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
                .putExtra("Position", position);
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    /**
     * Reads the visible text of any TextView in Detail by its id.
     */
    static String text(Detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Looks up one entry of a string-array resource, so expected texts come from the same
     * resources Detail reads.
     */
    static String item(int array, int index) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(array)[index];
    }

    /** Presses a view button; checks the body, header label, body colour and every button's look. */
    private static void pressView(Detail detail, int buttonId, int array, int label, int bodyColour) {
        // The body text is always compared with entry 4, so this helper fits only a Detail opened
        // with "4".
        detail.findViewById(buttonId).performClick();
        TextView body = detail.findViewById(R.id.textViewOrigin);
        assertEquals(item(array, 4), body.getText().toString());
        assertEquals(detail.getString(label), text(detail, R.id.textView));
        assertEquals(bodyColour, body.getCurrentTextColor());
        // Exactly one of the four buttons, the one just pressed, should look pressed.
        for (int id : new int[] {R.id.buttonOrigin, R.id.buttonMean, R.id.buttonEng, R.id.buttonBack}) {
            Button button = detail.findViewById(id);
            boolean pressed = id == buttonId;
            // Pressed: background bth2 and blue text; every other button gets btn and black.
            assertEquals(pressed ? R.drawable.bth2 : R.drawable.btn,
                    shadowOf(button.getBackground()).getCreatedFromResId());
            assertEquals(pressed ? Color.BLUE : Color.BLACK, button.getCurrentTextColor());
        }
    }

    /**
     * Chapter "12" is the last one that Detail fills.
     */
    @Test
    public void opensLastChapterWithAllTexts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
                .putExtra("Position", "12");
        // Only create() runs, so the texts, animations and orientation are checked as onCreate
        // leaves them.
        Detail detail = Robolectric.buildActivity(Detail.class, intent).create().get();

        assertEquals(item(R.array.mainList, 12), text(detail, R.id.textViewName));
        assertEquals(item(R.array.engMainList, 12), text(detail, R.id.textViewEng));
        assertEquals(item(R.array.content, 12), text(detail, R.id.textViewOrigin));
        assertEquals(item(R.array.mean, 12), text(detail, R.id.textViewMean));
        // Both layout blocks are expected to have an animation attached.
        assertNotNull(detail.findViewById(R.id.linearLayout1).getAnimation());
        assertNotNull(detail.findViewById(R.id.linearLayout2).getAnimation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, detail.getRequestedOrientation());
    }

    @Test
    public void positionOutsideChaptersLeavesLayoutTexts() {
        // One past the last chapter: the test expects no exception and the layout's empty texts
        // left in place.
        Detail detail = open("13");

        assertEquals("", text(detail, R.id.textViewName));
        assertEquals("", text(detail, R.id.textViewOrigin));
    }

    @Test
    public void viewButtonsSwitchBodyLabelColourAndHighlight() {
        Detail detail = open("4");
        // Goes mean, eng, origin, so each press must also clear the highlight of the button before
        // it.
        pressView(detail, R.id.buttonMean, R.array.mean, R.string.mean, Color.parseColor("#FF053F8A"));
        pressView(detail, R.id.buttonEng, R.array.eng, R.string.eng, Color.parseColor("#FF0B0B0B"));
        pressView(detail, R.id.buttonOrigin, R.array.content, R.string.origin, Color.BLACK);
    }

    /**
     * Back should hand the row to MainActivity and close this screen.
     */
    @Test
    public void backOpensListWithThatRowSelectedAndFinishes() {
        Detail detail = open("7");
        detail.findViewById(R.id.buttonBack).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("Position"));
        // The back intent also carries an "adv" extra whose value is "adv".
        assertEquals("adv", intent.getStringExtra("adv"));
        assertTrue(detail.isFinishing());
        // Feeding the same intent to MainActivity checks the round trip: row 7 comes up checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(7, main.listView.getCheckedItemPosition());
    }
}
