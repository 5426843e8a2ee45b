/*
 * Shows a list of Bus records as rows, each with plate number, route, bus number and a status
 * icon, and opens ChatActivity2 for the tapped bus. onCreateViewHolder inflates item_bus and
 * BusViewHolder looks up the row's views once; onBindViewHolder then fills them from busList at
 * the given position and attaches the click handler. The list is held by reference, so the caller
 * changes its contents and must notify the adapter itself.
 */
package com.iot.tech.afic.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.iot.tech.afic.ChatActivity2;
import com.iot.tech.afic.R;
import com.iot.tech.afic.model.Bus;

import java.util.List;

public class BusAdapter extends RecyclerView.Adapter<BusAdapter.BusViewHolder> {

List<Bus> busList;
Context context;

public BusAdapter(List<Bus> busList, Context context) {
this.busList = busList;
this.context = context;
}

@Override
public BusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
View view = LayoutInflater.from(context).inflate(R.layout.item_bus, parent, false);
return new BusViewHolder(view);
}

@Override
public void onBindViewHolder(BusViewHolder holder, int position) {
Bus busInfo = busList.get(position);
holder.txtPlateNum.setText(busInfo.getPlateNumber());
holder.txtRoute.setText(busInfo.getRoute());
holder.txtBusNumber.setText(busInfo.getBusNumber());


// Black is set first so a recycled row that last showed an Online bus does not keep its green
// icon. Only the exact strings "Online" and "Offline" are matched, so null or any other status
// stays black.
holder.imgBusStatus.setImageResource(R.drawable.ic_directions_bus_black_24dp);
if(busInfo.getStatus() != null){
if(busInfo.getStatus().equals("Online")){
holder.imgBusStatus.setImageResource(R.drawable.ic_directions_bus_green_24dp);
} else if(busInfo.getStatus().equals("Offline")){
holder.imgBusStatus.setImageResource(R.drawable.ic_directions_bus_black_24dp);
}
}
// The listener captures this row's Bus, and each bind replaces the previous listener, so a tap
// opens the bus the row currently shows.
holder.layout_item_bus.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

// The bus fields travel as extras under these key names, which the receiving activity has to read
// with the same names.
Intent intent = new Intent(context,ChatActivity2.class);
intent.putExtra("documentID",busInfo.getId());
intent.putExtra("PlateNumber",busInfo.getPlateNumber());
intent.putExtra("Route",busInfo.getRoute());
intent.putExtra("BusNumber",busInfo.getBusNumber());
intent.putExtra("imei",busInfo.getImei());
intent.putExtra("status",busInfo.getStatus());
context.startActivity(intent);
}
});
}

@Override
public int getItemCount() {
return busList.size();
}

public class BusViewHolder extends RecyclerView.ViewHolder{
TextView txtBusNumber, txtRoute, txtPlateNum;
ConstraintLayout layout_item_bus;
ImageView imgBusStatus;

public BusViewHolder(View itemView) {
super(itemView);
txtBusNumber = itemView.findViewById(R.id.txtBusNumber);
txtRoute = itemView.findViewById(R.id.txtRoute);
txtPlateNum = itemView.findViewById(R.id.txtPlateNum);
layout_item_bus = itemView.findViewById(R.id.layout_item_bus);
imgBusStatus = itemView.findViewById(R.id.imgBusStatus);
}
}
}
