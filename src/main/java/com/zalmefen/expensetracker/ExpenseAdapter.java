/*
 * Shows Expense objects as rows in a RecyclerView, each row with a date, category, amount, comment
 * and delete button. A ViewHolder inflates a row once and caches its child views. Binding fills
 * those views from the list entry at the given position, and the delete button hands that entry to
 * the listener given to the constructor, which decides what deleting means.
 */
package com.zalmefen.expensetracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ViewHolder> {

    public interface OnDeleteClickListener {
        void onDeleteClick(Expense expense);
    }

    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it live, so a caller
     * that changes the list must notify the adapter or replace it.
     */
    private List<Expense> expenseList;
    private OnDeleteClickListener listener;

    public ExpenseAdapter(List<Expense> expenseList, OnDeleteClickListener listener) {
        this.expenseList = expenseList;
        this.listener = listener;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_expense, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Expense expense = expenseList.get(position);
        holder.textDate.setText(expense.getDate());
        holder.textCategory.setText("Category: " + expense.getCategory());
        // The amount is appended in Double's string form with no rounding, so 12.5 shows as "CHF
        // 12.5" and 100 as "CHF 100.0".
        holder.textAmount.setText("CHF " + expense.getAmount());
        holder.textComment.setText(expense.getComment());

        // Captures this position's Expense. A recycled holder bound to another row gets a new
        // listener pointing at that row's entry.
        holder.btnDelete.setOnClickListener(v -> {
            listener.onDeleteClick(expense);
        });
    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textDate, textCategory, textAmount, textComment;
        Button btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            textDate = itemView.findViewById(R.id.textDate);
            textCategory = itemView.findViewById(R.id.textCategory);
            textAmount = itemView.findViewById(R.id.textAmount);
            textComment = itemView.findViewById(R.id.textComment);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }


}
