/*
 * Shows an array of image resources as a single-choice row of hexagon images in a RecyclerView.
 * Each image's border color depends on whether its position matches the shared select index.
 * Tapping an image stores its position in select and rebinds every row, so the border marking the
 * selected image moves to the tapped one.
 */
package com.calmelio.purplecam.recycalView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelio.purplecam.HexagonImageView;
import com.calmelio.purplecam.R;

public class Recy_adapter1 extends RecyclerView.Adapter<Recy_adapter1.Myviewholder>  {
    Context context;
    /**
     * Position of the selected image. It starts at 0, so the first image is drawn as selected
     * before any tap.
     */
    int select =0;
    /**
     * Drawable resource ids, one per row. The row count comes from the length of this array.
     */
    int[] images;

    public Recy_adapter1(Context context, int[] images){
        this.context=context;
        this.images=images;
    }

    @NonNull
    @Override
    public Recy_adapter1.Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);

        return new Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Recy_adapter1.Myviewholder myviewholder, final int position) {
        try {
            // Any exception thrown while binding, for example from a bad resource id, is caught
            // and ignored by the catch below.
            myviewholder.imFilter.setImageResource(images[position]);


            if (select == position){
                // The selected image gets an R.color.tranparent border and every other image gets
                // R.color.hover_color.
                myviewholder.imFilter.setBorderColor(context.getResources().getColor(R.color.tranparent));
            }else {
                myviewholder.imFilter.setBorderColor(context.getResources().getColor(R.color.hover_color));
            }

            myviewholder.imFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position captured at bind time and rebinds every row, so only one
                    // image keeps the selected border.
                    select=position;
                    notifyDataSetChanged();

                }
            });
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public class Myviewholder extends RecyclerView.ViewHolder{
        public HexagonImageView imFilter;


        public Myviewholder(@NonNull View view) {
            super(view);


            imFilter=view.findViewById(R.id.image);

        }
    }

}
