/*
 * Binds parallel lists of names and drawable ids to hlv_item rows of a RecyclerView, with each
 * image decoded as a thumbnail at least 100 by 100. Each bound row gets a listener that switches
 * on the clicked row's name. It replaces the content of R.id.frame_layout with a new fragment for
 * that feature through the FragmentManager passed in. ViewHolder forwards item clicks to that
 * listener with the row's adapter position.
 */
package myproject.muslimnepal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The horizontal list of features on Today: a tap opens the feature named in R.id.frame_layout.
 */
public class HLVAdapter extends RecyclerView.Adapter<HLVAdapter.ViewHolder> {

    /**
     * Index i of alName goes with index i of alImage. getItemCount counts only names, so alImage
     * needs at least as many entries.
     */
    private ArrayList<String> alName;
    private ArrayList<Integer> alImage;
    private Context context;
    private FragmentManager fragmentManager;

    public HLVAdapter(Context context, ArrayList<String> alName, ArrayList<Integer> alImage, FragmentManager fragmentManager) {
        this.context = context;
        this.alName = alName;
        this.alImage = alImage;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hlv_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvName.setText(alName.get(i));
        viewHolder.imgThumbnail.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(context.getResources(), alImage.get(i), 100, 100));
        // Each bind sets a new listener, so a recycled holder never keeps its old row's listener.
        // The listener looks up the name by the clicked position, not by i.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Fragment selectedFragment = null;
                // A row opens a feature only if its name matches one of these strings exactly.
                switch (alName.get(position)) {
                    case "Calendar":
                        selectedFragment = new FragmentCalendar();
                        break;
                    case "Mosques NearBy":
                        selectedFragment = new FragmentMosques();
                        break;
                    case "Cafe & Restaurant":
                        selectedFragment = new FragmentHalaalPlaces();
                        break;
                    case "Qibla":
                        selectedFragment = new FragmentQibla();
                        break;
                    case "Tasbih":
                        selectedFragment = new FragmentTasbih();
                        break;
                }
                // replace removes whatever fragment R.id.frame_layout held, and no back-stack
                // entry is added.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_layout, selectedFragment);
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return alName.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgThumbnail;
        public TextView tvName;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            // The name goes in R.id.tv_species, the view the item layout provides for it.
            tvName = (TextView) itemView.findViewById(R.id.tv_species);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the adapter; long clicks are not
            // wired, so the flag is always false.
            clickListener.onClick(view, getAdapterPosition(), false);
        }
    }
}
