/*
 * Shows saved image files as RecyclerView rows, loading each file's absolute path with Glide.
 * Tapping an image opens ImageViewerActivity with that path under the "path" extra and
 * "isCreation" set to true. The adapter keeps the caller's list rather than a copy, so changes to
 * that list need a notify call to be shown.
 */
package com.evmenex.drawingapp.neondraw.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.activity.ImageViewerActivity;

import java.io.File;
import java.util.ArrayList;

public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.MyViewHolder> {

    /**
     * Each position maps to one file, and the list's size is the item count.
     */
    ArrayList<File> mMediaFile;
    private Context context;
    AlertDialog dialogDelete;

    public MyAlbumAdapter(Context context, ArrayList<File> mMediaFile) {
        this.context = context;
        this.mMediaFile = mMediaFile;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView creationIV, optionsIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            creationIV = itemView.findViewById(R.id.iv_image);
        }
    }

    @NonNull
    @Override
    public MyAlbumAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, null, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyAlbumAdapter.MyViewHolder holder, int position) {
        // The path is captured once per bind and reused by the click listener, so a tap opens the
        // file this row showed when it was bound.
        final String model = mMediaFile.get(position).getAbsolutePath();

        Glide.with(context).load(model).into(holder.creationIV);
        holder.creationIV.setOnClickListener(v -> {
            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("path", model);
            intent.putExtra("isCreation", true);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mMediaFile.size();
    }
}
