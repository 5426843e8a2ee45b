/*
 * Runs a fare-guide screen that lists the route's bus stops and turns a tapped destination stop
 * into a ticket. The stops are loaded from the local database into a grid, and location broadcasts
 * keep marking which stop the bus is at. A tap computes the fare from the stored fare-guide JSON,
 * saves the unpaid ticket and a ledger entry locally and in Firestore, and shows the encrypted
 * ticket as an animated QR code. One of three payment buttons opens another activity, and
 * `onActivityResult` then marks the shared `ticket` field paid and saves it again. The stop list
 * must be loaded before location updates or taps have anything to act on.
 */
package com.iot.tech.afic.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivavex.scannerclientlib.ScannerClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iot.tech.afic.BCodeActivity;
import com.iot.tech.afic.PaymentThroughCardActivity;
import com.iot.tech.afic.R;
import com.iot.tech.afic.ScannerActivity;
import com.iot.tech.afic.SettingsActivity;
import com.iot.tech.afic.adapters.FareGuideAdapter;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.newmodels.Bus;
import com.iot.tech.afic.newmodels.BusStop;
import com.iot.tech.afic.newmodels.BusStopWithCurrentLoc;
import com.iot.tech.afic.newmodels.ColdLedgerEntry;
import com.iot.tech.afic.newmodels.FareGuide;
import com.iot.tech.afic.newmodels.Ticket;
import com.iot.tech.afic.newmodels.TripProfile;
import com.iot.tech.afic.rest.PaymentResponse;
import com.iot.tech.afic.rest.QRPayClient;
import com.iot.tech.afic.views.QRFrame;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.simbio.encryption.Encryption;

/**
 * Keeps the generated ticket, the current stop and the stop list in fields, so the location
 * receiver, the adapter callback and the payment results all share the same state.
 */
