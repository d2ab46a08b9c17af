/*
 * Checks that tapping a list row starts Detail with that row's index and that Detail then shows
 * the matching chapter title.
 */
package ihl.sunzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingRowOpensDetailWithThatChapter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener ignores the view argument, so null is enough; position 3 should travel as
        // "3".
        main.listView.performItemClick(null, 3, 3);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("Position"));
        // Starting Detail with the recorded intent shows the intent carries everything Detail
        // needs.
        Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
        assertEquals(main.getResources().getStringArray(R.array.mainList)[3],
                ((TextView) detail.findViewById(R.id.textViewName)).getText().toString());
    }
}
