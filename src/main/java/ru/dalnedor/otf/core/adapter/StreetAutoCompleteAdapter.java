/*
 * Feeds an auto-complete field: the filter sends the typed text as "query" to getStreets, and the
 * street list that comes back replaces the adapter's list on the UI thread. Rows and the text put
 * into the field both use the street name. A failed request or an empty answer keeps the old list
 * but marks the data invalid.
 */
package ru.dalnedor.otf.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.PostParams;
import ru.dalnedor.otf.core.model.Street;

/**
 * Street suggestions for the typed text, asked from the server. The filter runs on a worker
 * thread, so the request is made synchronously there.
 */
public class StreetAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Replaced as a whole in publishResults, not changed in place; starts empty so getCount is 0
     * before the first answer.
     */
    private List<Street> streets = new ArrayList<>();

    @Override
    public int getCount() {
        return streets.size();
    }

    @Override
    public Street getItem(int position) {
        return streets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The stock one-line dropdown layout's root is a TextView, which the cast below relies
            // on.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Null text gives empty results, so the list is invalidated without a request.
                if (constraint == null) {
                    return results;
                }
                PostParams params = new PostParams();
                params.put("query", constraint.toString());
                try {
                    // execute() blocks, which is allowed here because performFiltering runs off
                    // the UI thread.
                    Response<ListResult<Street>> response = App.getApi().getStreets(params).execute();
                    // A non-successful HTTP status gives a null body, so it falls through with
                    // count 0.
                    if (response.body() != null && response.body().isSuccess() && response.body().getItems() != null) {
                        results.values = response.body().getItems();
                        results.count = response.body().getItems().size();
                    }
                } catch (IOException e) {
                    // Network errors are only logged; the empty results then invalidate the list.
                    e.printStackTrace();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    // Swapped here on the UI thread only, so getView reads a list the worker
                    // thread no longer touches.
                    streets = (List<Street>) results.values;
                    notifyDataSetChanged();
                } else {
                    // Tells the field there is nothing new to show; streets keeps its old value.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Puts the chosen street's name into the field instead of the object's toString.
                return ((Street) resultValue).getName();
            }
        };
    }
}