public class NewFareGuideFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    FareGuideAdapter adapter;
    /**
     * Built once from the database and handed to the adapter, so the location receiver can change
     * each stop's current flag in place and only needs to call notifyDataSetChanged to redraw.
     */
    List<BusStopWithCurrentLoc> busStopWithCurrentLocList;
    ConstraintLayout layout_generated_fare;
    Gson gson;
    /**
     * Holds the most recently generated ticket; each payment result changes this same object and
     * saves it again, so a newer tap replaces the ticket that a pending payment will mark.
     */
    Ticket ticket;
    QRFrame qrFrame;
    RecyclerView rvFareGuide;
    TextView txtDate, txtFare, txtKmOrigin, txtKmDestination, txtRoute;
    TextClock txtTime;
    ImageView btnQRPay, btnBCode, btnCard, btnOK, imgSettings;
    TripProfile tripProfile;
    SharedPreferences sharedPreferences;
    /**
     * Both are raw JSON strings from the default SharedPreferences; trip is parsed as TripProfile,
     * Ticket and Bus in different places, and either being null blocks fare generation.
     */
    String trip, fareGuide;
    private String mParam1, mParam2;
    /**
     * These three request codes tell onActivityResult which payment screen returned, so each must
     * stay distinct.
     */
    private final int REQ_RECIEVE_QR = 10001;
    private final int REQ_RECIEVE_BCODE = 10002;
    private final int REQ_RECIEVE_CARD = 10003;
    /**
     * Set to true when a ticket QR is shown, and back to false when the ticket is dismissed with
     * OK or after a payment is saved.
     */
    boolean isTicketDisplayed = false;
    ConstraintLayout mainLayout;
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    ScannerClient scannerClient;

    public NewFareGuideFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle so the fragment can restore them in onCreate after
     * the system recreates it.
     */
    public static NewFareGuideFragment newInstance(String param1, String param2) {
        NewFareGuideFragment fragment = new NewFareGuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the two optional arguments into fields when the fragment was made with newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Only inflates the layout; onViewCreated binds all the views and starts loading the stops.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_fare_guide, container, false);
    }

    /**
     * Binds the views, shows today's date and route, reads the saved trip and fare guide, then
     * loads bus stops in the background to build the selectable grid.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtRoute = view.findViewById(R.id.txtRoute);
        txtDate = view.findViewById(R.id.txtDate);
        txtTime = view.findViewById(R.id.txtTime);
        txtFare = view.findViewById(R.id.txtFare);
        txtKmOrigin = view.findViewById(R.id.txtKmOrigin);
        txtKmDestination = view.findViewById(R.id.txtKmDestination);
        rvFareGuide = view.findViewById(R.id.rvFareGuide);
        imgSettings = view.findViewById(R.id.imgSettings);
        layout_generated_fare = view.findViewById(R.id.layout_generated_fare);
        qrFrame = view.findViewById(R.id.qrFrame);
        btnQRPay = view.findViewById(R.id.btnQRPay);
        btnBCode = view.findViewById(R.id.btnBCode);
        btnCard = view.findViewById(R.id.btnCard);
        btnOK = view.findViewById(R.id.btnOK);
        mainLayout = view.findViewById(R.id.mainLayout);
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
        busStopWithCurrentLocList = new ArrayList<>();
        // The generated-ticket panel starts hidden until a destination is tapped.
        layout_generated_fare.setVisibility(View.GONE);

        // The pattern gives an abbreviated month name, a two-digit day and a two-digit year,
        // separated by dots.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM.dd.yy");
        txtDate.setText(simpleDateFormat.format(new Date()));

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        gson = new Gson();

        // A missing trip profile leaves tripProfile null, so the route label stays empty and every
        // tap shows the setup toast.
        trip = sharedPreferences.getString("tripProfile", null);
        fareGuide = sharedPreferences.getString("fareGuide", null);

        if (trip != null) {
            tripProfile = gson.fromJson(trip, TripProfile.class);
            txtRoute.setText(tripProfile.getDirection());
        }

        // Reads the stops off the main thread; onPostExecute then runs on the UI thread, where it
        // is allowed to touch the views and the adapter. The Boolean result is always null and is
        // ignored.
        AsyncTask<Void, Void, Boolean> getBusStops = new AsyncTask<Void, Void, Boolean>() {
            List<BusStop> busStopList;

            @Override
            protected Boolean doInBackground(Void... voids) {
                busStopList = LocalDb2.busStops().loadAllBusStops();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (busStopList != null) {
                    if (busStopList.size() > 0) {
                        // the first bus stop is the initial landmark
                        currentLandmark = busStopList.get(0).getId();
                        // Copies each stored stop into a BusStopWithCurrentLoc with the flag
                        // cleared, because only the location receiver decides which stop is
                        // current.
                        for (int i = 0; i < busStopList.size(); i++) {
                            BusStopWithCurrentLoc busStopWithCurrentLoc = new BusStopWithCurrentLoc();
                            busStopWithCurrentLoc.setCurrent(false);
                            busStopWithCurrentLoc.setId(busStopList.get(i).getId());
                            busStopWithCurrentLoc.setKm(busStopList.get(i).getKm());
                            busStopWithCurrentLoc.setLat(busStopList.get(i).getLat());
                            busStopWithCurrentLoc.setLng(busStopList.get(i).getLng());
                            busStopWithCurrentLocList.add(busStopWithCurrentLoc);
                        }

                        // Rounds half the stop count up, to use as the span count of the
                        // horizontal grid so the stops fill two columns; for example 7 stops give
                        // 4 rows, so 4 sit in one column and 3 in the other.
                        if (busStopWithCurrentLocList.size()%2==0) {
                            divided = busStopWithCurrentLocList.size()/2;
                        } else {
                            divided = busStopWithCurrentLocList.size()/2 + 1;
                        }

                        // The adapter reports the tapped position and stop; only the stop's km and
                        // id are used below.
                        adapter = new FareGuideAdapter(getContext(), busStopWithCurrentLocList, new FareGuideAdapter.FareGuideAdapterListener() {
                            @Override
                            public void selectedFareguide(int pos, BusStopWithCurrentLoc destination) {
                                    // currentKm is the km of the last stop the location receiver
                                    // marked current, or 0 before any match.
                                    int currentPos = currentKm;

                                    // A destination behind the bus's current km is rejected before
                                    // any fare or ticket is made.
                                    if (destination.getKm() < currentPos) {
                                        Toast.makeText(getContext(), "Invalid Chosen Bus Stop", Toast.LENGTH_SHORT).show();
                                    } else if (fareGuide == null || tripProfile == null) {
                                        Toast.makeText(getContext(), "Please set up the trip profile first", Toast.LENGTH_SHORT).show();
                                    } else {

                                        FareGuide fareGuide1 = gson.fromJson(fareGuide, FareGuide.class);
                                        int kmDifference = destination.getKm() - currentPos;
                                        double fare;

                                        // The fare is the minimum fare up to minKM, plus a per-km
                                        // rate beyond it; for example minKM 4, minimum fare 12 and
                                        // rate 1.5 give 12 for a 3 km ride, and 12 + 6 × 1.5 = 21
                                        // for a 10 km ride.
                                        if (kmDifference <= fareGuide1.getMinKM()) {
                                            fare = fareGuide1.getRegularMinFare();
                                        } else {
                                            int extra = kmDifference - fareGuide1.getMinKM();
                                            fare = (fareGuide1.getRegularMinFare()) + (extra * fareGuide1.getRegularPerKM());
                                        }

                                        // Calling document() with no path only creates a new
                                        // auto-ID reference on the client and writes nothing; its
                                        // id becomes the ticket id, so every later set()
                                        // overwrites this same Firestore document.
                                        DocumentReference document = FirebaseFirestore.getInstance().collection("tickets").document();
                                        // The ticket starts as a copy of the trip JSON, so any
                                        // fields it shares with the trip profile are filled in,
                                        // and Gson ignores JSON properties the Ticket class does
                                        // not declare.
                                        ticket = gson.fromJson(trip, Ticket.class);
                                        ticket.setDateCreated(System.currentTimeMillis());
                                        ticket.setTicketID(document.getId());
                                        ticket.setFare(fare);
                                        ticket.setFromKM(currentPos);
                                        ticket.setToKM(destination.getKm());
                                        ticket.setDiscountType("Regular");
                                        ticket.setUsed(false);
                                        ticket.setPaid(false);

                                        // Logs the full ticket at error level, so it shows in the
                                        // logs even with filtering.
                                        Log.e("Ticket", gson.toJson(ticket));

                                        // update tripprofile
                                        tripProfile.setSeriesNo(addDigits(tripProfile.getSeriesNo()));
                                        // The editor and sharedPreferences are the same cached
                                        // default preferences, and apply() updates memory at once,
                                        // so reading back right away returns the new series. The
                                        // ticket above was parsed from the earlier string, so the
                                        // new series only reaches the next ticket.
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                        editor.putString("tripProfile", gson.toJson(tripProfile)).apply();
                                        trip = sharedPreferences.getString("tripProfile", null);

                                        // update coldledger and insert ticket

                                        AsyncTask<Void, Void, Boolean> insert = new AsyncTask<Void, Void, Boolean>() {
                                            @Override
                                            protected Boolean doInBackground(Void... voids) {
                                                // The ledger keeps a running total: the new entry's
                                                // balance is the latest balance plus this fare, for
                                                // example 100 + 21 gives 121.
                                                double currentBalance = LocalDb2.coldLedgerEntries().getBalance();
                                                double updatedBalance = currentBalance + ticket.getFare();

                                                ColdLedgerEntry coldLedgerEntry = new ColdLedgerEntry();
                                                coldLedgerEntry.setBalance(updatedBalance);
                                                coldLedgerEntry.setTimestamp(System.currentTimeMillis());
                                                // The transaction id is a fixed prefix plus the
                                                // current milliseconds, so two entries made in the
                                                // same millisecond get the same id.
                                                coldLedgerEntry.setTransactionID("MTDC" + System.currentTimeMillis());
                                                coldLedgerEntry.setType("payment");
                                                LocalDb2.coldLedgerEntries().insert(coldLedgerEntry);
                                                LocalDb2.tickets().insertTicket(ticket);

                                                // set() on the ticket's id writes or overwrites the
                                                // whole document; Firestore sends the write in the
                                                // background, so this call does not wait for the
                                                // server.
                                                FirebaseFirestore.getInstance().collection("tickets").document(ticket.getTicketID()).set(ticket);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Boolean aBoolean) {
                                                super.onPostExecute(aBoolean);
                                            }
                                        };
                                        insert.execute();

                                        // The origin label shows the km and the stop id the
                                        // receiver last set, which match the currentPos used for
                                        // the fare.
                                        txtKmOrigin.setText("KM " + currentPos + " | " + currentLandmark);
                                        txtKmDestination.setText("KM " + destination.getKm() + " | " + destination.getId());

                                        // Shows the fare as a double with a currency sign before
                                        // it, so 21 is shown as 21.0.
                                        txtFare.setText("\u20b1 " + ticket.getFare());

                                        // The same key, salt and IV are used in onActivityResult
                                        // to decrypt scanned codes. encryptOrNull returns null
                                        // instead of throwing when encryption fails, and that null
                                        // is then passed to the QR frame.
                                        Encryption encryption = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]);
                                        String ticketJSON = encryption.encryptOrNull(gson.toJson(ticket));
                                        // QRFrame is set up first, then given the encrypted
                                        // content, shown and started; the chained calls keep that
                                        // order.
                                        qrFrame.setDensity(200).setFrameRate(10).setUniform(true).setCompress(false);
                                        qrFrame.setVisibility(View.VISIBLE);
                                        qrFrame.setContent(ticketJSON).setLabel("").setInstruction("").show().start();
                                        isTicketDisplayed = true;
                                        layout_generated_fare.setVisibility(View.VISIBLE);
                                        // Hides the main stop grid so only the ticket panel with
                                        // the QR and the payment buttons is visible.
                                        mainLayout.setVisibility(View.GONE);

                                        // The listeners are set again for every generated ticket
                                        // and read the ticket field when clicked, so they always
                                        // act on the latest ticket.
                                        btnQRPay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The bCodePurpose preference chooses between the
                                                // camera scanner and the card-reading activity; both
                                                // return under REQ_RECIEVE_QR, so onActivityResult
                                                // handles them the same way.
                                                String payment = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("bCodePurpose", "Camera");
                                                if (payment.equals("Camera")) {
                                                    Intent intent = new Intent(getContext(), ScannerActivity.class);
                                                    startActivityForResult(intent, REQ_RECIEVE_QR);
                                                } else {
                                                    Intent intent = new Intent(getContext(), PaymentThroughCardActivity.class);
                                                    intent.putExtra("purpose", "bCODE");
                                                    startActivityForResult(intent, REQ_RECIEVE_QR);
                                                }
                                            }
                                        });

                                        btnBCode.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Same preference switch as the QR button, but a
                                                // camera choice opens the bCODE screen, and both
                                                // routes return under REQ_RECIEVE_BCODE.
                                                String payment = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("bCodePurpose", "Camera");
                                                if (payment.equals("Camera")) {
                                                    Intent intent = new Intent(getContext(), BCodeActivity.class);
                                                    startActivityForResult(intent, REQ_RECIEVE_BCODE);
                                                } else {
                                                    Intent intent = new Intent(getContext(), PaymentThroughCardActivity.class);
                                                    intent.putExtra("purpose", "bCODE");
                                                    startActivityForResult(intent, REQ_RECIEVE_BCODE);
                                                }
                                            }
                                        });

                                        btnCard.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The merchant app is started through its launch
                                                // intent with the fare as a string extra, for
                                                // example "21.0"; if it is not installed, only a
                                                // toast is shown.
                                                if (isPackageInstalled("com.iot.tech.kusingmerchant", getActivity().getPackageManager())) {
                                                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.iot.tech.kusingmerchant");
                                                    intent.putExtra("amount", "" + ticket.getFare());
                                                    startActivityForResult(intent, REQ_RECIEVE_CARD);
                                                } else {
                                                    Toast.makeText(getContext(), "Please install first KusingMerchant.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        // OK only returns to the grid; the ticket stays saved as
                                        // unpaid, both locally and in Firestore.
                                        btnOK.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isTicketDisplayed = false;
                                                layout_generated_fare.setVisibility(View.GONE);
                                                mainLayout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                            }
                        });
                        rvFareGuide.setAdapter(adapter);
                        Log.e("divided", "" + divided);
                        // For a horizontal GridLayoutManager the span count is the number of rows,
                        // so divided rows give the two columns worked out above.
                        GridLayoutManager manager2 = new GridLayoutManager(getContext(), divided, RecyclerView.HORIZONTAL, false);
                        rvFareGuide.setLayoutManager(manager2);
                    }
                }
            }
        };
        // Starts the stop load; the grid and adapter exist only after it finishes, so before then
        // taps are impossible and location updates see an empty list.
        getBusStops.execute();

    }

    /**
     * Handles each of the three payment request codes only on RESULT_OK; cancelled or unknown
     * results do nothing. Each handled path sets a payment label, marks the ticket paid and
     * unused, saves it again locally and in Firestore, and then shows the main grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_RECIEVE_QR && resultCode == Activity.RESULT_OK) {
            // The scanned text must be the encrypted form of a JSON object with a "key" property,
            // encrypted with the same parameters as the ticket QR.
            String raw = data.getStringExtra("raw");
            //data was from qr

            Encryption encryption = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]);
            try {
                String decrypted = encryption.decrypt(raw);
                JsonObject object = new Gson().fromJson(decrypted, JsonObject.class);
                // A missing "key" makes get() return null, so getAsString throws a
                // NullPointerException; that, bad Base64 and a JSON syntax error all reach the
                // RuntimeException branch.
                String qrPayCode = object.get("key").getAsString();
                long time = System.currentTimeMillis();
                // Retrofit's enqueue runs the call in the background and on Android delivers the
                // callback on the main thread; the last argument is a reference made from a prefix
                // and the current milliseconds.
                QRPayClient.getInstance().getQrPayAPI().pay(qrPayCode, "https://qrpay.example/public/", ticket.getFare(), "MTPayTicket", "MTPayTicket", "MTT" + time).enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        // A reply with an HTTP error status leaves the ticket unpaid and shows
                        // nothing; only a transport failure reaches onFailure.
                        if (response.isSuccessful()) {
                            ticket.setPayment("QR");
                            ticket.setPaid(true);
                            ticket.setUsed(false);

                            AsyncTask<Void, Void, Boolean> insert = new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... voids) {
                                    // Saves the ticket again, now marked paid, under the same id,
                                    // locally and in Firestore.
                                    LocalDb2.tickets().insertTicket(ticket);
                                    FirebaseFirestore.getInstance().collection("tickets").document(ticket.getTicketID()).set(ticket);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Boolean aBoolean) {
                                    super.onPostExecute(aBoolean);
                                    // Returns the screen to the stop grid once the paid ticket is
                                    // saved, ready for the next fare.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout_generated_fare.setVisibility(View.GONE);
                                            mainLayout.setVisibility(View.VISIBLE);
                                            isTicketDisplayed = false;
                                        }
                                    });
                                }
                            };
                            insert.execute();
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        t.printStackTrace();
                        // Network or conversion failures show the error message; the ticket panel
                        // stays open so payment can be tried again.
                        Toast.makeText(getContext(), "Payment failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (UnsupportedEncodingException e) {
                // These key and setup errors are only logged, with no message to the user.
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                // Padding and block-size errors mean the scanned text was not produced with these
                // encryption settings, so it is reported as an invalid code.
                e.printStackTrace();
                Toast.makeText(getContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                // not an encrypted QRPay code: not Base64, not JSON, or no key
                e.printStackTrace();
                // Reports any malformed scan as an invalid code instead of letting the exception
                // escape.
                Toast.makeText(getContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQ_RECIEVE_BCODE && resultCode == Activity.RESULT_OK) {
            String raw = data.getStringExtra("raw");
            //data was from bcode

            long time = System.currentTimeMillis();
            // The bCODE result is sent as it is, without decryption, to the hash-code payment call
            // with the same fare and reference format as the QR path.
            QRPayClient.getInstance().getQrPayAPI().payUsingHashCode(raw, "https://qrpay.example/public/", ticket.getFare(), "MTPayTicket", "MTPayTicket", "MTT" + time).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful()) {
                        // The ticket is marked paid and unused with payment label "bCODE" before
                        // it is saved again.
                        ticket.setPayment("bCODE");
                        ticket.setPaid(true);
                        ticket.setUsed(false);

                        AsyncTask<Void, Void, Boolean> insert = new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... voids) {
                                LocalDb2.tickets().insertTicket(ticket);
                                FirebaseFirestore.getInstance().collection("tickets").document(ticket.getTicketID()).set(ticket);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_generated_fare.setVisibility(View.GONE);
                                        mainLayout.setVisibility(View.VISIBLE);
                                        isTicketDisplayed = false;
                                    }
                                });
                            }
                        };
                        insert.execute();
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    t.printStackTrace();
                    // A failure toasts the error message and leaves the ticket panel open, the
                    // same as in the QR path.
                    Toast.makeText(getContext(), "Payment failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (requestCode == REQ_RECIEVE_CARD && resultCode == Activity.RESULT_OK) {
            String raw = data.getStringExtra("raw");
            // data was from kusing merchant ph

            ticket.setPayment("KusingPH");
            ticket.setPaid(true);
            ticket.setUsed(false);

            AsyncTask<Void, Void, Boolean> insert = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Same save as the other paths: local insert plus a Firestore overwrite under
                    // the ticket's id.
                    LocalDb2.tickets().insertTicket(ticket);
                    FirebaseFirestore.getInstance().collection("tickets").document(ticket.getTicketID()).set(ticket);
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_generated_fare.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            isTicketDisplayed = false;
                        }
                    });
                }
            };
            insert.execute();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, so location updates never
        // touch views that are paused or gone.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered, keeping the two calls paired.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Receives location updates, marks the nearest bus stop as current and updates the bus position
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the Location under this extra key; a broadcast without it is
            // ignored.
            lastKnownLoc = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");

            if (lastKnownLoc != null) {
                longitude = lastKnownLoc.getLongitude();
                latitude = lastKnownLoc.getLatitude();
                Log.e("mMessageReceiver2", latitude + " " + longitude );

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // The radius is stored as a string in metres, with 500 as the default; a
                // non-numeric value makes parseDouble throw a NumberFormatException on every
                // update.
                String radiusLandmark = sharedPreferences.getString("radiusLandmark", "500");
                Log.e("radiusLandmark", radiusLandmark);

                // busstop condition
                if (busStopWithCurrentLocList.size() > 0) {
                    // Walks the stops in order. The first stop is current if it lies within the
                    // radius. A later stop whose predecessor is current takes the flag over if it
                    // is at least as close as the predecessor, so the flag can move forward along
                    // the route. Otherwise the radius test decides. Example: the bus is inside A's
                    // radius and nearer B than A, and nearer B than C; A is set, then B takes
                    // over, then B keeps it, so currentKm becomes B's km.
                    for (int i = 0; i < busStopWithCurrentLocList.size(); i++) {
                        if (i==0) {
                            if (distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng()) < Double.parseDouble(radiusLandmark)) {
                                Log.e("true1","true1");
                                Log.e("true1Value", String.valueOf(distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())));
                                busStopWithCurrentLocList.get(i).setCurrent(true);
                                currentKm = busStopWithCurrentLocList.get(i).getKm();
                                currentLandmark = busStopWithCurrentLocList.get(i).getId();
                            } else {
                                Log.e("true1","false");
                                Log.e("true1Value", String.valueOf(distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())));
                                busStopWithCurrentLocList.get(i).setCurrent(false);
                            }
                        } else {
                            if (busStopWithCurrentLocList.get(i-1).isCurrent()) {
                                // When both stops are equally far away, this test is false and the
                                // later stop takes over the current flag.
                                if (distance2(latitude, longitude, busStopWithCurrentLocList.get(i-1).getLat(), busStopWithCurrentLocList.get(i-1).getLng()) < distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())) {
                                    busStopWithCurrentLocList.get(i-1).setCurrent(true);
                                    busStopWithCurrentLocList.get(i).setCurrent(false);
                                    currentKm = busStopWithCurrentLocList.get(i-1).getKm();
                                    currentLandmark = busStopWithCurrentLocList.get(i-1).getId();
                                    Log.e("true2","false");
                                    Log.e("true2Value", String.valueOf(distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())));
                                } else {
                                    Log.e("true21","true");
                                    Log.e("true21Value", String.valueOf(distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())));
                                    busStopWithCurrentLocList.get(i-1).setCurrent(false);
                                    busStopWithCurrentLocList.get(i).setCurrent(true);
                                    currentKm = busStopWithCurrentLocList.get(i).getKm();
                                    currentLandmark = busStopWithCurrentLocList.get(i).getId();
                                }
                            } else {
                                // A stop whose predecessor is not current can still become current
                                // on its own within the radius, so more than one stop can be
                                // flagged, and currentKm ends at the last one set in the walk.
                                if (distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng()) < Double.parseDouble(radiusLandmark)) {
                                    Log.e("true3","true");
                                    Log.e("true3Value", String.valueOf(distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())));
                                    busStopWithCurrentLocList.get(i).setCurrent(true);
                                    currentKm = busStopWithCurrentLocList.get(i).getKm();
                                    currentLandmark = busStopWithCurrentLocList.get(i).getId();
                                } else {
                                    Log.e("true31","false");
                                    Log.e("true31Value", String.valueOf(distance2(latitude, longitude, busStopWithCurrentLocList.get(i).getLat(), busStopWithCurrentLocList.get(i).getLng())));
                                    busStopWithCurrentLocList.get(i).setCurrent(false);
                                }
                            }
                        }
                    }

                    // Only the flags changed, so a full refresh redraws which stop is highlighted.
                    adapter.notifyDataSetChanged();
                }

                // Gson returns null for a null string, so without a saved trip profile nothing is
                // sent to Firestore.
                Bus bus = gson.fromJson(trip, Bus.class);
                if (bus == null) {
                    // no trip profile: no bus to move
                    return;
                }
                // Speed and bearing are only stored when a new bus document is created; existing
                // documents get just the two coordinates in updateGPS.
                bus.setLat(latitude);
                bus.setLng(longitude);
                bus.setSpeed(lastKnownLoc.getSpeed());
                bus.setBearing(lastKnownLoc.getBearing());
                Map<String, Object> updateGPS = new HashMap<>();
                updateGPS.put("lng", longitude);
                updateGPS.put("lat", latitude);
                // Each update queries the buses collection by busNo and updates the position of
                // every matching document; when none match, it creates a document with an auto id,
                // which is also stored as the bus's imei. Both steps run asynchronously.
                FirebaseFirestore.getInstance().collection("buses")
                        .whereEqualTo("busNo", bus.getBusNo()).get().addOnSuccessListener(
                        new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                // Any number of buses with this busNo are each updated with the
                                // same coordinates.
                                if (queryDocumentSnapshots.size() > 0) {
                                    for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots) {
                                        try {
                                            DocumentReference document = documentSnapshot.getReference();
                                            document.update(updateGPS);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        // The new document's id is stored in the bus's imei field
                                        // before the write, so the saved document contains its own
                                        // id.
                                        DocumentReference documentReference = FirebaseFirestore.getInstance().collection("buses").document();
                                        bus.setImei(documentReference.getId());
                                        documentReference.set(bus);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Query failures are only logged, so the position is simply not sent for
                        // that update.
                        e.printStackTrace();
                    }
                });

            }
        }
    };

    /**
     * These fields are written by the location receiver and read by the adapter callback;
     * LocalBroadcastManager delivers on the main thread, so both run on the main thread.
     */
    double longitude = 0, latitude = 0;
    int currentKm = 0;
    String currentLandmark  = "";
    /**
     * Set once from the stop count and used as the grid's span count.
     */
    int divided = 0;
    Location lastKnownLoc;

    // distance in meters between two coordinates (spherical law of cosines)
    private double distance2(double lat1, double lon1, double lat2, double lon2) {
        // Takes the longitude difference as the angle at the pole for the spherical law of
        // cosines.
        double theta = lon1 - lon2;
        // Gives the cosine of the central angle between the two points, from their latitudes and
        // the longitude difference.
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        // acos turns that cosine into the central angle in radians.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, and 1.1515 converts that to statute miles; for
        // example 1 degree of latitude gives 69.09 miles.
        dist = dist * 60 * 1.1515;
        // Converts miles to metres, so 1 degree of latitude comes to about 111,190 m, the unit
        // compared against the radius preference.
        dist = dist * 1609.34;

        return (dist);
    }

    /**
     * Converts degrees to radians for the Math trig functions.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Converts the central angle back to degrees so it can be scaled by the miles-per-degree
     * factor.
     */
    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * Haversine distance: a is the haversine of the central angle, c is that angle in radians, and
     * 3958.75 is Earth's radius in miles, converted with 1609 metres per mile.
     */
    public double distance(double startLat, double startLon, double endLat, double endLon) {
        double dLat = Math.toRadians((endLat - startLat));
        double dLon = Math.toRadians((endLon - startLon));

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(startLat)) * Math.cos(Math.toRadians(endLat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distM = (3958.75 * c) * 1609;

        return distM;
    }

    /**
     * Adds one to the series number and pads the result with zeros to three digits by counting its
     * digits: "007" gives 8, one digit, "008"; "099" gives 100, three digits, "100"; "999" gives
     * 1000, four digits, "000". A null or non-numeric series throws a NumberFormatException.
     */
    private String addDigits(String series) {
        String digits = "";

        int addSeries = Integer.parseInt(series) + 1;
        int length = Integer.parseInt(series) + 1;

        int i = 0;

        // Counts the digits by dividing by ten until nothing is left, so 100 takes three passes.
        while (length > 0) {
            length /= 10;
            i++;
        }

        if (i == 1) {
            digits = "00" + addSeries;
        } else if (i == 2) {
            digits = "0" + addSeries;
        } else if (i == 3) {
            digits = "" + addSeries;
        } else {
            digits = "000";
        }

        Log.e("digits", digits);
        return digits;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * "not installed" answer.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
