/*
 * Supplies the rows of the edit-tool list: each row pairs the label at a position in names with
 * the preview drawable at the same position in FinalDetails.previewsEdit, in an asset font. Every
 * row view gets the static Camera_Fragment.editmyOnClickListener, so what a tap does is decided
 * there, not here.
 */
package com.zalrovik.beautify.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrovik.beautify.Camera_Fragment;
import com.zalrovik.beautify.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.MyViewHolder> {
    private String[] names;
    private Context context;
    private final Typeface custom_font;


    public EditAdapter(Context inputContext, String[] names) {
        this.names = names;
        this.context = inputContext;
        // The font is created once per adapter rather than on every bind.
        this.custom_font = Typeface.createFromAsset(inputContext.getAssets(), "fonts/second.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_filter, parent, false);
        view.setOnClickListener(Camera_Fragment.editmyOnClickListener);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        // The row count comes from names, but the image comes from previewsEdit, which holds 7
        // entries; a names array longer than 7 throws ArrayIndexOutOfBoundsException when binding
        // position 7.
        holder.image.setImageResource(FinalDetails.previewsEdit[listPosition]);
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
