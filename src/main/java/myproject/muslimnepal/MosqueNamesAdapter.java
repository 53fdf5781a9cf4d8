/*
 * Adapter that shows each MosqueNames entry as a mosque_name_list row with its name and address.
 * The list passed in is kept and read for the count, items and rows, and its entries are also
 * copied into a second list at construction. Rows are recycled: a new row is inflated only when
 * none is offered, and its text views are cached in a ViewHolder tag.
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

public class MosqueNamesAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<MosqueNames> MosqueNameList = null;
	private ArrayList<MosqueNames> MosqueNameArrayList;

	public MosqueNamesAdapter(Context context,
			List<MosqueNames> MosqueNameList) {
		mContext = context;
		this.MosqueNameList = MosqueNameList;
		inflater = LayoutInflater.from(mContext);
		this.MosqueNameArrayList = new ArrayList<MosqueNames>();
		this.MosqueNameArrayList.addAll(MosqueNameList);
	}

	public class ViewHolder {
		TextView mosqueName;
		TextView mosqueAddress;
	}

	@Override
	public int getCount() {
		return MosqueNameList.size();
	}

	@Override
	public MosqueNames getItem(int position) {
		return MosqueNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.mosque_name_list, null);
			// Locate the TextViews in the row layout
			holder.mosqueName = (TextView) view.findViewById(R.id.mosque_name);
			holder.mosqueAddress = (TextView) view.findViewById(R.id.mosque_address);
			// Reusing the tagged holder spares repeated view lookups on scrolled rows.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.mosqueName
				.setText(MosqueNameList.get(position).getNameOfMosque());
		holder.mosqueAddress
				.setText(MosqueNameList.get(position).getAddress());
		return view;
	}
}
