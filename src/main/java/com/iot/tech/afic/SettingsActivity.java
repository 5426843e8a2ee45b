/*
 * Shows a three-row settings list and lets the user edit each row: row 0 opens the trip profile
 * screen, row 1 edits the landmark radius, and row 2 chooses between camera and hardware scanner.
 * onResume rebuilds the rows from the default SharedPreferences. The click handlers write each new
 * value back under the same keys ("radiusLandmark", "bCodePurpose"), update the row in memory and
 * refresh the adapter, so list positions and preference keys must stay in step. A background task
 * can replace every stored stop in the local database. When it finishes it dismisses the loading
 * dialog built by setProgressDialog, so that dialog has to be shown first.
 */
package com.iot.tech.afic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.iot.tech.afic.adapters.SettingsAdapter;
import com.iot.tech.afic.database.LocalDb;
import com.iot.tech.afic.model.Settings;
import com.iot.tech.afic.model.Stops;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInRightAnimator;

/**
 * The adapter is built with this activity as its listener, so row clicks arrive at
 * onClickSettingsItem with the row position.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsAdapter.AdapterEventListener {
    SettingsAdapter settingsAdapter;
    RecyclerView rvSettings;
    List<Settings> settingsArrayList;
    List<Stops> stopsList;
    /**
     * Labels offered in the scanner dialog; the chosen label string itself is stored under
     * "bCodePurpose", and "Camera" is also the default read in onResume.
     */
    private static final String[] bcodePurposes = new String[]{"Camera", "Hardware Scanner"};
    FirebaseFirestore db;
    LocalDb localDb;
    SaveToDB saveToDB;
    /**
     * Loading dialog created by setProgressDialog and dismissed by SaveToDB.onPostExecute; it
     * stays null until setProgressDialog has run.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvSettings = findViewById(R.id.rvSettings);
        settingsArrayList = new ArrayList<>();
        localDb = LocalDb.getLocalDb(this);
        db = FirebaseFirestore.getInstance();
        settingsAdapter = new SettingsAdapter(this);
        stopsList = new ArrayList<>();
        rvSettings.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSettings.setAdapter(settingsAdapter);
        rvSettings.setLayoutManager(linearLayoutManager);
        // Rows that are added slide in from the right over 300 ms.
        FadeInRightAnimator fadeInRightAnimator = new FadeInRightAnimator();
        fadeInRightAnimator.setAddDuration(300);
        rvSettings.setItemAnimator(fadeInRightAnimator);
        // The divider follows the layout manager's vertical orientation, so a line is drawn
        // between rows.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                rvSettings.getContext(),
                linearLayoutManager.getOrientation()
        );
        rvSettings.addItemDecoration(mDividerItemDecoration);

    }

    /**
     * Builds a cancelable "Loading ..." dialog in code: a centred horizontal row holding an
     * indeterminate spinner and a 20sp black label, with 30 px padding around the row and between
     * spinner and text. The result is kept in the dialog field so a later step can dismiss it.
     */
    public void setProgressDialog() {

        int llPadding = 30;
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(llPadding, llPadding, llPadding, llPadding);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, llPadding, 0);
        progressBar.setLayoutParams(llParam);

        // The label gets its own params instance; the spinner keeps the earlier one.
        llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(this);
        tvText.setText("Loading ...");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);

        ll.addView(progressBar);
        ll.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setCancelable(true);
        builder.setView(ll);

        dialog = builder.create();
        dialog.show();
        // The window attributes are changed only after show(), once the dialog window exists;
        // wrapping width and height shrinks the dialog to the spinner-and-text row instead of the
        // default dialog width.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared and rebuilt on every resume, so returning to the screen doesn't
        // append the three rows again and shows the current preference values.
        if (settingsArrayList.size() > 0) {
            settingsArrayList.clear();
        }
        // The order of rows here fixes the positions handled in onClickSettingsItem: 0 trip
        // profile, 1 radius, 2 scanner. The trip profile row has an empty value.
        Settings settings = new Settings("Set Trip Profile", "");
        settingsArrayList.add(settings);
        // The radius is kept as a string; "500" is shown while nothing has been saved.
        Settings settingsLandmark = new Settings("Set Minimum Radius of Landmark",
                PreferenceManager.getDefaultSharedPreferences(this).getString("radiusLandmark",
                        "500"));
        settingsArrayList.add(settingsLandmark);
        Settings settingsBCode = new Settings("Set Scanner", PreferenceManager
                .getDefaultSharedPreferences(this).getString("bCodePurpose", "Camera"));
        settingsArrayList.add(settingsBCode);
        settingsAdapter.setSettingsList(settingsArrayList);
    }

    /**
     * Handles a row click by position; positions other than 0 to 2 do nothing.
     */
    @Override
    public void onClickSettingsItem(int position) {
        if (position == 0) {
            startActivity(new Intent(this, TripProfileActivity.class));
        } else if (position == 1) {
            EditText editText = new EditText(this);
            // Number keypad with a decimal point allowed (e.g. "250.5"), prefilled with the saved
            // radius or "500".
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editText.setText(PreferenceManager
                    .getDefaultSharedPreferences(this).getString("radiusLandmark",
                            "500"));
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("Set Radius")
                    .setContentText("Default minimum radius of current location to landmark. (In meters)")
                    .setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // An empty field saves nothing and keeps the dialog open. Otherwise
                            // the text goes into row 1, the list redraws, and the preference is
                            // written with apply(), which persists in the background.
                            if (!editText.getText().toString().isEmpty()) {
                                settingsArrayList.get(position).setValue(editText.getText().toString());
                                settingsAdapter.notifyDataSetChanged();
                                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                                        .putString("radiusLandmark", editText.getText()
                                                .toString()).apply();
                                sDialog.dismissWithAnimation();
                            }
                        }
                    });
            // The content text can only be reshaped once the dialog is shown, because its view is
            // looked up by R.id.content_text. It is centred where text alignment exists (API 17+)
            // and given four lines, so the long description wraps instead of being cut to one
            // line.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    TextView contentText = dialog.findViewById(R.id.content_text);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        contentText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    contentText.setSingleLine(false);
                    contentText.setMaxLines(10);
                    contentText.setLines(4);
                }
            });
            // The EditText sits in the dialog's custom view area, below the description.
            dialog.setCustomView(editText);
            dialog.show();
        } else if (position == 2) {
            // The scanner choice uses a plain list with no confirm step: tapping an item stores
            // its label and updates row 2 at once.
            new MaterialDialog.Builder(this)
                    .title("SET SCANNER")
                    .titleGravity(GravityEnum.CENTER)
                    .items(bcodePurposes)
                    .itemsGravity(GravityEnum.CENTER)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            //store the chosen scanner
                            PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                                    .putString("bCodePurpose", text.toString()).apply();
                            settingsArrayList.get(position).setValue(text.toString());
                            settingsAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }

                    })
                    .show();
        }
    }

    /**
     * The action bar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a background thread, deletes every stored stop and then inserts a copy of each stop it
     * was given. onPostExecute dismisses the dialog field, so setProgressDialog must have run
     * before execute.
     */
    private class SaveToDB extends AsyncTask<Void, Void, Boolean> {
        List<Stops> listOfStops;
        Context context;

        public SaveToDB(List<Stops> listOfStops, Context context) {
            this.listOfStops = listOfStops;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            //delete all stops before inserting the new ones
            localDb.customerDao().deleteAllStops();
            for (int i = 0; i < listOfStops.size(); i++) {
                // A new Stops is built for each entry rather than inserting the given object, so
                // only km, landmark, lng and lat are carried over and other fields keep their
                // defaults.
                Stops stops = new Stops();
                stops.setKm(listOfStops.get(i).getKm());
                stops.setLandmark(listOfStops.get(i).getLandmark());
                stops.setLng(listOfStops.get(i).getLng());
                stops.setLat(listOfStops.get(i).getLat());

                localDb.customerDao().insertBusStops(stops);
            }
            // Always returns true; onPostExecute does not read the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bol) {
            super.onPostExecute(bol);
            // Runs on the main thread after all inserts, closes the loading dialog and confirms
            // with a toast.
            dialog.dismiss();
            Toast.makeText(SettingsActivity.this, "Inserted Successfully", Toast.LENGTH_SHORT).show();
        }
    }
}
