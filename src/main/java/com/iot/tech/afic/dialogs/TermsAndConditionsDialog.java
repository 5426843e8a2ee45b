/*
 * Shows a modal terms-of-use dialog built from a layout that holds a checkbox and one button whose
 * label follows that checkbox. Each click on the checkbox relabels the button ACCEPT or DECLINE
 * and stores the new checked state under key_terms_accepted through SharedPref, so the saved
 * answer is whatever the box showed last.
 */
package com.iot.tech.afic.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.iot.tech.afic.R;
import com.iot.tech.afic.utils.SharedPref;

public class TermsAndConditionsDialog extends DialogFragment{
    
    AlertDialog.Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_terms_and_conditions, null);
        builder.setView(view)
                .setTitle("Terms of Use and Privacy Policy")
                .setPositiveButton("DECLINE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPref.getprefBoolean(getActivity(), "key_terms_accepted", false);
                    }
                });
        // Turns off dismissal by back press and by touching outside, so the button is the only way
        // to close the dialog.
        setCancelable(false);

        // The dialog is created here, but its button is only fetched inside the click listener,
        // which can run only while the dialog is showing; getButton returns null before the dialog
        // is shown.
        final AlertDialog alertDialog = builder.create();
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_accepted);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox) v).isChecked()){
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("ACCEPT");
                    SharedPref.setprefBoolean(getActivity(), "key_terms_accepted", checkBox.isChecked());
                }else {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("DECLINE");
                    SharedPref.setprefBoolean(getActivity(), "key_terms_accepted", checkBox.isChecked());
                }
            }
        });
        // Create the AlertDialog object and return it
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
