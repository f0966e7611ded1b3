/*
 * Builds MainActivity under Robolectric, clicks its two buttons in turn and checks which activity
 * each click's intent names.
 */
package pl.brisatra.sozp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenPlacesAndAllSensors() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.cityButton).performClick();
        // Each call removes the oldest recorded intent, so the later call gets the second click's.
        Intent places = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), places.getComponent().getClassName());

        activity.findViewById(R.id.sensorButton).performClick();
        Intent sensors = shadowOf(activity).getNextStartedActivity();
        assertEquals(sensorActivity.class.getName(), sensors.getComponent().getClassName());
        // No extras means no "value" filter, the way SensorListsTest opens the list of every
        // place's sensors.
        assertNull(sensors.getExtras());
    }
}
