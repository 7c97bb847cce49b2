/*
 * Binds each colour int of the list to one inflated swatch, painting its background with it; a tap
 * on a swatch passes the bound position to the OnColorClick given at construction, which works out
 * the colour itself.
 */
package com.evmenex.drawingapp.neondraw.colors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmenex.drawingapp.neondraw.R;

import java.util.ArrayList;

/**
 * Shows one swatch per colour and reports the tapped position through OnColorClick.
 */
public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {

    Context context;
    /**
     * The adapter keeps this list, not a copy, so getItemCount and the bound colours follow
     * whatever the list holds.
     */
    ArrayList<Integer> colorsList;
    OnColorClick onColorClick;

    public interface OnColorClick {
        void onClickColor(int position);
    }

    public ColorsAdapter(Context context, ArrayList<Integer> colorsList, OnColorClick onColorClick) {
        this.context = context;
        this.colorsList = colorsList;
        this.onColorClick = onColorClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_colors, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Entries are colour ints, set as the swatch's plain background colour.
        holder.colorCard.setBackgroundColor(colorsList.get(position));
        // The colour list never changes, so the position captured at bind time stays right.
        holder.colorCard.setOnClickListener(v -> onColorClick.onClickColor(position));
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View colorCard;

        public ViewHolder(View view) {
            super(view);
            colorCard = view.findViewById(R.id.colorCard);
        }
    }
}
