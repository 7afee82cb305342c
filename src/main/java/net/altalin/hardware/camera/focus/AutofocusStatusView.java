package net.altalin.hardware.camera.focus;

/**
 * A view that shows the user how autofocus went (a view finder is one).
 */
public interface AutofocusStatusView {
    /**
     * FocusStatusIndicator calls this for both timeouts and failures.
     */
    void displayAutofocusFailed();
}
