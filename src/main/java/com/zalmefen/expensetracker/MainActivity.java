/*
 * Runs the main screen: a form for a dated, categorized expense, the list of stored expenses, and
 * buttons for editing categories, exporting CSV and opening the summary. Expenses go through
 * DatabaseHelper. After each save or delete, loadExpenses re-reads all rows into expenseList and
 * installs a new ExpenseAdapter, and exportToCsv writes that same in-memory list. Categories live
 * in a list that backs the spinner and are copied to SharedPreferences as a string set after each
 * add or delete. Dates are kept as yyyy-MM-dd text, the form SummaryActivity groups by.
 */
package com.zalmefen.expensetracker;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    EditText editDate, editAmount, editComment;
    Button btnSave, btnExport,btnSummary, btnManageCategories, btnAddCategory;
    RecyclerView recyclerView;
    ExpenseAdapter adapter;
    DatabaseHelper databaseHelper;
    Spinner spinnerCategory;
    List<Expense> expenseList;
    ArrayList<String> categories;
    ArrayAdapter<String> categoryAdapter;
    SharedPreferences prefs;
    private static final String PREF_NAME = "categories_prefs";
    private static final String KEY_CATEGORIES = "categories";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editDate = findViewById(R.id.editDate);
        editAmount = findViewById(R.id.editAmount);
        editComment = findViewById(R.id.editComment);

        // Each form starts with today's date in yyyy-MM-dd, and the same text is restored after
        // every successful save.
        editDate.setText(getTodayDate());

        btnSave = findViewById(R.id.btnSave);
        btnExport = findViewById(R.id.btnExport);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        btnManageCategories = findViewById(R.id.btnManageCategories);
        btnAddCategory = findViewById(R.id.btnAddCategory);
        btnSummary=findViewById(R.id.btnSummary);

        editDate.setFocusable(false); // no manual writing
        editDate.setOnClickListener(v -> openDatePicker());




        prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // A null default tells a first run apart from a saved list. The defaults below are used
        // only when the key was never written, and they are not stored until the first add or
        // delete calls saveCategories. A saved set comes back in the set's own order, not in the
        // order names were added. If every category was deleted, an empty set is stored and the
        // defaults do not return.
        Set<String> saved = prefs.getStringSet(KEY_CATEGORIES, null);
        categories = new ArrayList<>();
        if (saved != null) {
            categories.addAll(saved);
        } else {
            // Default categories
            categories.add("Rent");
            categories.add("Household/Food");
            categories.add("Subscriptions");
            categories.add("Leisure/Hobby");
            categories.add("Transport");
            categories.add("Taxes");
            categories.add("Insurance");
            categories.add("Health");
            categories.add("Clothes");
            categories.add("Other");
        }

        // Wraps the categories list itself, so edits to that list reach the spinner once
        // notifyDataSetChanged is called.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categories);



        spinnerCategory.setAdapter(categoryAdapter);


