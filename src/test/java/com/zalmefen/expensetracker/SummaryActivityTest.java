/*
 * Checks SummaryActivity's table of sums per category and month, both on screen and in its CSV
 * export. Four expenses over two months are stored before each test, and assertTable applies the
 * same expectations to both outputs, leaving the order of category rows open.
 */
package com.zalmefen.expensetracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

    @Before
    public void storeExpenses() {
        // Two categories over two months: Rent 1000 in January and in February, Food, Drinks 12.50
        // + 7.50 = 20.00 in January only.
        DatabaseHelper databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        databaseHelper.addExpense("2026-01-03", "Rent", 1000, "January");
        databaseHelper.addExpense("2026-02-03", "Rent", 1000, "February");
        databaseHelper.addExpense("2026-01-10", "Food, Drinks", 12.50, "");
        databaseHelper.addExpense("2026-01-20", "Food, Drinks", 7.50, "");
    }

    /** Category rows come from a HashSet: their order is not fixed. food: the shown "Food, Drinks". */
    private static void assertTable(String[] lines, String food) {
        // Header, two category rows and a total row.
        assertEquals(4, lines.length);
        assertEquals("Category,2026-01,2026-02", lines[0]);
        // A category with no expense in a month shows 0.00 there, as Food, Drinks in 2026-02.
        assertEquals(new HashSet<>(Arrays.asList("Rent,1000.00,1000.00", food + ",20.00,0.00")),
                new HashSet<>(Arrays.asList(lines[1], lines[2])));
        // Column totals: January 1000 + 20.00 = 1020.00, February 1000.00.
        assertEquals("Total,1020.00,1000.00", lines[3]);
    }

    @Test
    public void tableHasTheSumsPerCategoryAndMonth() {
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        TableLayout table = activity.findViewById(R.id.tableLayout);

        String[] rows = new String[table.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Joins cell texts with commas so screen rows fit the same checks as CSV lines;
                // the category cell is not quoted here.
                cells.append(j == 0 ? "" : ",").append(((TextView) row.getChildAt(j)).getText());
            }
            rows[i] = cells.toString();
        }

        assertTable(rows, "Food, Drinks");
    }

    @Test
    @Config(qualifiers = "de")
    public void exportWritesTheTableWithDecimalPoints() {
        // The de qualifier makes German the locale, which writes decimals with a comma; the export
        // is still expected to use points, e.g. 1000.00 and not 1000,00.
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver())
                .registerOutputStream(Uri.parse("content://media/external/file/1"), csv);

        activity.findViewById(R.id.btnExportSummary).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String[] lines = csv.toString().split("\n");
        // In the CSV the category containing a comma is wrapped in quotes.
        assertTable(lines, "\"Food, Drinks\"");
        assertEquals("Summary exported to Downloads", ShadowToast.getTextOfLatestToast());
    }
}
