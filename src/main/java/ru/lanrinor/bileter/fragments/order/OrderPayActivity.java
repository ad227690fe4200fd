package ru.lanrinor.bileter.fragments.order;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity;

public class OrderPayActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.order_pay_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Оплата");
        // Taken as it is, where loadData would read it as a URL in which '#' starts a fragment and
        // '%' an escape.
        webview.loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html", "UTF-8", null);
    }
}
