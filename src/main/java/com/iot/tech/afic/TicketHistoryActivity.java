/*
 * Lists every ticket stored in the local database under a transparent, flat action bar. Each
 * resume creates a new list, adapter and layout manager and observes the database's ticket
 * LiveData. Each emission replaces the list contents and refreshes the adapter. onPause removes
 * the observers, so the list updates only while the screen is in the foreground, and the next
 * resume starts a fresh observation.
 */
package com.iot.tech.afic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.iot.tech.afic.adapters.TicketListAdapter2;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.newmodels.Ticket;
import com.iot.tech.afic.newmodels.TripProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketHistoryActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<Ticket> ticketList;
    private Map<String, Ticket> ticketMap;
    private LiveData<List<Ticket>> ticketsLiveData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_history);
        getSupportActionBar().setTitle("Ticket History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor
                (R.color.float_transparent)));

        mRecyclerView = findViewById(R.id.my_recycler_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new list and adapter on each resume, since onPause removed the previous observation.
        ticketList = new ArrayList<>();
        ticketMap = new HashMap<>();
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new TicketListAdapter2(this, ticketList);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ticketsLiveData = LocalDb2.tickets().loadAllTicketsLiveData();
        ticketsLiveData.observe(this, new Observer<List<Ticket>>() {
            @Override
            public void onChanged(List<Ticket> tickets) {
                // A null emission leaves the current list unchanged.
                if(tickets != null){
                    if(ticketList.size() > 0){
                        ticketList.clear();
                    }
                    // The adapter holds this same list instance, so it sees the new contents after
                    // notifyDataSetChanged.
                    ticketList.addAll(tickets);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        TripProfile tripProfile = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("tripProfile", null), TripProfile.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the observer added in onResume, so observers don't pile up across resumes.
        ticketsLiveData.removeObservers(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the activity, and the event is still passed to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
