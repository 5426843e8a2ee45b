/*
 * Shows bus stops as cards, each half the screen wide, with the stop ID and its KM, and highlights
 * the stop marked as current. A tap on a row goes back to the host through
 * FareGuideAdapterListener with the row's position and stop. onBindViewHolder does all of a row's
 * binding inside one try block, so an exception is printed and the row stays only partly bound.
 */
package com.iot.tech.afic.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.iot.tech.afic.R;
import com.iot.tech.afic.newmodels.BusStopWithCurrentLoc;

import java.util.List;

public class FareGuideAdapter extends RecyclerView.Adapter<FareGuideAdapter.FareGuideViewHolder> {

    Context context;
    List<BusStopWithCurrentLoc> busStopWithCurrentLocList;
    FareGuideAdapterListener listener;

    public FareGuideAdapter(Context context, List<BusStopWithCurrentLoc> busStopWithCurrentLocList, FareGuideAdapterListener listener) {
        this.context = context;
        this.busStopWithCurrentLocList = busStopWithCurrentLocList;
        this.listener = listener;
    }

    @Override
    public FareGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_fare_guide, parent, false);
        return new FareGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FareGuideViewHolder holder, final int position) {

        // Everything below runs inside this try, including the card sizing taken from the window's
        // display metrics. On a 1080-pixel-wide screen the card gets 540 pixels and the full
        // parent height; an odd width such as 1081 is truncated to 540. setPadding(8,8,8,8) is in
        // raw pixels.
        try {

            final BusStopWithCurrentLoc busStopWithCurrentLoc = busStopWithCurrentLocList.get(position);
            holder.txtStop.setText(busStopWithCurrentLoc.getId());
            holder.txtKM.setText("KM "+busStopWithCurrentLoc.getKm());

            // position is captured at bind time, so the index reported is the one the row had when
            // it was last bound.
            holder.list_item_fare_guide_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.selectedFareguide(position, busStopWithCurrentLoc);
                }
            });


            // Both branches set a colour because holders are reused; without the white branch, a
            // recycled row would keep the yellow of an earlier current stop.
            if(busStopWithCurrentLoc.isCurrent()){
                holder.list_item_fare_guide_layout.setBackgroundColor(context.getResources().getColor(R.color.main_yellow_a700));
            } else {
                holder.list_item_fare_guide_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }


            //programatically set the width of the card view dynamically
            // Initialize a new DisplayMetrics instance
            DisplayMetrics metrics = new DisplayMetrics();

            // Get the window manager
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Get the current window metrics
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // Get the width of the device screen
            float screenWidth = metrics.widthPixels;

            // Set the card width to half of the device screen width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(screenWidth / 2),
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // Set the card layout parameters
            holder.card_list_item_fare_guide_layout.setLayoutParams(params);


            // add padding around the card
            holder.card_list_item_fare_guide_layout.setPadding(8,8,8,8);

        } catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return busStopWithCurrentLocList.size();
    }

    /**
     * The host implements this to react to a tapped stop. The stop object comes with the call, so
     * the host need not look it up by position.
     */
    public interface FareGuideAdapterListener{
        void selectedFareguide(int position, BusStopWithCurrentLoc busStop);
    }

    /**
     * Holds the outer layout that takes taps and the background colour, the inner card that gets
     * resized, and the two text views.
     */
    public class FareGuideViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout list_item_fare_guide_layout, card_list_item_fare_guide_layout;
        TextView txtStop, txtKM;

        public FareGuideViewHolder(View itemView) {
            super(itemView);
            list_item_fare_guide_layout = itemView.findViewById(R.id.list_item_fare_guide_layout);
            txtStop = itemView.findViewById(R.id.txtStop);
            txtKM = itemView.findViewById(R.id.txtKM);
            card_list_item_fare_guide_layout = itemView.findViewById(R.id.card_list_item_fare_guide_layout);
        }
    }
}
