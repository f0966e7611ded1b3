/*
 * Starting screen that sends the user into one of two lists. The city button opens CityActivity,
 * whose item clicks then open sensorActivity for a single place. The sensor button opens
 * sensorActivity directly. The buttons only launch activities and share no state.
 */
package pl.brisatra.sozp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {

    Button CityButton;
    Button SensorButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both ids must exist in activity_main, or findViewById returns null and the
        // setOnClickListener calls below throw.
        CityButton = (Button) findViewById(R.id.cityButton);
        SensorButton = (Button) findViewById(R.id.sensorButton);

        // CityActivity gets no extras because it fetches and lists the places itself.
        CityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Otworzenie CityActivity
                Intent intent = new Intent(getApplicationContext(), CityActivity.class);
                startActivity(intent);
            }
        });

        SensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Otworzenie sensorActivity ogólnego
                Intent intent = new Intent(getApplicationContext(), sensorActivity.class);
                // Opening without extras leaves cityKey null in sensorActivity, which then lists
                // sensors from every place.
                startActivity(intent);
            }
        });
    }
}
