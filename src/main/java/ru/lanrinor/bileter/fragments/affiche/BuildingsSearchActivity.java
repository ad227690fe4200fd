package ru.lanrinor.bileter.fragments.affiche;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.BuildingsArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.fragments.BuildingsFilterFragment;
import ru.lanrinor.bileter.fragments.BuildingsFragment;
import ru.lanrinor.bileter.utils.BaseActivity;

import rx.Observable;

/**
 * Text search of venues: each change of the typed text lists the venues that match it.
 */
public class BuildingsSearchActivity extends BaseActivity {

    @BindView(R.id.search_text)
    EditText searchText;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Поиск площадок");
        // The first value is the text at subscription, before anything is typed.
        RxTextView.textChanges(searchText)
                .skip(1)
                .compose(this.<CharSequence>bindToLifecycle())
                .subscribe(text -> {
                    Bundle args = new Bundle();
                    args.putSerializable(BuildingsFilterFragment.BUILDINGS_ARGS_TAG, new BuildingsArgs(text.toString()));
                    BuildingsSearchFragment fragment = new BuildingsSearchFragment();
                    fragment.setArguments(args);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment)
                            .commit();
                });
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

    /**
     * The venues matching the BuildingsArgs given under BUILDINGS_ARGS_TAG.
     */
    public static class BuildingsSearchFragment extends BuildingsFragment {
        @Override
        protected Observable<ArrayList<Building>> createObservable() {
            return ApiService.getApi().buildings((BuildingsArgs) getArguments().getSerializable(BuildingsFilterFragment.BUILDINGS_ARGS_TAG));
        }
    }
}
