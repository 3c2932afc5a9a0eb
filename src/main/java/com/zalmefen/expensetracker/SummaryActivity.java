/*
 * Builds a table of expense totals with one row per category and one column per month, and can
 * export the same grid as CSV. loadSummary runs one grouped SQL query, keeps the sums in a map
 * keyed by category plus month, and fills the months and categories fields. exportSummaryCsv reads
 * those same fields, so it reflects the data as of the last load. Cells with no expenses show
 * 0.00, and a final row adds up each month across all categories.
 */
package com.zalmefen.expensetracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SummaryActivity extends AppCompatActivity {

    TableLayout tableLayout;
    Button btnExportSummary;
    DatabaseHelper databaseHelper;
    /**
     * Keys are category + "_" + month, for example "Rent_" followed by a yyyy-MM month. The table
     * and the export both rebuild this key to look up each cell.
     */
    private Map<String, Double> values;
    private ArrayList<String> months;
    /**
     * A HashSet, so row order is unspecified. The export iterates the same unchanged set and
     * therefore writes rows in the order the table shows them.
     */
    private Set<String> categories;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        tableLayout = findViewById(R.id.tableLayout);
        btnExportSummary = findViewById(R.id.btnExportSummary);

        databaseHelper = new DatabaseHelper(this);

        btnExportSummary.setOnClickListener(v -> exportSummaryCsv());

        loadSummary();
    }

    private void loadSummary() {
        // Read once in onCreate, so entries added or deleted on the main screen appear only when
        // this activity is opened again.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // substr(date,1,7) keeps the first seven characters, the year and month of a yyyy-MM-dd
        // date, so all entries of one month sum into a single row per category.
        String query = "SELECT category, substr(date,1,7) as month, SUM(amount) FROM expenses " +
                "GROUP BY category, month";


        Cursor cursor = db.rawQuery(query, null);

        Set<String> tempMonths = new HashSet<>();
        categories = new HashSet<>();
        values = new HashMap<>();

        // Store the temporary data
        while (cursor.moveToNext()) {
            String category = cursor.getString(0);
            String month = cursor.getString(1);
            // Column 2 is SUM(amount). Months and categories are collected separately so the grid
            // also covers pairs with no expenses.
            double sum = cursor.getDouble(2);

            tempMonths.add(month);
            categories.add(category);

            values.put(category + "_" + month, sum);
        }

        cursor.close();

        months = new ArrayList<>(tempMonths);
        // yyyy-MM text sorts lexically in calendar order, so columns run from oldest to newest.
        Collections.sort(months);

        TableRow headerRow = new TableRow(this);
        TextView catHeader = new TextView(this);
        catHeader.setText("Category");
        catHeader.setPadding(20, 20, 20, 20);
        catHeader.setBackgroundResource(R.drawable.table_cell_border);
        headerRow.addView(catHeader);

        for (String month : months) {
            TextView monthHeader = new TextView(this);
            monthHeader.setText(month);
            monthHeader.setPadding(24, 16, 24, 16);
            monthHeader.setTypeface(null, android.graphics.Typeface.BOLD);
            monthHeader.setBackgroundResource(R.drawable.table_header);
            monthHeader.setGravity(android.view.Gravity.CENTER);
            headerRow.addView(monthHeader);
        }

        tableLayout.addView(headerRow);


        for (String category : categories) {
            TableRow row = new TableRow(this);

            TextView catCell = new TextView(this);
            catCell.setText(category);
            catCell.setTypeface(null, android.graphics.Typeface.BOLD);
            catCell.setPadding(24, 16, 24, 16);
            catCell.setBackgroundResource(R.drawable.table_header);
            row.addView(catCell);


            for (String month : months) {
                TextView cell = new TextView(this);
                Double val = values.get(category + "_" + month);
                // A category with no spending in a month gets no row from the query, so its cell
                // falls back to 0.00.
                if (val == null) val = 0.0;
                // On screen the format follows the device locale, so the decimal mark may be a
                // comma here, unlike in the export.
                cell.setText(String.format(Locale.getDefault(), "%.2f", val));
                cell.setGravity(android.view.Gravity.CENTER);
                cell.setPadding(24, 16, 24, 16);
                cell.setBackgroundResource(R.drawable.table_cell);
                row.addView(cell);
            }

            tableLayout.addView(row);
        }

        TableRow totalRow = new TableRow(this);
        TextView totalLabel = new TextView(this);
        totalLabel.setText("Total");
        totalLabel.setTypeface(null, android.graphics.Typeface.BOLD);
        totalLabel.setPadding(24, 16, 24, 16);
        totalLabel.setBackgroundResource(R.drawable.table_header);
        totalRow.addView(totalLabel);

        // Totals are summed from the map rather than queried again. Each cell above is rounded on
        // its own, so the displayed cells may not add up exactly to the rounded total.
        for (String month : months) {
            double monthlyTotal = 0.0;
            for (String category : categories) {
                Double val = values.get(category + "_" + month);
                if (val != null) {
                    monthlyTotal += val;
                }
            }
            TextView totalCell = new TextView(this);
            totalCell.setText(String.format(Locale.getDefault(), "%.2f", monthlyTotal));
            totalCell.setTypeface(null, android.graphics.Typeface.BOLD);
            totalCell.setGravity(android.view.Gravity.CENTER);
            totalCell.setPadding(24, 16, 24, 16);
            totalCell.setBackgroundResource(R.drawable.table_header);
            totalRow.addView(totalCell);
        }

        tableLayout.addView(totalRow);

    }


    /**
     * Writes the grid built by loadSummary to a new Downloads file through MediaStore. Any
     * exception, including a null URI from the insert, ends in the catch and a toast with its
     * message.
     */
    private void exportSummaryCsv() {
        try {
            // Setup MediaStore Content
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "expense_summary.csv");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

            if (uri == null) {
                throw new IOException("Failed to create file in MediaStore");
            }

            OutputStream outputStream = getContentResolver().openOutputStream(uri);
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {

                // Write header row
                writer.write("Category");
                // Month labels are plain yyyy-MM and are written unquoted. Category names may hold
                // commas, so they go through csvField.
                for (String month : months) {
                    writer.write("," + month);
                }
                writer.write("\n");

                // Write data rows
                for (String category : categories) {
                    writer.write(MainActivity.csvField(category));
                    for (String month : months) {
                        // this.values is the sums map. The local values declared above is the
                        // ContentValues for the MediaStore entry and shadows the field inside this
                        // method.
                        Double value = this.values.get(category + "_" + month);
                        if (value == null) value = 0.0;
                        writer.write("," + String.format(Locale.US, "%.2f", value)); // decimal point as .
                    }
                    writer.write("\n");
                }

                // Write total row
                writer.write("Total");
                for (String month : months) {
                    double monthlyTotal = 0.0;
                    for (String category : categories) {
                        Double value = this.values.get(category + "_" + month);
                        if (value != null) monthlyTotal += value;
                    }
                    // Locale.US forces a dot as the decimal mark, because a comma would split one
                    // number into two CSV fields.
                    writer.write("," + String.format(Locale.US, "%.2f", monthlyTotal));
                }
                writer.write("\n");

                // Finalize file
                writer.flush();
                writer.close();
            }

            Toast.makeText(this, "Summary exported to Downloads", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Export failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }






}
