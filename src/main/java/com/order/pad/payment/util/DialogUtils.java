/*
 * Static helpers that build and immediately show an OK message dialog, a selectable list dialog,
 * or a titled date picker.
 */
package com.order.pad.payment.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static void showMsgDialog(Context context, String title, String message) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(title);
        dlg.setMessage(message);
        // The empty listener only adds an OK button; pressing it dismisses the dialog by default.
        dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dlg.show();
    }

    public static void showListDialog(Context context, String title, String items[], DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(title);
        // Tapping an item calls onClick with that item's index and dismisses the dialog.
        dlg.setItems(items, onClick);
        dlg.show();
    }

    public static void showDatePickerDialog(Context context, String title, DatePickerDialog.OnDateSetListener onDateSet, int year, int month, int day) {
        // month is zero-based, as in Calendar, so January is 0.
        DatePickerDialog dialog = new DatePickerDialog(context, onDateSet, year, month, day);
        dialog.setTitle(title);
        dialog.show();

    }

}
