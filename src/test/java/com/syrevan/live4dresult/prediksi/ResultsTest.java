package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** J5: the country's result from the backend shows as four digits. */
    @Test
    public void newResultShowsDigits() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        TestSupport.put(data, "apps/live4d/public/japan/result/json", "{\"date\":\"05-03-2026\",\"day\":\"Kamis\",\"nilai\":\"4821\"}");
        final NewResultCountryActivity activity = Robolectric.buildActivity(NewResultCountryActivity.class,
                new Intent().putExtra("country_name", "japan")).setup().get();
        TestSupport.waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.new_result_4)).getText().toString()));
        assertEquals("4", ((TextView) activity.findViewById(R.id.new_result_1)).getText().toString());
    }
}
