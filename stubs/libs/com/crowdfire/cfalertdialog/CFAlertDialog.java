// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog): the builder hands on to an AppCompat
// AlertDialog whose content is the header layout, the title and the message; each added button
// becomes the AlertDialog button of its action style, in the given colours. The alert style and
// the centred button alignment are the AlertDialog's own.
package com.crowdfire.cfalertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real library, whose show() returns its own dialog class, this stub builds and returns
 * an AppCompat AlertDialog.
 */
public final class CFAlertDialog {

    public enum CFAlertStyle { ALERT }

    public enum CFAlertActionAlignment { CENTER }

    public enum CFAlertActionStyle {
        NEGATIVE(DialogInterface.BUTTON_NEGATIVE);

        final int which;

        CFAlertActionStyle(int which) {
            this.which = which;
        }
    }

    private CFAlertDialog() {
    }

    private static class Action {
        final String text;
        final int textColor;
        final int backgroundColor;
        final int which;
        final DialogInterface.OnClickListener listener;

        Action(String text, int textColor, int backgroundColor, int which, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.which = which;
            this.listener = listener;
        }
    }

    public static class Builder {

        private final Context context;
        private final List<Action> actions = new ArrayList<>();
        private int headerLayout;
        private CharSequence title;
        private CharSequence message;
        private int textGravity = Gravity.START;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The style argument is ignored here, while the real builder uses it to choose between
         * alert, notification and bottom-sheet layouts.
         */
        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setHeaderView(int layoutResId) {
            headerLayout = layoutResId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageResId) {
            return setMessage(context.getString(messageResId));
        }

        public Builder setTextGravity(int gravity) {
            textGravity = gravity;
            return this;
        }

        /**
         * The alignment argument is ignored in this stub; the real library uses it to place the
         * button.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            actions.add(new Action(text, textColor, backgroundColor, style.which, listener));
            return this;
        }

        public AlertDialog show() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (headerLayout != 0) {
                content.addView(LayoutInflater.from(context).inflate(headerLayout, content, false));
            }
            addText(content, title, 20);
            addText(content, message, 16);
            AlertDialog dialog = new AlertDialog.Builder(context).setView(content).create();
            for (Action action : actions) {
                // An AlertDialog has one slot per button kind, so a second action with the same
                // style replaces the first here, unlike the real dialog.
                dialog.setButton(action.which, action.text, action.listener);
            }
            dialog.show();
            for (Action action : actions) {
                Button button = dialog.getButton(action.which);
                button.setTextColor(action.textColor);
                button.setBackgroundColor(action.backgroundColor);
            }
            return dialog;
        }

        private void addText(LinearLayout content, CharSequence text, float sizeSp) {
            if (text == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setGravity(textGravity);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
