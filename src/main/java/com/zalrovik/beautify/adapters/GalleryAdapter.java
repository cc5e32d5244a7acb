/*
 * Shows image files as a grid of Glide thumbnails and lets the user open or delete each one. A tap
 * starts FullScreenView with the file's path under the "image" extra. A long press opens a Yes/No
 * dialog; on Yes the file is deleted from storage, and only if that succeeds is it removed from
 * the list and the row animated out, otherwise an error toast is shown. The adapter works directly
 * on the caller's list, so removals here also shrink the list the caller holds.
 */
package com.zalrovik.beautify.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalrovik.beautify.FullScreenView;
import com.zalrovik.beautify.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    /**
     * Stores the caller's list reference, not a copy, so deleting a row also removes the entry
     * from the caller's list.
     */
    private ArrayList<File> thumburl;
    /**
     * Used for Glide, the dialog, the toasts and starting FullScreenView; the delete path casts it
     * to AppCompatActivity, so it must be one.
     */
    private Context context;


    public GalleryAdapter(ArrayList<File> thumburl, Context inputContext) {
        this.thumburl = thumburl;
        this.context = inputContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardgalleryview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final ImageView image = holder.image;
        // The bitmap is decoded at 300x300 and the transformed result is cached on disk. The
        // target belongs to the view, so binding a recycled holder cancels its earlier row's load.
        Glide.with(context)
                .load(thumburl.get(listPosition))
                .asBitmap()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(300, 300)
                .into(new ViewTarget<ImageView, Bitmap>(image) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        // Sets the bitmap through the view's message queue, so the change runs on
                        // the UI thread.
                        image.post(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(resource);
                            }
                        });
                    }
                });

        // Listeners are reattached on every bind and read holder.getAdapterPosition() when they
        // fire, not the captured listPosition, so they still find the right file after earlier
        // rows have been deleted.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                alertDialog.setTitle(Html.fromHtml("<font color= '#4b0412'>Delete?</font>"));
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // File.delete() returns false when the file cannot be removed; the list
                        // and rows then stay unchanged.
                        if (thumburl.get(holder.getAdapterPosition()).delete()) {
                            View customToastroot = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
                            ImageView toastImage = customToastroot.findViewById(R.id.imageView);
                            toastImage.setImageResource(R.drawable.delete);
                            TextView text = customToastroot.findViewById(R.id.textView);
                            text.setText("File Deleted.");
                            Toast customtoast = new Toast(context);
                            customtoast.setView(customToastroot);
                            // Shows the toast centred horizontally, 100 pixels above the bottom
                            // edge.
                            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                            customtoast.setDuration(Toast.LENGTH_LONG);
                            customtoast.show();
                            // Changing the list alone does not move the holder's adapter position,
                            // so both calls read the same index: deleting the fourth of five rows
                            // removes and notifies index 3.
                            thumburl.remove(holder.getAdapterPosition());
                            notifyItemRemoved(holder.getAdapterPosition());
                        } else {
                            // Uses the layout's own image and text, since nothing is set on them
                            // in this branch.
                            View customToastroot = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
                            Toast customtoast = new Toast(context);
                            customtoast.setView(customToastroot);
                            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                            customtoast.setDuration(Toast.LENGTH_LONG);
                            customtoast.show();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
                // Dialog buttons exist only once show() has built the dialog, so the colours must
                // be set after that call.
                Button n = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button p = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                p.setTextColor(context.getResources().getColor(R.color.primary));
                n.setTextColor(context.getResources().getColor(R.color.primary));

                // Returning true consumes the long press, so lifting the finger opens no full
                // screen view behind the dialog.
                return true;
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FullScreenView.class);
                // File.toString() gives the path the file was created with, which FullScreenView
                // receives under the "image" key.
                i.putExtra("image", thumburl.get(holder.getAdapterPosition()).toString());
                context.startActivity(i);
            }
        });

    }


    @Override
    public int getItemCount() {

        // Follows the live list size, so a change made to the list outside this adapter needs a
        // matching notify call.
        return thumburl.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
        }
    }
}
