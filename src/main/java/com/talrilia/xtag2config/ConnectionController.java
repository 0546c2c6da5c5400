/*
 * Extends the library Updater to drive the remote configuration dialogs on whichever activity the
 * application reports as current. The Updater calls the on* hooks: onConnectRequested either shows
 * an error when no unit is connected or builds connectDialog, and the status hooks rewrite that
 * dialog's message through showMessage. onConnectionClosed dismisses and drops the dialog, so
 * status messages arriving afterwards find it null and UpdateDialogMessageTask ignores them.
 */
package com.talrilia.xtag2config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talrilia.xtaglib.DeviceCodeUtil;
import com.talrilia.xtaglib.update.Updater;

public class ConnectionController extends Updater {

    /**
     * Set only by onConnectRequested and cleared by onConnectionClosed; read on the UI thread by
     * UpdateDialogMessageTask.
     */
    ProgressDialog connectDialog = null;

    public ConnectionController(Context context, DeviceScanner scanner) {
        super(context, scanner);
    }

    protected XTagApplication getApp()
    {
        return (XTagApplication) context.getApplicationContext();
    }

    /**
     * Hands the text to the current activity's UI thread, where dialog views may be changed;
     * getCurrentActivity must not be null here or the call throws NullPointerException.
     */
    public void showMessage(final String message)
    {
        getApp().getCurrentActivity().runOnUiThread(new UpdateDialogMessageTask(this, message));
    }

    @Override
    protected void onOperatorConnected() {
        // The device code from DeviceCodeUtil fills the string's format argument.
        showMessage(context.getString(
            ResourceIds.cfg_operator_connected,

            DeviceCodeUtil.getDeviceCode(context, true)));

    }

    @Override
    protected void onWaitingForOperator() {
        showMessage(context.getString(
                ResourceIds.cfg_server_waiting_operator,

                DeviceCodeUtil.getDeviceCode(context, true)));

    }

    @Override
    protected void onConnectRequested() {
        if (!getApp().getDeviceScanner().isConnected())
        {
            AlertDialog dlgError = new AlertDialog.Builder(getApp().getCurrentActivity()).setTitle(
                      context.getResources().getString(ResourceIds.title_error))
                      .setMessage(context.getString(ResourceIds.xtag_not_connected_error))
                      .setPositiveButton(
                              context.getString(ResourceIds.ok),
                              new DismissDialogListener(this)).create();
            dlgError.show();
        }
        else
        {
            connectDialog = new ProgressDialog(getApp().getCurrentActivity());
            connectDialog.setTitle(context.getString(ResourceIds.cfg_server_remoteconn));
            // Not cancelable by back or outside taps, so apart from onConnectionClosed the only
            // way out is the Cancel button, which calls cancelConnection.
            connectDialog.setCancelable(false);
            connectDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelConnectListener(this));

            showMessage(context.getString(ResourceIds.cfg_server_connecting, DeviceCodeUtil.getDeviceCode(context, true)));

            connectDialog.show();
        }
    }

    @Override
    protected void onConnectionClosed() {
        // The isShowing check skips dismiss when the dialog is already closed.
        if (connectDialog != null && connectDialog.isShowing())
        {
            connectDialog.dismiss();
        }

        connectDialog = null;
    }

}
