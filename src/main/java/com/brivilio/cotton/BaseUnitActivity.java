package com.brivilio.cotton;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of the VR screens. There is no VR engine here: the screen shows a placeholder for the VR
 * content, with the content's share button. showToast may be called from any thread.
 */
public class BaseUnitActivity extends Activity {
    private static final String TAG = BaseUnitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
    }

    public void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseUnitActivity.this, str == null ? "" : str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
