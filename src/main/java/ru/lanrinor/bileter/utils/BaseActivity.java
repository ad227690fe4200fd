/*
 * Base screen that shows a toolbar and a fragment container, adds an up button that acts as back,
 * and lets subclasses add fragments into the container. Subclasses may replace the layout through
 * getLayoutId. That layout must still contain light_toolbar and container, because onCreate binds
 * both and sets the toolbar as the action bar.
 */
package ru.lanrinor.bileter.utils;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.lanrinor.bileter.R;

public class BaseActivity extends RxPocketKnifeActivity {
    @BindView(R.id.light_toolbar)
    Toolbar lightToolbar;
    @BindView(R.id.container)
    public FrameLayout container;

    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Lollipop and above, the translucent status bar flag is cleared and the bar is colored
        // primary_dark before the content view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the inflated layout, so it must come after setContentView;
        // getSupportActionBar is only usable after setSupportActionBar.
        ButterKnife.bind(this);
        setSupportActionBar(lightToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void addFragment(Fragment frag) {
        // The transaction is committed, not run at once, so the fragment's views do not exist yet
        // when this returns.
        getFragmentManager().beginTransaction().add(R.id.container, frag).commit();
    }
}
