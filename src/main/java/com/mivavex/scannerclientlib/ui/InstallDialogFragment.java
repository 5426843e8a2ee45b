/*
 * Shows the scanner install prompt as a dialog fragment with Install and Cancel buttons, passing
 * each choice to an InstallDialogListener supplied by the caller. The listener lives only in a
 * field, so after the fragment is recreated it must be set again. Until then, a button tap reaches
 * no listener.
 */
package com.mivavex.scannerclientlib.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.mivavex.scannerclientlib.R;

public class InstallDialogFragment extends AppCompatDialogFragment {

    private InstallDialogListener listener;

    /**
     * No arguments bundle is used; the listener is passed separately through setListener.
     */
    public static InstallDialogFragment newInstance() {
        return new InstallDialogFragment();
    }

    public void setListener(InstallDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Title, message and Install label come from the library's string resources; Cancel uses
        // the platform's own string.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.install_dialog_title)
                .setMessage(R.string.install_dialog_message)
                .setPositiveButton(R.string.install_dialog_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The explicit dismiss runs only when a listener is set; an AlertDialog
                        // also closes itself after any button click.
                        if (listener != null) {
                            listener.onInstall();
                            InstallDialogFragment.this.dismiss();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onCancel();
                                    InstallDialogFragment.this.dismiss();
                                }
                            }
                        }).create();
    }

    public interface InstallDialogListener {
        void onInstall();

        void onCancel();
    }
}
