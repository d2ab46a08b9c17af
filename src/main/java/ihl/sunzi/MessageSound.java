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
        textViewPitch = findViewById(R.id.textViewPitch);
        textViewSpeed = findViewById(R.id.textViewSpeed);
        pitchA = findViewById(R.id.pitchA);
        pitchM = findViewById(R.id.pitchM);
        speedA = findViewById(R.id.speedA);
        speedM = findViewById(R.id.speedM);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        original = findViewById(R.id.original);
    }
}
