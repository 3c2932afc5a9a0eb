package com.zalmefen.expensetracker;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    @Test
    public void startsWithDefaultCategoriesAndToday() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Spinner spinner = activity.findViewById(R.id.spinnerCategory);
        assertEquals(10, spinner.getCount());
        assertEquals("Rent", spinner.getItemAtPosition(0));
        assertEquals("Other", spinner.getItemAtPosition(9));
        assertEquals(today(), ((EditText) activity.findViewById(R.id.editDate)).getText().toString());
    }
}
