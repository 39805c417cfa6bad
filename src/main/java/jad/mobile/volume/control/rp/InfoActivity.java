package jad.mobile.volume.control.rp;

import android.os.Bundle;

/** A plain screen about the app. */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
