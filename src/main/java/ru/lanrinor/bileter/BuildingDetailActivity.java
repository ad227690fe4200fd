/*
 * Hosts a BuildingDetailFragment for the Building passed in the intent extra "Building:tag", with
 * a fixed title. If a screen started with request code 24 returns OK, this activity passes OK on
 * to its own caller and closes.
 */
package ru.lanrinor.bileter;

import android.content.Intent;
import android.os.Bundle;

import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.fragments.BuildingDetailFragment;
import ru.lanrinor.bileter.utils.BaseActivity;

public class BuildingDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Площадки");
        // After a restore, savedInstanceState is non-null and the earlier fragment is reused, so
        // no duplicate fragment is added.
        if (savedInstanceState == null) {
            addFragment(BuildingDetailFragment.newInstance((Building) getIntent().getSerializableExtra("Building:tag")));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves this screen open.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
