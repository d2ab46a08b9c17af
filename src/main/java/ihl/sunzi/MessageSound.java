package ihl.sunzi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Voice settings dialog. Its views are found in onCreate, which show() runs, so the fields are
 * set right after show(); Detail fills the labels and wires the buttons.
 */
public class MessageSound extends Dialog {
    public TextView textViewPitch, textViewSpeed;
    public Button pitchA, pitchM, speedA, speedM, yes, no, original;

    public MessageSound(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.voice);
        setContentView(R.layout.message_sound);
        textViewPitch = (TextView) findViewById(R.id.textViewPitch);
        textViewSpeed = (TextView) findViewById(R.id.textViewSpeed);
        pitchA = (Button) findViewById(R.id.pitchA);
        pitchM = (Button) findViewById(R.id.pitchM);
        speedA = (Button) findViewById(R.id.speedA);
        speedM = (Button) findViewById(R.id.speedM);
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        original = (Button) findViewById(R.id.original);
    }
}
