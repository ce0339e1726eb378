/*
 * Lets one thread cancel an operation and tells a registered listener exactly once, whether the
 * listener is set before or after the cancel. All state is read and written under the object's
 * monitor. cancel marks itself in progress while it runs callbacks outside the lock, and
 * setOnCancelListener blocks until that run finishes.
 */
package app.cancel;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancelSignal {
    private OnCancelListener listener;
    private boolean cancelled;
    private Object cancellationSignal;
    private boolean cancelling;

    /**
     * Must be called while holding this object's monitor, since wait requires it; interrupts are
     * swallowed and the loop keeps waiting until cancel clears the flag.
     */
    private void waitWhileCancelling() {
        while (cancelling) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public void cancel() {
        OnCancelListener onCancelListener = null;
        Object object = null;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            // Only the first call gets past this point; the listener and signal are copied here so
            // they can run after the monitor is released.
            cancelled = true;
            cancelling = true;
            if (listener != null) {
                onCancelListener = listener;
            }
            if (cancellationSignal != null) {
                object = cancellationSignal;
            }
        }
        try {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            if (object != null && Build.VERSION.SDK_INT >= 16) {
                ((android.os.CancellationSignal) object).cancel();
            }
        } finally {
            synchronized (this) {
                cancelling = false;
                notifyAll();
            }
        }
    }

    public boolean isCancelled() {
        boolean z;
        synchronized (this) {
            z = cancelled;
        }
        return z;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            waitWhileCancelling();
            if (this.listener == listener) {
                return;
            }
            this.listener = listener;
            // A listener registered after a cancel is fired at once, outside the lock.
            if (this.cancelled && this.listener != null) {
                listener = this.listener;
            } else {
                return;
            }
        }
        listener.onCancel();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
