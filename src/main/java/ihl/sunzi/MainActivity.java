/*
 * Builds a single-choice ListView in code from the mainList string array and sets it as the whole
 * screen. A tap packs the row index into a Detail intent as a decimal string under "Position".
 * When this activity is itself started with "Position", the string is parsed back and that row is
 * marked checked and scrolled into view.
 */
package ihl.sunzi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: lists the chapter titles and opens Detail for the tapped row. Detail's back
 * button starts it again with "Position", and that row comes up selected.
 */
public class MainActivity extends AppCompatActivity {
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        // The "activated" row layout is what makes the row checked by setItemChecked show as
        // highlighted.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.mainList)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, Detail.class);
                // Sent as a String, so row 3 travels as "3" and receivers must read it with
                // getStringExtra.
                intent.putExtra("Position", String.valueOf(position));
                startActivity(intent);
            }
        });
        // Without single-choice mode, setItemChecked below marks nothing.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        String position = getIntent().getStringExtra("Position");
        if (position != null) {
            // A non-numeric extra makes parseInt throw NumberFormatException here.
            int row = Integer.parseInt(position);
            listView.setItemChecked(row, true);
            listView.setSelection(row);
        }
    }
}
