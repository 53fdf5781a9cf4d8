/*
 * Fills a list view with one row per MosqueNames entry, showing its place name and address. The
 * constructor keeps the caller's list and uses it for the count, the items and the rows, and also
 * stores a separate copy of its entries. getView inflates the halal_place_list row only when no
 * recycled row is passed in, and keeps the row's two text views in a ViewHolder stored as the
 * row's tag.
 */
package myproject.muslimnepal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HalaalPlacesAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private List<MosqueNames> HalalPlaceList = null;
    private ArrayList<MosqueNames> HalalNameArrayList;

    public HalaalPlacesAdapter(Context context,
                               List<MosqueNames> halalPlaceList) {
        mContext = context;
        this.HalalPlaceList = halalPlaceList;
        inflater = LayoutInflater.from(mContext);
        this.HalalNameArrayList = new ArrayList<MosqueNames>();
        this.HalalNameArrayList.addAll(HalalPlaceList);
    }

    public class ViewHolder {
        TextView halalPlacename;
        TextView halalAddress;
    }

    @Override
    public int getCount() {
        return HalalPlaceList.size();
    }

    @Override
    public MosqueNames getItem(int position) {
        return HalalPlaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.halal_place_list, null);
            // Locate the TextViews in the row layout
            holder.halalPlacename = (TextView) view.findViewById(R.id.halal_place_name);
            holder.halalAddress = (TextView) view.findViewById(R.id.halal_address);
            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.halalPlacename.setText(HalalPlaceList.get(position).getNameOfMosque());
        // Both fields are rewritten on every call, so a recycled row never keeps the previous
        // entry's text.
        holder.halalAddress.setText(HalalPlaceList.get(position).getAddress());
        return view;
    }
}
