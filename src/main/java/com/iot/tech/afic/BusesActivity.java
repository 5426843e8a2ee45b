/*
 * Shows every document of the Firestore "Chatrooms" collection as a Bus row in a RecyclerView,
 * kept live. onCreate connects the adapter to busList and then calls loadBuses. loadBuses attaches
 * a snapshot listener whose callback clears and refills that same list and asks the adapter to
 * redraw. onDestroy detaches the listener. onCreate calls loadBuses unconditionally, so the
 * registration exists by the time onDestroy runs.
 */
package com.iot.tech.afic;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.iot.tech.afic.adapters.BusAdapter;
import com.iot.tech.afic.model.Bus;

import java.util.ArrayList;
import java.util.List;

public class BusesActivity extends AppCompatActivity {

    FirebaseFirestore db;

    List<Bus> busList;

    RecyclerView rvBuses;

    BusAdapter busAdapter;

    LinearLayoutManager linearLayoutManager;

    private ListenerRegistration firestoreListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buses);

        rvBuses = findViewById(R.id.rvBuses);

        db = FirebaseFirestore.getInstance();

        busList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(this);
        rvBuses.setHasFixedSize(true);
        rvBuses.setLayoutManager(linearLayoutManager);

        // After this point busList is only changed in place and never reassigned, so the list
        // handed to the adapter stays the one the listener fills.
        busAdapter = new BusAdapter(busList, this);
        rvBuses.setAdapter(busAdapter);

        loadBuses();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the listener were not removed, it would keep firing and updating the adapter of a
        // destroyed activity.
        firestoreListener.remove();
    }



    private void loadBuses(){
        // Each snapshot carries the full current result set, so the callback rebuilds the list
        // from scratch. A missing field reaches the Bus constructor as null from getString.
        firestoreListener = db.collection("Chatrooms")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot documentSnapshots,
                                        @Nullable FirebaseFirestoreException e) {

                        // no snapshot is delivered when the listener fails
                        if (documentSnapshots == null) {
                            // An error with no snapshot is shown as a short toast. In either case
                            // the current list is left as it was.
                            if (e != null) {
                                Toast.makeText(BusesActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // Clearing first drops documents deleted on the server and stops repeated
                        // snapshots from adding duplicates.
                        busList.clear();
                        for (DocumentSnapshot doc : documentSnapshots.getDocuments()) {

                            Bus bus = new Bus(doc.getId(),
                                    doc.getString("busNumber"),
                                    doc.getString("plateNumber"),
                                    doc.getString("route"),
                                    doc.getString("imei"),
                                    doc.getString("status"));

                            busList.add(bus);


                        }

                        // A full-data change notice is enough because the whole list was just
                        // rebuilt.
                        busAdapter.notifyDataSetChanged();

                    }
                });
    }
}
