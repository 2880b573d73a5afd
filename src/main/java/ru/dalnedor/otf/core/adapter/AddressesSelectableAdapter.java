/*
 * Renders each address as a radio row, with the selection held in flags on the Address objects of
 * the caller's list rather than in the adapter. A radio tap clears every other flag, sets the
 * tapped one and redraws all rows; getSelectedAddress later scans the same list for a set flag.
 * The edit text, in the accent colour, passes its address to the listener.
 */
package ru.dalnedor.otf.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * Saved addresses with one of them selected. A tap on an address selects it; a tap on its edit
 * text hands it to the listener.
 */
public class AddressesSelectableAdapter extends RecyclerView.Adapter<AddressesSelectableAdapter.ViewHolder> {

    /**
     * Not copied: selection changes are written into the caller's objects in place.
     */
    private final List<Address> addresses;
    private final ListClickListener<Address> listener;

    public AddressesSelectableAdapter(List<Address> addresses, ListClickListener<Address> listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    /**
     * Null when no address is selected.
     */
    public Address getSelectedAddress() {
        for (Address address : addresses) {
            if (address.isSelected()) {
                // When several flags are set, the first in list order wins.
                return address;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address address = addresses.get(position);
        String text = address.getStreet() + ", " + address.getBuilding();
        // getFlat must not be null; an empty flat is left out, giving "Lenina, 5" rather than
        // "Lenina, 5, кв. 12".
        if (!address.getFlat().isEmpty()) {
            text += ", кв. " + address.getFlat();
        }
        holder.rbAddress.setText(text);
        holder.rbAddress.setChecked(address.isSelected());
        // Listeners are set again on each bind because holders are reused; each lambda captures
        // this row's address.
        holder.rbAddress.setOnClickListener(v -> {
            for (Address item : addresses) {
                item.setSelected(item == address);
            }
            // A full redraw is needed because the row that was checked before, anywhere in the
            // list, must be unchecked too.
            notifyDataSetChanged();
        });
        holder.tvEdit.setTextColor(ColorManager.getAccentColor(holder.tvEdit.getContext()));
        holder.tvEdit.setOnClickListener(v -> listener.onItemClick(address));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton rbAddress;
        final TextView tvEdit;

        ViewHolder(View itemView) {
            super(itemView);
            rbAddress = itemView.findViewById(R.id.rbAddress);
            tvEdit = itemView.findViewById(R.id.tvEdit);
        }
    }
}
