/*
 * Settings dialog for a bus. It prefills four fields with the bus number, plate number, route and
 * IMEI given to the constructor. On confirm it either warns with a toast, or dismisses itself and
 * hands all four current field values to the AdapterEventListener. Bus number, plate number and
 * route must be non-empty; the IMEI may be left blank.
 */
package com.iot.tech.afic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CustomDialogSettingsClass extends Dialog {
    Context context;

    AdapterEventListener listener;

    EditText etxtBusNumber, etxtPlateNumber, etxtRoute, etxtIMEI;

    Button btnConfirm;

    String busNumber, plateNumber, route, imei;

    public CustomDialogSettingsClass(Context context, AdapterEventListener listener, String busNumber, String plateNumber, String route, String imei) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.busNumber = busNumber;
        this.plateNumber = plateNumber;
        this.route = route;
        this.imei = imei;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_settings);

        etxtBusNumber = findViewById(R.id.etxtBusNumber);
        etxtPlateNumber  = findViewById(R.id.etxtPlateNumber);
        etxtRoute = findViewById(R.id.etxtRoute);
        etxtIMEI = findViewById(R.id.etxtIMEI);
        btnConfirm = findViewById(R.id.btnConfirm);

        etxtBusNumber.setText(busNumber);
        etxtIMEI.setText(imei);
        etxtPlateNumber.setText(plateNumber);
        etxtRoute.setText(route);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty only tests for zero length, so a field of spaces passes, and
                // values are passed on untrimmed. When validation fails, the dialog stays open for
                // correction.
                if(TextUtils.isEmpty(etxtBusNumber.getText().toString()) || TextUtils.isEmpty(etxtPlateNumber.getText().toString()) || TextUtils.isEmpty(etxtRoute.getText().toString())) {
                    Toast.makeText(context, "Please enter all the fields!", Toast.LENGTH_SHORT).show();
                }else{
                    // The listener gets the edited field text, not the values passed to the
                    // constructor.
                    dismiss();
                    listener.onClickButton(etxtBusNumber.getText().toString(), etxtPlateNumber.getText().toString(), etxtRoute.getText().toString(), etxtIMEI.getText().toString());
                }
            }
        });


    }

    /**
     * Receives the four confirmed values in the order bus number, plate number, route, IMEI.
     */
    public interface AdapterEventListener{

        public void onClickButton(String busNumber, String plateNumber, String route, String imei);
    }
}
