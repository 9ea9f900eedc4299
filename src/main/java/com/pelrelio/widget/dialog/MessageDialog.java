/*
 * Builds one Dialog from the dialog_message layout and looks its views up once in the constructor.
 * The setters only fill those views and store listeners, and show runs init first so empty
 * sections are hidden. The positive button dismisses the dialog, which does not fire the cancel
 * listener, and then calls ConfirmListener. The negative button calls cancel, so it reaches
 * DialogCancelListener by the same path as the back key or a touch outside the dialog.
 */
package com.pelrelio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelio.R;

import java.util.regex.Pattern;

/**
 * The app's message dialog: a title, a message, an optional one-line input and a positive and a
 * negative button. The setters return the dialog so calls can be chained; a button hides the
 * dialog and then tells its listener. The negative button shows only once it is set.
 */
public class MessageDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView titleText;
    private final TextView messageText;
    private final EditText inputEdit;
    private final TextView inputTipText;
    private final TextView positiveButton;
    private final TextView negativeButton;

    /**
     * Either listener may stay null; the click and cancel handlers check for null before calling.
     */
    private ConfirmListener confirmListener;
    private DialogCancelListener cancelListener;

    public MessageDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // This has to come before setContentView, because Android refuses to request a window
        // feature once the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        titleText = dialog.findViewById(R.id.tv_dialog_title);
        messageText = dialog.findViewById(R.id.tv_dialog_message);
        inputEdit = dialog.findViewById(R.id.et_dialog_input);
        inputTipText = dialog.findViewById(R.id.tv_dialog_input_tip);
        positiveButton = dialog.findViewById(R.id.btn_dialog_positive);
        negativeButton = dialog.findViewById(R.id.btn_dialog_negative);
        positiveButton.setText(R.string.confirm);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs after the dialog is dismissed, but getInputText still reads
                // the input, because the views are held in fields.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public MessageDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public MessageDialog setTitle(String title) {
        titleText.setText(title);
        // Made visible again because init may have hidden the title on an earlier show.
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setMessage(int messageRes) {
        messageText.setText(messageRes);
        messageText.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setPositiveButton(int textRes, ConfirmListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    /**
     * A null text keeps the default "confirm".
     */
    public MessageDialog setPositiveButton(String text, ConfirmListener listener) {
        if (text != null) {
            positiveButton.setText(text);
        }
        confirmListener = listener;
        return this;
    }

    public MessageDialog setNegativeButton(int textRes, DialogCancelListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    /**
     * A null text keeps the default "cancel".
     */
    public MessageDialog setNegativeButton(String text, DialogCancelListener listener) {
        negativeButton.setText(text != null ? text : context.getString(R.string.cancel));
        negativeButton.setVisibility(View.VISIBLE);
        cancelListener = listener;
        return this;
    }

    /**
     * Shows or hides the input; hintRes is the hint shown while it is empty.
     */
    public MessageDialog showInput(boolean show, int hintRes) {
        inputEdit.setVisibility(show ? View.VISIBLE : View.GONE);
        // The hint is set even when the input is hidden, so it is already in place if a later call
        // shows the input.
        inputEdit.setHint(hintRes);
        return this;
    }

    /**
     * Shows or hides the input, limits it to maxLength characters and refuses the characters the
     * forbiddenRegex character class matches, showing tip when one is typed.
     */
    public MessageDialog setInputConfig(boolean show, final String tip, int maxLength, String hint, String forbiddenRegex) {
        inputEdit.setVisibility(show ? View.VISIBLE : View.GONE);
        inputEdit.setHint(hint);
        // Compiled once, when the config is set, not on each keystroke. A bad pattern throws here,
        // after the visibility and hint have already changed.
        final Pattern forbidden = Pattern.compile(forbiddenRegex);
        InputFilter characterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder allowed = new StringBuilder();
                // Each character is tested on its own with matches(), which requires the whole
                // one-character string to match.
                for (int i = start; i < end; i++) {
                    String character = String.valueOf(source.charAt(i));
                    if (!forbidden.matcher(character).matches()) {
                        allowed.append(character);
                    }
                }
                // Returning null tells the framework to keep the typed text unchanged; this is the
                // common case, where nothing was removed.
                if (allowed.length() == end - start) {
                    return null;
                }
                // Example with regex [#]: pasting a#b keeps ab, and 2 is not equal to 3, so the
                // tip appears and ab replaces the paste.
                inputTipText.setText(tip);
                inputTipText.setVisibility(View.VISIBLE);
                return allowed.toString();
            }
        };
        // Filters run in array order, so the length cap counts the text after forbidden characters
        // are stripped. setFilters also replaces any filters left from an earlier call.
        inputEdit.setFilters(new InputFilter[]{characterFilter, new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public MessageDialog setInputText(String text) {
        inputEdit.setText(text);
        // Moves the cursor after the inserted text, so typing continues at the end.
        inputEdit.setSelection(inputEdit.getText().length());
        return this;
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    /**
     * Hides the title and the message when nothing was set for them; show calls it too.
     */
    public void init() {
        // An empty string counts as unset, so after setTitle("") the title still ends up hidden.
        if (titleText.getText().length() == 0) {
            titleText.setVisibility(View.GONE);
        }
        if (messageText.getText().length() == 0) {
            messageText.setVisibility(View.GONE);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        // Runs init on every show, so a title or message emptied between shows is hidden again.
        init();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
