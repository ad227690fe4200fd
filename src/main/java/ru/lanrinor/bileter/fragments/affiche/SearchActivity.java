package ru.lanrinor.bileter.fragments.affiche;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity;

/**
 * Text search: each change of the typed text shows the results for it.
 */
public abstract class SearchActivity extends BaseActivity {

    @BindView(R.id.search_text)
    EditText searchText;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    /**
     * The fragment that lists the results for the typed text.
     */
    protected abstract Fragment resultsFor(String text);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first value is the text at subscription, before anything is typed.
        RxTextView.textChanges(searchText)
                .skip(1)
                .compose(this.<CharSequence>bindToLifecycle())
                .subscribe(text -> getFragmentManager().beginTransaction()
                        .replace(R.id.container, resultsFor(text.toString()))
                        .commit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for 24 is handed on to the caller, which opens the cart.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
