/*
 * Wraps android.app.AlertDialog: builder g gathers settings, and l() creates and shows the dialog,
 * then routes each button press through press, which runs the callback and dismisses unless
 * dismissal is off or the callback called c().
 */
package b.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for an unserved dialog library, on android.app.AlertDialog. a_2.g is its builder:
 * j/k title, e message, g content view, i/h positive/negative text, a whether a press dismisses,
 * d/c positive/negative callback, l show. On the dialog, a() dismisses and c() keeps it open
 * after the press that called it.
 */
public class a_2 {

    public interface Callback {
        void onClick(a_2 dialog);
    }

    private final AlertDialog dialog;
    private final boolean autoDismiss;
    private boolean keepOpen;

    private a_2(AlertDialog dialog, boolean autoDismiss) {
        this.dialog = dialog;
        this.autoDismiss = autoDismiss;
    }

    public void a() {
        dialog.dismiss();
    }

    public void c() {
        keepOpen = true;
    }

    private void press(Callback callback) {
        keepOpen = !autoDismiss;
        if (callback != null) {
            callback.onClick(this);
        }
        if (!keepOpen) {
            dialog.dismiss();
        }
    }

    public static class g {
        private final AlertDialog.Builder builder;
        private boolean autoDismiss = true;
        private Callback positive;
        private Callback negative;

        public g(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public g j(int title) {
            builder.setTitle(title);
            return this;
        }

        public g k(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public g e(int message) {
            builder.setMessage(message);
            return this;
        }

        public g g(View view) {
            builder.setView(view);
            return this;
        }

        public g i(CharSequence text) {
            builder.setPositiveButton(text, null);
            return this;
        }

        public g h(CharSequence text) {
            builder.setNegativeButton(text, null);
            return this;
        }

        public g a(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public g d(Callback callback) {
            positive = callback;
            return this;
        }

        public g c(Callback callback) {
            negative = callback;
            return this;
        }

        public a_2 l() {
            a_2 result = new a_2(builder.create(), autoDismiss);
            result.dialog.show();
            result.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> result.press(positive));
            result.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> result.press(negative));
            return result;
        }
    }
}
