/*
 * Lets a controller show and dismiss a progress dialog and a confirm dialog.
 */
package app.control;

public interface ControlListener {
    void showProgressDialog();

    void dismissProgressDialog();

    void showConfirmDialog();

    void dismissConfirmDialog();
}
