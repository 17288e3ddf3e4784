package com.telnotra.bcreader.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnotra.bcreader.models.Address;

import java.util.List;

/**
 * Shows each address by its label, both in the closed spinner and in its drop-down. The resource
 * must be a layout whose root is a TextView, such as simple_spinner_dropdown_item.
 */
public class AddressesArrayAdapter extends ArrayAdapter<Address> {

    public AddressesArrayAdapter(Context context, int resource, List<Address> addresses) {
        super(context, resource, addresses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withLabel(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withLabel(position, super.getDropDownView(position, convertView, parent));
    }

    private View withLabel(int position, View view) {
        ((TextView) view).setText(getItem(position).getLabel());
        return view;
    }
}
