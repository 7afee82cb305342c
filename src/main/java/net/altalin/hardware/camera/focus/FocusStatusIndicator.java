package net.altalin.hardware.camera.focus;

/**
 * Focus callback that also shows focus problems on a status view.
 */
public final class FocusStatusIndicator extends FallbackFocusMode {

    private final AutofocusStatusView view;

    public FocusStatusIndicator(final AutofocusStatusView view) {
        // Must not be null; the view is used on every focus problem.
        this.view = view;
    }

    @Override
    public final void onFocusTimeout() {
        // super keeps the log line. Timeout and failure show the same message.
        super.onFocusTimeout();
        view.displayAutofocusFailed();
    }

    @Override
    public final void onFocusFailed() {
        super.onFocusFailed();
        view.displayAutofocusFailed();
    }
}
