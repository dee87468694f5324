/* Stand-in for the vendor news SDK's news screen: a plain screen with one line of text. */
package com.sdk.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class NewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("News");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
