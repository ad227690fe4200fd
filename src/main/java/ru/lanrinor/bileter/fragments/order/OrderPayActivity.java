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
        // The charset comes from the MIME type. Any encoding other than "base64", including null,
        // means the data is not base64-decoded.
        webview.loadData(getIntent().getStringExtra("html"), "text/html; charset=UTF-8", null);
    }
}
