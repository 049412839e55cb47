// Stand-in for the maker's barcode scanner screen (a camera device; the real one decodes camera frames).
// This plain screen has no camera: whoever starts it gets back RESULT_OK with the code in "SCAN_RESULT"
// when one is handed to it (extra "SCAN_RESULT", as a test or a host would), else RESULT_CANCELED with
// "ERROR_INFO", exactly the extras the callers read in onActivityResult.
package com.evridex.utility.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BarScannerActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String ERROR_INFO = "ERROR_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent() != null ? getIntent().getStringExtra(SCAN_RESULT) : null;
        if (code != null && !code.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, code));
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_INFO, "Scan cancelled"));
        }
        finish();
    }
}
