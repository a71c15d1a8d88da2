/*
 * Builds and shows a two-button alert dialog on the given activity, passes each button press to an
 * optional callback and then dismisses the dialog.
 */
package com.bellelor.mos.kfc.preorder.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogUtil {
    
    /**
     * The callback may be null, and then either button only closes the dialog. When isCancelable
     * is true, back or outside taps close it without running either callback.
     */
    public static void makeDialog(Activity context,String title,String message,String positiveText, String negativeText,final OnClickFace click,boolean isCancelable){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(click!=null){
                    click.onPositiveClick();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(click!=null){
                    click.onNegativeClick();
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(isCancelable);
        builder.show();
    }
}
