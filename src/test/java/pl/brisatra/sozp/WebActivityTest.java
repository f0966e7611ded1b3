/*
 * Starts WebActivity with a sensor page path in its "value" extra and checks, through
 * Robolectric's WebView shadow, the exact URL it loaded.
 */
package pl.brisatra.sozp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheChosenSensorsPage() {
        // The "type" extra is set too but plays no part: WebActivity reads only "value".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("type", "city").putExtra("value", "sensor_view?pst=12&sensor=pm10");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The path is appended unencoded after the base URL's slash.
        assertEquals("http://www.airsensors.example/sensor_view?pst=12&sensor=pm10", shadowOf(webView).getLastLoadedUrl());
    }
}
