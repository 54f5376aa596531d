package com.meltenix.imagepicker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the picker module's screens (selector, preview, crop). It adds nothing to
 * AppCompatActivity: each screen sets up its own bars, and PreviewAlbumActivity keeps private
 * helpers (setupStatusBar, initView, showBars, ...) that a member here would clash with.
 */
public class BaseActivity extends AppCompatActivity {
}
