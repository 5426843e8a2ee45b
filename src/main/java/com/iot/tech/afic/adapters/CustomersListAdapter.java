/*
 * Shows customer records as rows with an ID, an origin landmark, a KM figure and a clock time.
 * onCreateViewHolder inflates item_customers and the holder looks up six TextViews.
 * onBindViewHolder fills four of them from the record at the given position. setCustomerList swaps
 * in a new list and redraws every row.
 */
package com.iot.tech.afic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iot.tech.afic.R;
import com.iot.tech.afic.model.Customer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomersListAdapter extends RecyclerView.Adapter<CustomersListAdapter.CustomersListViewHolder> {

    List<Customer> customerList;
    Context context;

    public CustomersListAdapter(List<Customer> customerList, Context context) {
        this.customerList = customerList;
        this.context = context;
    }

    @Override
    public CustomersListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_customers, parent, false);

        return new CustomersListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomersListViewHolder holder, int position) {

        Customer customer = customerList.get(position);

        holder.txtItemCusID.setText(customer.getCustomerId());
        // The labels are prefixed in code, so landmark X shows as "From X" and a km of 12 shows as
        // "KM 12".
        holder.txtItemCusOrigin.setText("From "+customer.getLandmark());
        holder.txtItemCusKM.setText("KM "+customer.getKm());

        // getTime is read as epoch milliseconds. "hh:mm aa" is a 12-hour clock in the default time
        // zone and locale, so 13:05 shows as "01:05 PM". A new formatter is built on every bind.
        holder.date = new Date(customer.getTime());
        holder.txtItemCusTime.setText(new SimpleDateFormat("hh:mm aa")
                .format(holder.date));

    }

    public List<Customer> getCustomerList() {
        return customerList;
    }

    /**
     * Rows are rebound from the new list reference, and the adapter keeps no copy of it.
     */
    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public class CustomersListViewHolder extends RecyclerView.ViewHolder{

        Date date;
        TextView txtItemCusID, txtItemCusLat, txtItemCusLong, txtItemCusOrigin, txtItemCusKM, txtItemCusTime;

        public CustomersListViewHolder(View itemView) {
            super(itemView);
            txtItemCusID = itemView.findViewById(R.id.txtItemCusID);
            txtItemCusLat = itemView.findViewById(R.id.txtItemCusLat);
            txtItemCusLong = itemView.findViewById(R.id.txtItemCusLong);
            txtItemCusOrigin = itemView.findViewById(R.id.txtItemCusOrigin);
            txtItemCusKM = itemView.findViewById(R.id.txtItemCusKM);
            txtItemCusTime = itemView.findViewById(R.id.txtItemCusTime);

        }
    }
}