// Add category
        btnAddCategory.setOnClickListener(v -> {
            EditText input = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle("New Category")
                    .setView(input)
                    .setPositiveButton("Add", (dialog, which) -> {
                        // Input is trimmed, and a name that is blank after trimming is ignored
                        // without any message.
                        String newCategory = input.getText().toString().trim();
                        if (!newCategory.isEmpty()) {
                            categories.add(newCategory);
                            categoryAdapter.notifyDataSetChanged();
                            saveCategories();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        });


        btnManageCategories.setOnClickListener(v -> {
            showCategoryManager();
        });




        btnSummary.setOnClickListener(v -> {
            Intent intent = new Intent(this, SummaryActivity.class);
            startActivity(intent);
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        databaseHelper = new DatabaseHelper(this);
        // Must follow the creation of databaseHelper and the layout manager, because loadExpenses
        // reads the database and attaches its adapter to recyclerView.
        loadExpenses();



        btnSave.setOnClickListener(v -> {
            String date = editDate.getText().toString();
            // An empty spinner, for example after all categories are deleted, has no selected
            // item. The empty string then fails the check below.
            String category = spinnerCategory.getSelectedItem() != null ? spinnerCategory.getSelectedItem().toString() : "";
            String amountStr = editAmount.getText().toString();
            String comment = editComment.getText().toString();

            if (!date.isEmpty() && !category.isEmpty() && !amountStr.isEmpty()) {
                double amount;
                try {
                    // parseDouble expects a dot as the decimal mark. "12.50" gives 12.5, while
                    // "12,50" throws, so the save is abandoned with a toast and the form is left
                    // as typed.
                    amount = Double.parseDouble(amountStr);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Invalid amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                databaseHelper.addExpense(date, category, amount, comment);

                Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                // Fields are reset only after a successful insert, and the spinner keeps its
                // current category.
                editDate.setText(getTodayDate());
                editAmount.setText("");
                editComment.setText("");
                loadExpenses();
            } else {
                Toast.makeText(this, "Please enter more information", Toast.LENGTH_SHORT).show();
            }
        });

        btnExport.setOnClickListener(v -> {
            exportToCsv();
        });

        checkPermission();
    }







    /**
     * Replaces both expenseList and the adapter on every call instead of updating the old ones, so
     * the list matches the database after each save or delete. exportToCsv relies on expenseList
     * being this fresh copy.
     */
    private void loadExpenses() {
        expenseList = databaseHelper.getAllExpenses();
        adapter = new ExpenseAdapter(expenseList,
                expense -> {
                    // The callback calls loadExpenses, which builds a new adapter carrying the
                    // same callback, so later deletes keep working.
                    databaseHelper.deleteExpense(expense.getId());
                    loadExpenses();  // reload the list after deleting
                    Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
                }
        );
        recyclerView.setAdapter(adapter);
    }




    /**
     * Creates a new Downloads entry through MediaStore and writes one line per expense from
     * expenseList rather than a fresh query. Any failure, including a null URI from the insert,
     * lands in the single catch and is shown as a toast with the exception's message.
     */
    private void exportToCsv() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "expenses.csv");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            OutputStream outputStream = getContentResolver().openOutputStream(uri);
            // Closing the writer at the end of try-with-resources also closes outputStream beneath
            // it.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {
                // Expenses in csv
                writer.write("Date,Category,Amount,Comment\n");
                for (Expense exp : expenseList) {
                    // Dates entered on this screen come from the picker or from today's date in
                    // yyyy-MM-dd form and contain no commas, so they are written unquoted.
                    writer.write(exp.getDate() + ",");
                    writer.write(csvField(exp.getCategory()) + ",");
                    // Uses Double's string form, so 7 is written as 7.0 and 12.5 as 12.5. The dot
                    // decimal cannot clash with the comma separator.
                    writer.write(exp.getAmount() + ",");
                    writer.write(csvField(exp.getComment()) + "\n");
                }
                writer.flush();
                writer.close();
            }
            Toast.makeText(this, "CSV saved in Downloads", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Export Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }










    // Quotes a CSV field that holds a comma, quote or line break; inner quotes are doubled
    static String csvField(String value) {
        // Example: Lunch, "big" becomes "Lunch, ""big""", while Taxes is returned unchanged.
        // Expects non-null text, since contains is called on the value.
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    private void checkPermission() {
        // Asked once at startup with request code 1. The answer is only passed on to super, and
        // neither export checks this permission before writing through MediaStore.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }


    private void openDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, (view, selectedYear, selectedMonth, selectedDay) -> {
            // The picker's month runs from 0 to 11, hence the +1. Zero padding keeps the same
            // yyyy-MM-dd width that getTodayDate produces, so month index 0 and day 5 become
            // -01-05 after the year.
            String date = String.format(Locale.getDefault(), "%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay);
            editDate.setText(date);
        }, year, month, day).show();
    }

    private void saveCategories() {
        SharedPreferences.Editor editor = prefs.edit();
        // Copied into a HashSet because putStringSet takes a set, so order is lost and a repeated
        // name is stored once. apply writes the change without blocking.
        editor.putStringSet(KEY_CATEGORIES, new HashSet<>(categories));
        editor.apply();
    }









    private void showCategoryManager() {
        // The array snapshot shares indexes with categories, so the tapped index which maps
        // straight back to categories.get(which).
        String[] catArray = categories.toArray(new String[0]);
        new android.app.AlertDialog.Builder(this)
                .setTitle("Delete category")
                .setItems(catArray, (dialog, which) -> {
                    String catToDelete = categories.get(which);
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("Delete?")
                            .setMessage("Category '" + catToDelete +  "' Delete?")
                            .setPositiveButton("Yes", (d, w) -> {
                                // Removes the first entry equal to this name. Expenses already
                                // stored under the category are not touched, and SummaryActivity
                                // still groups them under it.
                                categories.remove(catToDelete);
                                categoryAdapter.notifyDataSetChanged();
                                saveCategories();
                                Toast.makeText(this, "Category deleted", Toast.LENGTH_SHORT).show();
                            })
                            .setNegativeButton("No", null)
                            .show();
                })
                .show();
    }
}
