/*
 * Builds and shows AlertDialogs: message dialogs with optional OK and Cancel buttons, a list
 * picker and a text-entry prompt, reporting results through listener callbacks. Resource-id
 * overloads resolve their strings and delegate to the string-based createDialog, which holds the
 * shared building rules.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tordaren.uitoolkit2.OnDialogQueryResult;

import uk.co.syrodex.myschoolapp.app.R;

public class DialogUtils {

    public static void showDialog(Context context, int titleSrcID, int msgSrcID) {
        // A null listener still gives an OK button; clicking it simply closes the dialog.
        showDialog(context, titleSrcID, msgSrcID, null);
    }

    public static void showDialog(Context context, String title, String msg, String buttonOkString, final DialogInterface.OnClickListener okListener) {
        AlertDialog dlg = createDialog(context, title, msg, buttonOkString, okListener, null, null);
        dlg.show();
    }

    public static void showDialog(Context context, int titleSrcID, int msgSrcID, final DialogInterface.OnClickListener okListener) {
        // Cancel id 0 means no negative button, so OK is the only way out.
        AlertDialog dlg = createDialog(context, titleSrcID, msgSrcID, R.string.ok, okListener, 0, null);
        dlg.show();
    }

    public static AlertDialog createDialog(Context context, int titleSrcID, int msgSrcID, int okButtonSrcID, final DialogInterface.OnClickListener okListener, int cancelButtonSrcID, final DialogInterface.OnClickListener cancelListener) {
        // Any id of 0 or below is treated as absent and becomes null, which makes createDialog
        // leave that element out.
        String title = titleSrcID > 0 ? context.getString(titleSrcID) : null;
        String msg = msgSrcID > 0 ? context.getString(msgSrcID) : null;
        String okButtonString = okButtonSrcID > 0 ? context.getString(okButtonSrcID) : null;
        String cancelButtonString = cancelButtonSrcID > 0 ? context.getString(cancelButtonSrcID) : null;
        return createDialog(context, title, msg, okButtonString, okListener, cancelButtonString, cancelListener);
    }

    public static AlertDialog createDialog(Context context, String title, String msg, String okButtonString, final DialogInterface.OnClickListener okListener, String cancelButtonString, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        // Back presses and outside taps do not dismiss, so callers must supply at least one button
        // string or the user cannot close the dialog.
        bld.setCancelable(false);
        if (title != null)
            bld.setTitle(title);
        if (msg != null)
            bld.setMessage(msg);
        if (okButtonString != null)
            bld.setPositiveButton(okButtonString, okListener);
        if (cancelButtonString != null)
            bld.setNegativeButton(cancelButtonString, cancelListener);
        return bld.create();
    }

    public static void selectDialog(Context context, String title, String buttons[], final OnClickSelectDialog listener) {

        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setTitle(title);
        // Tapping an item closes the dialog and passes its zero-based index; the option string is
        // always null here.
        bld.setItems(buttons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onClickSelectDialog(which,null);
            }
        });
        AlertDialog dialog = bld.create();
        dialog.show();

    }

    /**
     * title is shown as the dialog's message, and skipped when null or empty.
     */
    public static void showPinDialog(Context context, String title, String hint, int maxLen, final OnDialogQueryResult listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Check if the title was supplied
        if (!TextUtils.isEmpty(title))
            dialogBuilder.setMessage(title);

        // Create input item
        final ViewGroup inputVg = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.part_edit, null);
        // The hint is set only when the inflated layout and its edit field are both found.
        if (inputVg != null) {
            EditText tv = inputVg.findViewById(R.id.dlg_edit);
            if (tv != null)
                tv.setHint(hint);
        }

        dialogBuilder.setView(inputVg);

        dialogBuilder.setPositiveButton(R.string.continue_str, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The text is read at click time, so on Continue the listener gets what the user
                // typed, possibly an empty string.
                EditText tv = inputVg.findViewById(R.id.dlg_edit);
                String input = tv.getText().toString();
                if (listener != null)
                    listener.OnDialogResult(true, input);
            }
        });
        dialogBuilder.setNegativeButton(R.string.query_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel reports false with null input; dismissing with back calls neither button
                // listener, since this dialog stays cancelable.
                if (listener != null)
                    listener.OnDialogResult(false, null);
            }
        });
        AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }

}
