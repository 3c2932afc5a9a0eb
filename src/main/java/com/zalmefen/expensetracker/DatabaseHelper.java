/*
 * Stores expenses in one SQLite table and reads them back as Expense objects. SQLiteOpenHelper
 * creates the table on first open through onCreate. addExpense, getAllExpenses and deleteExpense
 * each open the database themselves through the helper, so callers need only a Context.
 */
package com.zalmefen.expensetracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "expenses.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EXPENSES = "expenses";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EXPENSES + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "date TEXT, " + // yyyy-MM-dd
                "category TEXT, " +
                "amount REAL, " +
                "comment TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all its rows and rebuilds it empty, whatever the old and new
        // versions are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPENSES);
        onCreate(db);
    }

    public void addExpense(String date, String category, double amount, String comment) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("category", category);
        values.put("amount", amount);
        values.put("comment", comment);
        // The id comes from the AUTOINCREMENT key; the row id that insert returns is not passed
        // on.
        db.insert(TABLE_EXPENSES, null, values);
    }

    public List<Expense> getAllExpenses() {
        List<Expense> expenses = new ArrayList<>();
        // Dates are yyyy-MM-dd text, so sorting them as strings is chronological: newest first,
        // and on the same date the higher id first, e.g. two rows of 2026-01-05 with ids 3 and 7
        // come out 7, then 3.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, date, category, amount, comment FROM " + TABLE_EXPENSES + " ORDER BY date DESC, id DESC", null);
        while (cursor.moveToNext()) {
            // Column indexes 0 to 4 follow the SELECT list above, not the order of the table
            // definition.
            expenses.add(new Expense(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getDouble(3), cursor.getString(4)));
        }
        cursor.close();
        return expenses;
    }

    public void deleteExpense(int id) {
        // Deletes by primary key; an id with no row deletes nothing.
        getWritableDatabase().delete(TABLE_EXPENSES, "id = ?", new String[]{String.valueOf(id)});
    }
}
