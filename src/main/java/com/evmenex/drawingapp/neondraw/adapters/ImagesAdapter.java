/*
 * Binds an array of image file names to RecyclerView thumbnails, loading each one from the
 * tracing_images asset folder with Glide. Taps are reported through the OnFilterFrame callback
 * with the tapped position.
 */
package com.evmenex.drawingapp.neondraw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmenex.drawingapp.neondraw.R;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
    Context context;
    /**
     * File names relative to the tracing_images asset folder; the array length is the item count.
     */
    String[] imagesList;
    int selected = 0;
    OnFilterFrame onFilterClick;
    public  ImagesAdapter(Context context, String[] imagesList, OnFilterFrame onFilterClick){
        this.context = context;
        this.imagesList = imagesList;
        this.onFilterClick = onFilterClick;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/tracing_images/" + imagesList[position]).override(300, 300).into(holder.frameIV);
        // The position captured here is the one at bind time; notifyDataSetChanged rebinds every
        // row, so all listeners are set again after each tap.
        holder.frameIV.setOnClickListener(view -> {
            onFilterClick.onClickFrame(position);
            selected = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return imagesList.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView frameIV;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            frameIV = itemView.findViewById(R.id.frameIV);
        }
    }


    /**
     * Implemented by the host to react to a tap; it receives the adapter position, which indexes
     * imagesList.
     */
    public interface OnFilterFrame {
        public void onClickFrame(int position);
    }
}
