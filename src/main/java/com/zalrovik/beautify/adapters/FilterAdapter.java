/*
 * Supplies filter rows in one of two modes fixed at construction by option. With option 0, rows
 * use the card_filter layout, the filter drawable and Camera_Fragment.filtersMyOnClickListener;
 * with any other value they use card_filterfullscreen, the paintbrown drawable and
 * FullScreenView.fullScreenFilter. Every row in a mode shows the same icon, so only the title from
 * names tells rows apart.
 */
package com.zalrovik.beautify.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrovik.beautify.Camera_Fragment;
import com.zalrovik.beautify.FullScreenView;
import com.zalrovik.beautify.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
    private String[] names;
    private Context context;
    /**
     * Never changes after construction, so the layout chosen in onCreateViewHolder and the icon
     * chosen in onBindViewHolder always belong to the same mode.
     */
    private int option;
    private final Typeface custom_font;


    public FilterAdapter(Context inputContext, String[] names, int option) {
        this.names = names;
        this.context = inputContext;
        this.option = option;
        this.custom_font = Typeface.createFromAsset(inputContext.getAssets(), "fonts/second.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder;
        // Only 0 selects the camera layout; 1, -1 or any other value all take the full-screen
        // branch.
        if (option == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_filter, parent, false);
            view.setOnClickListener(Camera_Fragment.filtersMyOnClickListener);

            myViewHolder = new MyViewHolder(view);
        } else {
            // Both layouts must contain a CircleImageView with id image and a text view with id
            // action, since one holder class serves both.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_filterfullscreen, parent, false);
            view.setOnClickListener(FullScreenView.fullScreenFilter);

            myViewHolder = new MyViewHolder(view);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        ImageView image = holder.image;
        if (option == 0) {
            image.setImageResource(R.drawable.filter);
        } else {
            image.setImageResource(R.drawable.paintbrown);
        }
        // Row count follows names.length, so every position bound here is a valid index into
        // names.
        holder.title.setText(names[listPosition]);
        holder.title.setTypeface(custom_font);
    }


    @Override
    public int getItemCount() {
        return names.length;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        AppCompatTextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.title = itemView.findViewById(R.id.action);
        }
    }
}
