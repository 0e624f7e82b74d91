/*
 * Spinner adapter that shows each IBean by its getName text, using one layout for the closed
 * spinner and another for the drop-down list.
 */
package app.ui.spinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.toofifi.httpapi.inter.IBean;
import com.android.toofifi.ui.dialog.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter<T extends IBean> extends ArrayAdapter {

    private Context context;
    private List<T> items;

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public SpinnerAdapter(Context context, List<T> items) {
        super(context, R.layout.simple_spinner_item, items);
        this.context = context;
        // The same list object is passed to the ArrayAdapter superclass, so any change made
        // through items also changes what the superclass counts and shows.
        this.items = items;
        setDropDownViewResource(R.layout.simple_spinner_all_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the drop-down layout set in the constructor, whose root must be
        // a TextView, and its text is then replaced by getName.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setText(items.get(position).getName());

        return tv;
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_selected_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_spinner_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A position past the end of the list shows empty text. Any exception is printed and
            // the view is returned as it stands.
            if (position >= items.size()) {
                viewHolder.textView.setText("");
            } else {
                viewHolder.textView.setText(items.get(position).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public T getItemAt(int position){
        return items.get(position);
    }

    public void replaceItems(List<T> data) {
        // data is copied before clearing because it may be the very list held in items, and
        // clearing first would empty it before addAll. Null data leaves the spinner empty.
        List<T> copy = data == null ? null : new ArrayList<T>(data);
        items.clear();
        if (copy != null) {
            items.addAll(copy);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        AlwaysMarqueeTextView textView;
    }
}
