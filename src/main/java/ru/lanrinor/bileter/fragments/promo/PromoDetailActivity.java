/*
 * Shows one promo's title, HTML short description and date range. start() passes the Promo as a
 * serializable intent extra under PROMO_TAG, and onSaveInstanceState stores it again so the screen
 * can be recreated. onCreate reads it back before calling super and then fills the views.
 */
package ru.lanrinor.bileter.fragments.promo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.text.SimpleDateFormat;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.models.promo.Promo;
import ru.lanrinor.bileter.utils.BaseActivity;

public class PromoDetailActivity extends BaseActivity {
	private Promo promo;
	public static final String PROMO_TAG = "promo:tag";
	@BindView(R.id.title)
	RobotoTextView title;
	@BindView(R.id.description)
	TextView description;
	@BindView(R.id.dates)
	TextView dates;


	@Override
	protected int getLayoutId() {
		return R.layout.promo_detail_activity;
	}

	public static void start(Context context, Promo promo) {
		final Intent starter = new Intent(context, PromoDetailActivity.class);
		starter.putExtra(PROMO_TAG, promo);
		context.startActivity(starter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same key as the intent extra so onCreate can read it from either
		// bundle.
		outState.putSerializable(PROMO_TAG, promo);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On first launch the promo comes from the intent extras; after recreation it comes from
		// the saved bundle.
		promo = (Promo) ((savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState).getSerializable(PROMO_TAG);
		super.onCreate(savedInstanceState);
		final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM");

		description.setText(Html.fromHtml(promo.short_description));
		// With the "dd MMMM" pattern and the default locale, the range reads as day and full month
		// name, e.g. "05 March - 20 March".
		dates.setText(String.format("%s - %s", sdf.format(promo.getStart()), sdf.format(promo.getEnd())));
		title.setText(promo.title);
		getSupportActionBar().setTitle("Акции");
	}
}
