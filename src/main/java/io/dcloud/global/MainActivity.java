package io.dcloud.global;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The app's launcher; when WeChat reopens it, it shows the message that came with it. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // With no such extra, as on a normal launch, the text is null and the view shows nothing.
        text.setText(getIntent().getStringExtra("WX_SHOW_MESSAGE"));
        setContentView(text);
    }
}
