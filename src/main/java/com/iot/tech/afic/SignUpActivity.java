/*
 * Runs a two-step phone sign-up. The user enters a number and Auth.signUp(number) sends an OTP;
 * then Auth.signUp(number, otp) checks the six-digit code and opens SetupProfileActivity as a new
 * task. Two LiveData flags drive the screen: otpSent switches between phone entry and OTP entry,
 * and inProgress shows the spinner and disables both buttons while a request runs. The action
 * button first requires the stored terms flag; until it is set, the terms dialog is shown instead.
 * The number read by request() is kept and reused for verification and resend.
 */
package com.iot.tech.afic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.snackbar.Snackbar;
import com.iot.tech.afic.dialogs.TermsAndConditionsDialog;
import com.iot.tech.afic.tasks.Auth;
import com.iot.tech.afic.utils.SharedPref;

import java.util.Locale;

public class SignUpActivity extends AppCompatActivity {
    /**
     * False until a send request succeeds; each change rebuilds the screen through its observer.
     */
    private MutableLiveData<Boolean> otpSent;
    private MutableLiveData<Boolean> inProgress;
    /**
     * number is read from the phone field by request(); verification reuses it even though the
     * phone field is hidden by then.
     */
    private String number,numberGet ="";

    private CoordinatorLayout root;
    private TextView message;
    private EditText phone;
    private EditText OTP;
    private ProgressBar progress;
    private Button resend, action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportActionBar().hide();
        root = findViewById(R.id.root);
        message = findViewById(R.id.message);
        phone = findViewById(R.id.phone);
        OTP = findViewById(R.id.otp);
        progress = findViewById(R.id.progress);
        action = findViewById(R.id.action);
        resend = findViewById(R.id.resend);
        resend.setOnClickListener(v -> request());

        otpSent = new MutableLiveData<>();
        inProgress = new MutableLiveData<>();

        otpSent.setValue(false);
        inProgress.setValue(false);

        phone.setText(numberGet);

        // Also runs for the initial false value once the activity starts, so the first layout and
        // the first action listener are set here.
        otpSent.observe(this, sent -> {
            if (sent) {
                message.setText(String.format(Locale.getDefault(), "OTP has been sent to\n%s", number));
            }
            action.setText(sent ? "Verify OTP" : "Sign Up");

            phone.setVisibility(sent ? View.GONE : View.VISIBLE);
            message.setVisibility(sent ? View.VISIBLE : View.GONE);
            OTP.setVisibility(sent ? View.VISIBLE : View.GONE);
            resend.setVisibility(sent ? View.VISIBLE : View.GONE);

            // The click listener is replaced on each otpSent change and captures that value of
            // sent, rather than reading the LiveData on each click.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Terms acceptance is checked on every tap; while the stored flag is false,
                    // the dialog opens and no request is sent.
                    boolean accepted = SharedPref.getprefBoolean(SignUpActivity.this, "key_terms_accepted", false);
                    if (accepted) {
                        action(sent);
                    } else {
                        new TermsAndConditionsDialog().show(getFragmentManager(), TermsAndConditionsDialog.class.getSimpleName());
                    }
                }
            });
        });

        inProgress.observe(this, busy -> {
            progress.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
            action.setEnabled(!busy);
            resend.setEnabled(!busy);
        });

        View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
            // Only the key-down of ENTER is handled; other keys and the key-up fall through to the
            // default handling.
            if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            if (v.getId() == R.id.phone) {
                if (otpSent != null && otpSent.getValue() != null && otpSent.getValue()) { // if OTP has been sent, then just focus OTP if enter has been pressed
                    OTP.requestFocus();
                } else { // else start sign up
                    action(false);
                }
            } else {
                action(true); // user pressed ENTER while typing OTP
            }
            // Consumes ENTER, so the field doesn't also act on the key itself.
            return true;
        };
        OTP.setOnKeyListener(onKeyListener);
        phone.setOnKeyListener(onKeyListener);
    }

    /**
     * Sends or verifies depending on the flag; the ENTER shortcut calls this directly, without the
     * terms check the button does.
     */
    final void action(boolean otpSent){
        if(otpSent){
            String otp = OTP.getText().toString();
            // Only the length is checked; for example "12345" is rejected locally, with no network
            // call.
            if(otp.length() != 6){
                OTP.setError("Please enter the 6-Digit OTP");
                return;
            }
            inProgress.setValue(true);
            Auth.signUp(number, otp).addOnCompleteListener(task -> {
                inProgress.setValue(false);
                // Success also needs a non-null result; otherwise the exception message is shown,
                // or a generic message when there is no exception.
                if (task.isSuccessful() && task.getResult() != null) {
                    startActivity(new Intent(SignUpActivity.this, SetupProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else if (task.getException() != null) {
                    task.getException().printStackTrace();
                    Snackbar.make(root, task.getException().getMessage() != null ? task.getException().getMessage() : "Unknown Error", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(root, "Authentication Failed", Snackbar.LENGTH_LONG).show();

                }
            });
        }else{
            request();
        }
    }

    /**
     * Also used by the resend button, which is visible only after an OTP was sent; it reads the
     * phone field again, so a resend uses the text still held there.
     */
    private void request(){
        number = phone.getText().toString();
        if(number.isEmpty()) {
            phone.setError("Required");
            return;
        }
        inProgress.setValue(true);
        Auth.signUp(number).addOnCompleteListener(task -> {
            inProgress.setValue(false);
            // A failed send sets otpSent to false and returns to phone entry; a successful resend
            // sets true again and rebuilds the same OTP view.
            otpSent.setValue(task.isSuccessful());
            if(task.getException() != null){
                Snackbar.make(root, task.getException().getMessage() != null ? task.getException().getMessage() : "Unknown Error", Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
