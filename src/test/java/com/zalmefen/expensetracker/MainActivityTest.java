/*
 * Drives MainActivity through Robolectric as a user would: helpers fill fields, click views and
 * then drain the main looper, and each test checks the resulting screen, toasts, SharedPreferences
 * or database. Saving and refusing bad amounts, date picking, listing, deleting rows, adding and
 * removing categories, CSV export and opening the summary are covered. Stored data is read back
 * through a new DatabaseHelper, so the helper's ordering and column mapping are exercised
 * alongside the activity.
 */
package com.zalmefen.expensetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String today() {
        // Same pattern as the stored date column, so it matches the date field the activity fills
        // in.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs work the click posted, such as dialogs and toasts, before
        // the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the form and presses save; categoryPosition indexes the category list, e.g. 0 is Rent
     * and 4 Transport, as the saving test asserts.
     */
    private static void save(MainActivity activity, int categoryPosition, String amount, String comment) {
        ((Spinner) activity.findViewById(R.id.spinnerCategory)).setSelection(categoryPosition);
        ((EditText) activity.findViewById(R.id.editAmount)).setText(amount);
        ((EditText) activity.findViewById(R.id.editComment)).setText(comment);
        click(activity.findViewById(R.id.btnSave));
    }

    /** The shown rows of the list, each as "date|Category: x|CHF y|comment". */
    private static String[] rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView binds view holders only after measure and layout; the 1000 by 4000 pixel
        // size leaves room for every row these tests create, so the lookup below finds a holder
        // for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            ExpenseAdapter.ViewHolder row = (ExpenseAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i);
            rows[i] = row.textDate.getText() + "|" + row.textCategory.getText() + "|"
                    + row.textAmount.getText() + "|" + row.textComment.getText();
        }
        return rows;
    }

    private static List<String> categories(MainActivity activity) {
        Spinner spinner = activity.findViewById(R.id.spinnerCategory);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            categories.add((String) spinner.getItemAtPosition(i));
        }
        return categories;
    }

    /**
     * Reads the set MainActivity persisted; getStringSet returns the null default if no set was
     * ever stored.
     */
    private static Set<String> savedCategories(MainActivity activity) {
        return activity.getSharedPreferences("categories_prefs", 0).getStringSet("categories", null);
    }

    private static void addCategory(MainActivity activity, String name) {
        click(activity.findViewById(R.id.btnAddCategory));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // androidx.appcompat.R.id.custom is the frame AlertDialog uses for a custom view; its
        // first child is taken as the name field.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void startsWithDefaultCategoriesAndToday() {
        MainActivity activity = launch();

        // Ten default categories, Rent first and Other last.
        assertEquals(10, categories(activity).size());
        assertEquals("Rent", categories(activity).get(0));
        assertEquals("Other", categories(activity).get(9));
        assertEquals(today(), text(activity, R.id.editDate));
    }

    @Test
    public void savesExpensesAndRefusesAnEmptyAmount() {
        MainActivity activity = launch();

        save(activity, 0, "1200", "March");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // After a save the form resets: date back to today, amount and comment empty.
        assertEquals(today(), text(activity, R.id.editDate));
        assertEquals("", text(activity, R.id.editAmount));
        assertEquals("", text(activity, R.id.editComment));
        save(activity, 4, "3.5", "Bus");
        String[] rows = rows(activity);
        assertEquals(2, rows.length);
        // Amounts are shown as Java double text, so 1200 appears as 1200.0; contains is used so
        // the check does not depend on row order.
        assertTrue(String.join("\n", rows).contains(today() + "|Category: Rent|CHF 1200.0|March"));
        assertTrue(String.join("\n", rows).contains(today() + "|Category: Transport|CHF 3.5|Bus"));

        save(activity, 1, "", "no amount");
        assertEquals("Please enter more information", ShadowToast.getTextOfLatestToast());
        // A new helper reads the same database file, showing that nothing was stored.
        assertEquals(2, new DatabaseHelper(activity).getAllExpenses().size());

        // A lone decimal point passes the empty check but does not parse as a number, so a
        // different message appears.
        save(activity, 1, ".", "lone separator");
        assertEquals("Invalid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new DatabaseHelper(activity).getAllExpenses().size());
    }

    @Test
    public void pickedDateIsShownAndSaved() {
        MainActivity activity = launch();

        click(activity.findViewById(R.id.editDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January and the field shows 2026-01-05.
        picker.updateDate(2026, 0, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-01-05", text(activity, R.id.editDate));

        save(activity, 0, "10", "");
        assertEquals("2026-01-05", new DatabaseHelper(activity).getAllExpenses().get(0).getDate());
        assertEquals(today(), text(activity, R.id.editDate));
    }

    @Test
    public void listShowsStoredExpenses() {
        DatabaseHelper databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Stored before the activity starts, so the list must load it from the database on launch.
        databaseHelper.addExpense("2026-02-01", "Health", 80.25, "Doctor");

        assertEquals("2026-02-01|Category: Health|CHF 80.25|Doctor", rows(launch())[0]);
    }

    @Test
    public void deletesTheExpenseOfTheRow() {
        MainActivity activity = launch();
        save(activity, 0, "1", "first");
        save(activity, 0, "2", "second");
        // Finds the row by its comment instead of assuming an order, since both rows share today's
        // date.
        int firstRow = rows(activity)[0].endsWith("first") ? 0 : 1;

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        click(((ExpenseAdapter.ViewHolder) list.findViewHolderForAdapterPosition(firstRow)).btnDelete);

        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(activity).length);
        assertTrue(rows(activity)[0].endsWith("second"));
        assertEquals("second", new DatabaseHelper(activity).getAllExpenses().get(0).getComment());
    }

    @Test
    public void addsACategoryButNoEmptyOne() {
        MainActivity activity = launch();

        addCategory(activity, "Gifts");
        assertTrue(categories(activity).contains("Gifts"));
        assertTrue(savedCategories(activity).contains("Gifts"));
        // A newly launched activity reads the category back from SharedPreferences, showing it was
        // persisted.
        assertTrue(categories(launch()).contains("Gifts"));

        addCategory(activity, "  ");
        // The blank name is rejected: still ten defaults plus Gifts.
        assertEquals(11, categories(activity).size());
    }

    @Test
    public void deletesACategoryOnlyOnYes() {
        MainActivity activity = launch();

        click(activity.findViewById(R.id.btnManageCategories));
        // Item 1 is Household/Food, the second default; tapping it opens a confirmation with yes
        // and no buttons.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(categories(activity).contains("Household/Food"));

        click(activity.findViewById(R.id.btnManageCategories));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(categories(activity).contains("Household/Food"));
        // Ten defaults minus the deleted one.
        assertEquals(9, savedCategories(activity).size());
        assertFalse(savedCategories(activity).contains("Household/Food"));
    }

    @Test
    public void exportsTheExpensesAsCsv() {
        MainActivity activity = launch();
        // The comment holds a comma and quotes to exercise CSV escaping.
        save(activity, 0, "1200", "March, \"late\"");
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        // The shadow content resolver hands this stream to whoever opens that URI for writing, so
        // the exported bytes land in csv.
        shadowOf(activity.getContentResolver())
                .registerOutputStream(Uri.parse("content://media/external/file/1"), csv);

        click(activity.findViewById(R.id.btnExport));

        // The comment field is wrapped in quotes with each inner quote doubled; the other fields
        // need no quoting.
        assertEquals("Date,Category,Amount,Comment\n" + today() + ",Rent,1200.0,\"March, \"\"late\"\"\"\n", csv.toString());
        assertEquals("CSV saved in Downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheSummary() {
        MainActivity activity = launch();

        click(activity.findViewById(R.id.btnSummary));

        // Only the started intent is checked; Robolectric records it without running the target
        // activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), started.getComponent().getClassName());
    }
}
