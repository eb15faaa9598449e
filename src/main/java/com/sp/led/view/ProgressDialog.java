/*
 * Shows a dialog with a StatusProgress view and a tip text. showResult sets the view's status,
 * plays its success or fail animation and dismisses the dialog when that animation ends.
 * Cancelling the dialog makes later showResult calls return at once and notifies the registered
 * CancelListener.
 */
package com.sp.led.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.spled.pzse.R;

public class ProgressDialog extends Dialog implements DialogInterface.OnCancelListener{
    /**
     * Set only in onCancel and never cleared, so a cancelled instance ignores every later result.
     */
    private boolean cancelled = false;
    private CancelListener listener;

    private StatusProgress progress;
    private TextView tipView;

    public ProgressDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        // Cancelable, so the back key cancels the dialog and reaches onCancel; a touch outside
        // does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.progress_dialog_lo);
        progress = findViewById(R.id.id_progress);
        tipView = findViewById(R.id.id_tip);
        // A Dialog keeps one cancel listener, so setting another from outside would stop cancelled
        // from being set.
        setOnCancelListener(this);
    }

    public void setListener(CancelListener listener) {
        this.listener = listener;
    }

    public void showResult(StatusProgress.LoadStatus status) {
        if(cancelled) return;
        switch (status) {
            case LoadSuccess:
                progress.setStatus(status);
                // The dialog is dismissed only in onAnimationEnd, so it stays up until the
                // animation finishes; the fail branch works the same way.
                progress.startSuccessAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }
                });
                break;
            case LoadFail:
                progress.setStatus(status);
                progress.startFailAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }
                });
                break;
            // Any other status changes neither the view nor the dialog.
            default:
                break;
        }
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
        if(listener != null) {
            listener.onCancelled();
        }
    }

    public interface CancelListener {
        void onCancelled();
    }
}
