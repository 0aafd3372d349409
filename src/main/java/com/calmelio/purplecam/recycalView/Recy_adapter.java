/*
 * Shows a list of strings as a single-choice row of text items in a RecyclerView. Each row's text
 * is framed with " | " separators and colored by comparing its position with the shared select
 * index. Tapping a row stores that row's position in select and rebinds every row, so only the
 * tapped row takes the selected color.
 */
package com.calmelio.purplecam.recycalView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelio.purplecam.R;

import java.util.List;

public class Recy_adapter extends RecyclerView.Adapter<Recy_adapter.Myviewholder>  {
    Context context;
    /**
     * Position of the selected row. It starts at 0, so the first row is drawn as selected before
     * any tap.
     */
    int select =0;
    List<String> names;

    public Recy_adapter(Context context, List<String> names){
        this.context=context;
        this.names=names;
    }

    @NonNull
    @Override
    public Recy_adapter.Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_name, viewGroup, false);

        return new Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Recy_adapter.Myviewholder myviewholder, final int position) {
        try {
            // For example, the name "Sepia" is shown as " | Sepia | ". Any exception thrown while
            // binding this row is caught and ignored by the catch below.
            myviewholder.txtName.setText(" | "+names.get(position)+" | ");

            if (select == position){
                // The selected row uses R.color.tranparent and every other row uses
                // R.color.hover_color.
                myviewholder.txtName.setTextColor(context.getResources().getColor(R.color.tranparent));
            }else {
                myviewholder.txtName.setTextColor(context.getResources().getColor(R.color.hover_color));
            }

            myviewholder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position captured at bind time. notifyDataSetChanged rebinds
                    // every row, so the row selected before also gets its unselected color back.
                    select=position;
                    notifyDataSetChanged();

                }
            });
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder{

        public TextView txtName;


        public Myviewholder(@NonNull View view) {
            super(view);

            txtName=view.findViewById(R.id.txt_name);

        }
    }

}
