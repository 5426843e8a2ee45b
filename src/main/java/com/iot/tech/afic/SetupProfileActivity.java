/*
 * Collects email, name, mobile number and transit for the signed-in user and saves them as a User
 * record. The transit field can't be typed into. Tapping it loads transit names once from the
 * Firestore "transits" collection, caches them and shows them in a pick list that fills the field.
 * The submit button needs all four fields. It then force-refreshes the user's ID token, takes its
 * "key" claim as the qrpay value, stores the transit name in preferences and pushes the User. On
 * success it sets the User as the current instance and opens HomeActivity as a fresh task.
 */
package com.iot.tech.afic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.iot.tech.afic.newmodels.User;

import java.util.ArrayList;
import java.util.List;

public class SetupProfileActivity extends AppCompatActivity {

    TextInputEditText register_email, register_name, register_mobile, register_transit_name;
    Button button3;
    /**
     * Set from the ID token's "key" claim just before the User is built.
     */
    String qrpay = "";
    /**
     * Cache of transit names; while empty, a tap runs the Firestore query, otherwise the cached
     * names are shown directly.
     */
    List<String> transits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_profile);
        getSupportActionBar().hide();
        transits = new ArrayList<>();
        register_email = findViewById(R.id.register_email);
        register_name = findViewById(R.id.register_name);
        register_mobile = findViewById(R.id.register_mobile);
        register_transit_name = findViewById(R.id.register_transit_name);
        // Not focusable, so a tap opens the transit picker instead of the keyboard, and the field
        // is filled only by a selection.
        register_transit_name.setFocusable(false);
        button3 = findViewById(R.id.button3);
        register_transit_name.setOnClickListener(view -> {
            if (transits.size() == 0) {
                FirebaseFirestore.getInstance().collection("transits")
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                // An empty collection shows no dialog and leaves the cache empty,
                                // so the next tap queries again.
                                if (queryDocumentSnapshots.size() > 0) {
                                    // Cleared before filling so that names can't be added twice.
                                    transits.clear();
                                    for (DocumentSnapshot snapshot : queryDocumentSnapshots) {
                                        String transitName = snapshot.getString("transitName");
                                        transits.add(transitName);
                                    }
                                    new MaterialDialog.Builder(SetupProfileActivity.this)
                                            .title("Transits")
                                            .titleGravity(GravityEnum.CENTER)
                                            .items(transits)
                                            .itemsGravity(GravityEnum.CENTER)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    // The chosen name becomes the field text, which both
                                                    // the submit check and the saved preference read.
                                                    register_transit_name.setText(text);
                                                    dialog.dismiss();
                                                }

                                            })
                                            .show();
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // On failure the error message is shown; the cache stays empty, so
                                // tapping again retries the query.
                                e.printStackTrace();
                                Toast.makeText(SetupProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                new MaterialDialog.Builder(SetupProfileActivity.this)
                        .title("Transits")
                        .titleGravity(GravityEnum.CENTER)
                        .items(transits)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                register_transit_name.setText(text);
                                dialog.dismiss();
                            }

                        })
                        .show();
            }
        });
        button3.setOnClickListener(view -> {
            // Each field must be non-empty; no other check is made on the values.
            if (!register_email.getText().toString().isEmpty() && !register_name.getText().toString().isEmpty() && !register_mobile.getText().toString().isEmpty() && !register_transit_name.getText().toString().isEmpty()) {
                // The uid is read before the async token call and captured for the User.
                String uid = FirebaseAuth.getInstance().getUid();
                // getIdToken(true) forces a refresh from the server, so the claims reflect the
                // current state rather than a cached token.
                FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                    @Override
                    public void onSuccess(GetTokenResult getTokenResult) {
                        // The transit name is saved as soon as the token arrives, before the User
                        // push has succeeded.
                        PreferenceManager.getDefaultSharedPreferences(SetupProfileActivity.this).edit().putString("transitName", register_transit_name.getText().toString()).apply();

                        // qrpay holds the string form of the token's "key" custom claim.
                        qrpay = getTokenResult.getClaims().get("key").toString();

                        User user = new User();
                        user.setUid(uid);
                        user.setEmail(register_email.getText().toString());
                        user.setPhone(register_mobile.getText().toString());
                        user.setFullName(register_name.getText().toString());
                        user.setQrpay(qrpay);
                        // Every profile created here gets the type "afcs".
                        user.setType("afcs");
                        user.push().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // The pushed User becomes the shared instance before
                                    // HomeActivity starts; NEW_TASK plus CLEAR_TASK removes this
                                    // screen and anything below it from the back stack.
                                    User.setInstance(user);
                                    startActivity(new Intent(SetupProfileActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                } else {
                                    // If the push fails, the user stays on this screen and sees
                                    // the error message.
                                    task.getException().printStackTrace();
                                    Toast.makeText(SetupProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).addOnFailureListener(e -> Toast.makeText(SetupProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
            } else {
                Toast.makeText(SetupProfileActivity.this, "Please complete all the fields", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
