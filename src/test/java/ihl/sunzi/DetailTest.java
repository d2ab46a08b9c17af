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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
                .putExtra("Position", position);
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    static String text(Detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    static String item(int array, int index) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(array)[index];
    }

    private static void assertLook(Detail detail, int buttonId, int drawable, int textColor) {
        Button button = detail.findViewById(buttonId);
        assertEquals(drawable, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(textColor, button.getCurrentTextColor());
    }

    @Test
    public void opensLastChapterWithAllTexts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
                .putExtra("Position", "12");
        Detail detail = Robolectric.buildActivity(Detail.class, intent).create().get();

        assertEquals(item(R.array.mainList, 12), text(detail, R.id.textViewName));
        assertEquals(item(R.array.engMainList, 12), text(detail, R.id.textViewEng));
        assertEquals(item(R.array.content, 12), text(detail, R.id.textViewOrigin));
        assertEquals(item(R.array.mean, 12), text(detail, R.id.textViewMean));
        assertNotNull(detail.findViewById(R.id.linearLayout1).getAnimation());
        assertNotNull(detail.findViewById(R.id.linearLayout2).getAnimation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, detail.getRequestedOrientation());
    }

    @Test
    public void positionOutsideChaptersLeavesLayoutTexts() {
        Detail detail = open("13");

        assertEquals("", text(detail, R.id.textViewName));
        assertEquals("", text(detail, R.id.textViewOrigin));
    }

    @Test
    public void viewButtonsSwitchBodyLabelColourAndHighlight() {
        Detail detail = open("4");

        detail.findViewById(R.id.buttonMean).performClick();
        assertEquals(item(R.array.mean, 4), text(detail, R.id.textViewOrigin));
        assertEquals(detail.getString(R.string.mean), text(detail, R.id.textView));
        assertEquals(Color.parseColor("#FF053F8A"), ((TextView) detail.findViewById(R.id.textViewOrigin)).getCurrentTextColor());
        assertLook(detail, R.id.buttonMean, R.drawable.bth2, Color.BLUE);
        assertLook(detail, R.id.buttonOrigin, R.drawable.btn, Color.BLACK);

        detail.findViewById(R.id.buttonEng).performClick();
        assertEquals(item(R.array.eng, 4), text(detail, R.id.textViewOrigin));
        assertEquals(detail.getString(R.string.eng), text(detail, R.id.textView));
        assertEquals(Color.parseColor("#FF0B0B0B"), ((TextView) detail.findViewById(R.id.textViewOrigin)).getCurrentTextColor());
        assertLook(detail, R.id.buttonEng, R.drawable.bth2, Color.BLUE);
        assertLook(detail, R.id.buttonMean, R.drawable.btn, Color.BLACK);

        detail.findViewById(R.id.buttonOrigin).performClick();
        assertEquals(item(R.array.content, 4), text(detail, R.id.textViewOrigin));
        assertEquals(detail.getString(R.string.origin), text(detail, R.id.textView));
        assertEquals(Color.BLACK, ((TextView) detail.findViewById(R.id.textViewOrigin)).getCurrentTextColor());
        assertLook(detail, R.id.buttonOrigin, R.drawable.bth2, Color.BLUE);
        assertLook(detail, R.id.buttonEng, R.drawable.btn, Color.BLACK);
        assertLook(detail, R.id.buttonBack, R.drawable.btn, Color.BLACK);
    }

    @Test
    public void backOpensListWithThatRowSelectedAndFinishes() {
        Detail detail = open("7");
        detail.findViewById(R.id.buttonBack).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("Position"));
        assertEquals("adv", intent.getStringExtra("adv"));
        assertTrue(detail.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(7, main.listView.getCheckedItemPosition());
    }
}
