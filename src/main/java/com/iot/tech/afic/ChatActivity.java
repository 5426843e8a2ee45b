/*
 * Live chat view for one fixed chatroom document. It lists the room's messages oldest first,
 * deletes any message older than five minutes, mirrors a camera's online/offline status, and lets
 * the user send a camera toggle request. onCreate builds the list UI and then needs the device
 * IMEI from TelephonyManager. On API 23+ without READ_PHONE_STATE, it requests the permission and
 * stops; onRequestPermissionsResult recreates the activity on a grant so onCreate runs again. Only
 * after the IMEI is read does setUpListener attach the two Firestore listeners and the camera
 * button get its handler. onDestroy removes both listeners.
 */
package com.iot.tech.afic;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.iot.tech.afic.adapters.ChatAdapter;
import com.iot.tech.afic.model.Chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends AppCompatActivity {
    RecyclerView rvChats;

    ChatAdapter mAdapter;

    List<Chat> chatList;

    FirebaseFirestore db;

    Button fabRecord, fabuploadPic, fabCamera, fab;

    ImageView imgStatus;

    TextView txtCameraIMEI, txtStatus;

    ProgressDialog progressDialog;

    /**
     * imei is filled from TelephonyManager in onCreate and sent with each camera toggle.
     */
    String imei, documentID;

    /**
     * These are the message listener and the status listener. Both stay null when onCreate stopped
     * to request the permission.
     */
    private ListenerRegistration firestoreListener, firestoreListener2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        rvChats = findViewById(R.id.rvChats);
        fabRecord = findViewById(R.id.fabRecord);
        fab = findViewById(R.id.fab);
        fabuploadPic = findViewById(R.id.fabuploadPic);
        fabCamera = findViewById(R.id.fabCamera);
        imgStatus = findViewById(R.id.imgStatus);
        txtCameraIMEI = findViewById(R.id.txtCameraIMEI);
        txtStatus = findViewById(R.id.txtStatus);

        db = FirebaseFirestore.getInstance();

        progressDialog = new ProgressDialog(this);

        chatList = new ArrayList<>();

        mAdapter = new ChatAdapter(chatList ,this, db);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvChats.setLayoutManager(mLayoutManager);
        rvChats.setItemAnimator(new DefaultItemAnimator());
        rvChats.setAdapter(mAdapter);
        rvChats.addItemDecoration(new SimpleDividerItemDecoration(this));

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // On API 23 and above, getDeviceId needs this runtime permission. Returning here skips
        // setUpListener and the click handler, so the screen shows only an empty list until the
        // permission result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }

        imei = telephonyManager.getDeviceId();

        setUpListener();

        fabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // set writes the toggle document whole and replaces any earlier fields. It holds
                // toggle true, the fixed bus number "001" and this device's IMEI. Only a
                // successful write shows the "Sent" toast.
                Map<String, Object> toggle = new HashMap<>();
                toggle.put("toggle", true);
                toggle.put("busNumber", "001");
                toggle.put("imei", imei);


                FirebaseFirestore.getInstance().collection("toggles")
                        .document("nJH114KOPlL2pHZySyTI")
                        .set(toggle)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(ChatActivity.this, "Sent", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });





    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Recreating reruns onCreate from the start; it now passes the permission check and
        // attaches the listeners. On a denial nothing is retried and the activity keeps running
        // without listeners.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // firestoreListener is null when onCreate returned early for the permission request.
        // setUpListener assigns both registrations together, so checking one covers both.
        if (firestoreListener != null) {
            firestoreListener.remove();
            firestoreListener2.remove();
        }
    }

    private void setUpListener(){

       // Messages are sorted ascending by datetime, so the rebuilt list runs oldest to newest as
       // long as the stored datetime values compare in time order.
       firestoreListener = db.collection("Chatrooms")
               .document("nJH114KOPlL2pHZySyTI")
               .collection("chatMessages")
               .orderBy("datetime", Query.Direction.ASCENDING)
               .addSnapshotListener(new EventListener<QuerySnapshot>() {
                   @Override
                   public void onEvent(@Nullable QuerySnapshot documentSnapshots,
                                       @Nullable FirebaseFirestoreException e) {

                       // Firestore delivers no snapshot with an error, so returning here keeps the
                       // loop below from touching a null snapshot. The adapter keeps its previous
                       // list.
                       if (e != null) {
                           Log.e("ChatActivity", "Listen failed!", e);
                           return;
                       }



                       // A fresh list is built for each snapshot and handed to the adapter whole,
                       // so messages removed on the server drop out of the view.
                       List<Chat> list = new ArrayList<>();


                       for (DocumentSnapshot doc : documentSnapshots.getDocuments()) {

                           String date = doc.getString("datetime");

                           // datetime must hold epoch milliseconds as a decimal string;
                           // Long.parseLong throws on null or non-numeric text.
                           long diff = System.currentTimeMillis() - Long.parseLong(date);

                           long seconds = diff/1000;

                           // Integer division truncates. An age of 359,000 ms gives 359 s and then
                           // 5 minutes, so the message is kept. An age of 360,000 ms gives 6
                           // minutes, so it is deleted.
                           long minutes = seconds/60;

                           // messages older than five minutes are removed
                           if ( minutes > 5){
                               // The delete changes the collection, so Firestore fires this
                               // listener again without the message. The expired entry is also
                               // left out of the list being built now.
                               doc.getReference().delete()
                                       .addOnSuccessListener(new OnSuccessListener<Void>() {
                                           @Override
                                           public void onSuccess(Void aVoid) {
                                           }
                                       });

                           }else {
                               Chat chat = new Chat();
                               chat.setId(documentID);

                               chat.setText(doc.getString("dashboardImage"));
                               chat.setImage2(doc.getString("MapImage"));
                               chat.setDate_time(doc.getString("datetime"));
                               chat.setUser_name(doc.getString("username"));
                               chat.setLatitude(doc.getDouble("latitude"));
                               chat.setLongitude(doc.getDouble("longitude"));

                               list.add(chat);


                           }


                       }

                       // setChatList receives this snapshot's list. The chatList given to the
                       // constructor is not updated here.
                       mAdapter.setChatList(list);

                   }
               });

        // The camera status is read from a separate "Status" collection, under the same fixed
        // document ID as the chatroom.
        firestoreListener2 = db.collection("Status")
                .document("nJH114KOPlL2pHZySyTI")
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot document,
                                        @Nullable FirebaseFirestoreException e) {

                        if (e != null) {
                            Log.e("firestoreListener2", "Listen failed!", e);
                            return;
                        }

                        // A missing status field, or a document that does not exist, leaves the
                        // indicator as it was. This check also keeps the equals call below from
                        // running on null.
                        if (document.getString("status") == null) {
                            return;
                        }

                        // Any status other than exactly "Online", including a different case,
                        // shows the offline shape. The two text views show the raw status and IMEI
                        // either way.
                        if(document.getString("status").equals("Online")) {
                            txtStatus.setText(document.getString("status"));
                            txtCameraIMEI.setText("Camera " + document.getString("imei"));
                            imgStatus.setImageResource(R.drawable.online_circle_shape);
                            imgStatus.getLayoutParams().height = 22;
                            imgStatus.getLayoutParams().height = 40;
                        }else {

                            txtStatus.setText(document.getString("status"));
                            txtCameraIMEI.setText("Camera " + document.getString("imei"));
                            imgStatus.setImageResource(R.drawable.offline_circle_shape);
                            imgStatus.getLayoutParams().height = 22;
                            imgStatus.getLayoutParams().height = 40;
                        }



                    }
                });

    }

}
