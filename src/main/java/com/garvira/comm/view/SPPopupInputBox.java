/*
 * Shows a modal AlertDialog with a title and one prefilled EditText, and reports the result
 * through the callback.
 */
package com.garvira.comm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

// 输入对话框：标题加一个输入框，确定回报输入的文字，取消回报 isCancel
public class SPPopupInputBox {
    public interface SPInputBoxCallback {
        void OnInputBoxText(String text, boolean isCancel);
    }

    public static void inputBox(Context context, String title, String text, final SPInputBoxCallback callback) {
        final EditText edit = new EditText(context);
        edit.setText(text);
        // setCancelable(false) keeps back presses and outside taps from closing it, leaving the
        // two buttons to report: OK passes the edited text, which may be empty, and cancel passes
        // an empty string with isCancel true.
        new AlertDialog.Builder(context).setTitle(title).setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.OnInputBoxText(edit.getText().toString(), false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.OnInputBoxText("", true);
                    }
                })
                .setCancelable(false).show();
    }
}
