package app.control;

public interface ControlListener {
    void onStart();

    void onStop();

    void onPause2();

    void onResume2();
}
