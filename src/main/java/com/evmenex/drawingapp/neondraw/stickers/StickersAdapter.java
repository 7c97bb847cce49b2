/*
 * Shows sticker images stored under the app's assets/stickers folder as tiles in a RecyclerView.
 * Each bound row loads its file with Glide from an android_asset URL. A tap reports the row's
 * position to the OnFilterFrame callback, stores it in selected and rebinds every row.
 */
package com.evmenex.drawingapp.neondraw.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmenex.drawingapp.neondraw.R;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    Context context;
    /**
     * File names relative to assets/stickers; the array's length sets the item count.
     */
    String[] stickerList;
    OnFilterFrame onFilterClick;
    int selected = 0;

    public interface OnFilterFrame {
        void onClickFrame(int position);
    }

    public StickersAdapter(Context context, String[] stickerList, OnFilterFrame onFilterClick) {
        this.context = context;
        this.stickerList = stickerList;
        this.onFilterClick = onFilterClick;
    }

    @NonNull
    @Override
    public StickersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickersAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final StickersAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(context).load("file:///android_asset/stickers/" + stickerList[position])
                .override(300, 300).into(holder.frameIV);

        // The callback runs before selected changes, and notifyDataSetChanged then rebinds all
        // rows.
        holder.frameIV.setOnClickListener(v -> {
            onFilterClick.onClickFrame(position);
            selected = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return stickerList.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView frameIV;

        public ViewHolder(View view) {
            super(view);
            frameIV = view.findViewById(R.id.frameIV);
        }
    }

}
