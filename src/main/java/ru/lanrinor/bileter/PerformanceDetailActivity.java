/*
 * Shows one Performance, passed in the intent under the key "perfrmns", in a
 * PerformanceDetailFragment. starter builds that intent, so both places must keep the same key. A
 * successful result for request 24 is passed on to this activity's own caller before it finishes.
 */
package ru.lanrinor.bileter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.fragments.PerformanceDetailFragment;
import ru.lanrinor.bileter.utils.BaseActivity;

public class PerformanceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Мероприятия");

        // Added only on first creation. After recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final PerformanceDetailFragment f = PerformanceDetailFragment.newInstance((Performance) getIntent().getSerializableExtra("perfrmns"));

            addFragment(f);
        }


    }

    public static Intent starter(Context context, Performance performance){
        final Intent starter = new Intent(context,PerformanceDetailActivity.class);
        starter.putExtra("perfrmns",performance);
        return starter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for 24 comes from the order screen: handed on so the cart opens.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
