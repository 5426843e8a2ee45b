/*
 * Turns a list of Ticket objects into RecyclerView rows inflated from the ticket_card2 layout.
 * Each ViewHolder looks up its TextViews once when its row is inflated, and onBindViewHolder then
 * fills them for whichever position the row is reused for. A ticket with no series number is shown
 * as an unused ticket with its trip fields blanked. The two date formatters built in the
 * constructor are shared by every bind.
 */
package com.iot.tech.afic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iot.tech.afic.R;
import com.iot.tech.afic.newmodels.Ticket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TicketListAdapter2 extends RecyclerView.Adapter<TicketListAdapter2.ViewHolder>{

    private List<Ticket> ticketList;
    private Context context;


    /**
     * Formats the creation time shown on each row as abbreviated month, day, two-digit year and
     * 12-hour time with an AM/PM marker.
     */
    private SimpleDateFormat sdf;
    /**
     * Yields only the four-digit year, which is prefixed to the series number to form the
     * displayed ticket number.
     */
    private SimpleDateFormat sdf2;

    public TicketListAdapter2(Context context, List<Ticket> ticketList) {
        this.ticketList = ticketList;
        this.context = context;
        sdf = new SimpleDateFormat("MMM dd, yy hh:mm a");
        sdf2 = new SimpleDateFormat("yyyy");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView ticketNo;
        public TextView timestamp;
        public TextView fare;
        public TextView busNo;
        public TextView discountType;
        public TextView routeView;
        public TextView directionView;
        public TextView isPaid;
        public TextView payMethod;
        public TextView fromToKMView;
        /**
         * Set at the end of each bind so the holder carries the ticket it currently shows.
         */
        public Ticket ticket;

        public ViewHolder(View view){
            super(view);
            ticketNo = view.findViewById(R.id.ticketNoView);
            timestamp = view.findViewById(R.id.timeStampView);
            fare = view.findViewById(R.id.fareView);
            busNo = view.findViewById(R.id.busNoView);
            discountType = view.findViewById(R.id.discountTypeView);
            routeView = view.findViewById(R.id.routeView);
            directionView = view.findViewById(R.id.directionView);
            isPaid = view.findViewById(R.id.isPaidView);
            payMethod = view.findViewById(R.id.payMethodView);
            fromToKMView = view.findViewById(R.id.fromToKMView);
        }
    }

    @NonNull
    @Override
    public TicketListAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.ticket_card2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketListAdapter2.ViewHolder holder, int position) {
        Ticket ticket = ticketList.get(position);

        if(ticket != null){
            if(holder != null){
                // The year and series number are joined with no separator, so series 00042 appears
                // as the four-digit creation year followed directly by 00042.
                if(ticket.getSeriesNo() != null){
                    holder.ticketNo.setText("Ticket No. " +
                        sdf2.format(new Date(ticket.getDateCreated())) +
                        ticket.getSeriesNo());
                    holder.busNo.setText("Bus No. " + ticket.getBusNo());
                    holder.directionView.setText(ticket.getDirection());
                    holder.routeView.setText(ticket.getRoute());
                    holder.fromToKMView.setText("From KM "
                            + ticket.getFromKM() + " To KM "
                            + ticket.getToKM());
                } else {
                    // Rows are recycled, so these fields are cleared explicitly; otherwise an
                    // unused ticket would still show the bus, route and kilometres of the ticket
                    // bound to this row before.
                    holder.ticketNo.setText("Unused Ticket");
                    holder.busNo.setText("");
                    holder.directionView.setText("");
                    holder.routeView.setText("");
                    holder.fromToKMView.setText("");

                }



                holder.timestamp.setText(sdf.format(new Date(ticket.getDateCreated())));
                // Locale.US keeps a period as the decimal separator, so a fare of 12.5 shows as "₱
                // 12.50".
                holder.fare.setText(String.format(Locale.US,"\u20B1 %.2f", ticket.getFare()));
                holder.discountType.setText(ticket.getDiscountType());
                holder.payMethod.setText(ticket.getPayment());
                holder.isPaid.setText(ticket.isPaid() ? "Paid" : "Pending");
                holder.ticket = ticket;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position in
        // it.
        return ticketList != null ? ticketList.size() : 0;
    }


}
