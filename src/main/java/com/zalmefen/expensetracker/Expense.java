/*
 * Holds one stored expense row: every value is set once in the constructor and only read back
 * through getters, with no setters.
 */
package com.zalmefen.expensetracker;

public class Expense {

    /**
     * Row id from the table's AUTOINCREMENT key; deleteExpense takes this value.
     */
    private int id;
    private String date;
    private String category;
    private double amount;
    private String comment;

    public Expense(int id, String date, String category, double amount, String comment) {
        this.id = id;
        this.date = date;
        this.category = category;
        this.amount = amount;
        this.comment = comment;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public double getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }
}
