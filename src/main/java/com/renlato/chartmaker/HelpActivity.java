/*
 * Shows help in a WebView: onCreate inflates the help layout and loads the fixed help address into
 * its web view.
 */
package com.renlato.chartmaker;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends Activity {

    private WebView helpWv;
    private final String path="https://help.sample-maker.example/home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.help);
        helpWv = findViewById(R.id.helpWebViewId);
        helpWv.loadUrl(path);
    }


}
