/*
 * Runs the order flow for one performance: a section step and then a seat step, both held in
 * R.id.container, with actionButton as the continue button. starter packs the Performance and Show
 * as serializable extras. onCreate reads them back from the intent on first creation, or from the
 * saved state together with selected after recreation. Each creation requests the performance
 * detail on the io scheduler and handles it on the main thread. onNext then shows either
 * ChooseSectionFragment with the continue button or ChoosePlaceFragment.
 */
package ru.lanrinor.bileter.fragments.order;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.transitionseverywhere.TransitionManager;
import com.trello.rxlifecycle.ActivityEvent;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.OrderPerformanceArgs;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.affiche.Show;
import ru.lanrinor.bileter.api.models.order.PerformanceDetail;
import ru.lanrinor.bileter.utils.BaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderActivity extends BaseActivity {

    Performance performance;
    Show show;
    /**
     * Copied from ChooseSectionFragment when continue is clicked and kept across recreation for
     * the seat step. It stays null if the section step is skipped.
     */
    public PerformanceDetail.Section selected;

    @BindView(R.id.main_coordinator)
    CoordinatorLayout mainCoordinator;
    @BindView(R.id.action_button)
    TextView actionButton;

    /**
     * The same two keys are used again as saved-state keys in onSaveInstanceStatePocket and
     * onCreate, so a rename must change all three places.
     */
    public static Intent starter(Context context, Performance performance, Show show){
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("perfrmns", performance);
        intent.putExtra("showtag", show);
        return intent;
    }

    @Override
    protected void onSaveInstanceStatePocket(Bundle outState) {
        super.onSaveInstanceStatePocket(outState);
        outState.putSerializable("perfrmns", performance);
        outState.putSerializable("showtag", show);
        outState.putSerializable("selected", selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title stays empty until the request returns and one of the two steps sets it.
        getSupportActionBar().setTitle("");

        if (savedInstanceState == null) {
            performance = (Performance) getIntent().getSerializableExtra("perfrmns");
            show = (Show) getIntent().getSerializableExtra("showtag");
        } else {
            performance = (Performance) savedInstanceState.getSerializable("perfrmns");
            show = (Show) savedInstanceState.getSerializable("showtag");
            selected = (PerformanceDetail.Section) savedInstanceState.getSerializable("selected");
        }

        // Issued on every creation, including after a restore, so performance must be non-null
        // here. After a restore the step shown before is kept, not added again. The subscription
        // is bound until DESTROY so onNext does not touch a destroyed activity.
        ApiService.getApi().orderPerformance(new OrderPerformanceArgs(performance.order_performance_id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<PerformanceDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On failure only a toast is shown. No step is added, and the title stays
                    // empty.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(OrderActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(PerformanceDetail performanceDetail) {
                        // Only null, or a restored seat step, skips the section step. An empty
                        // list still goes to section choice.
                        if (performanceDetail.sections == null || getFragmentManager().findFragmentById(R.id.container) instanceof ChoosePlaceFragment)
                            showPlaceChoose(performanceDetail);
                        else
                            showSectorChoose(performanceDetail);
                    }
                });
    }

    /**
     * Shows the section step. The continue button set up here copies the fragment's choice into
     * the activity and then moves to the seat step with the same detail.
     */
    private void showSectorChoose(PerformanceDetail performanceDetail){
        TransitionManager.beginDelayedTransition(mainCoordinator);
        getSupportActionBar().setTitle("Выберите сектор");
        // The fragment gets only the id and requests the detail again itself. A restored one is
        // reused.
        Fragment restored = getFragmentManager().findFragmentById(R.id.container);
        final ChooseSectionFragment fragment = restored != null ? (ChooseSectionFragment) restored : ChooseSectionFragment.newInstance(performanceDetail.id);
        if (restored == null)
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        // The button is shown only on this step, and showPlaceChoose hides it again.
        actionButton.setText("Продолжить");
        actionButton.setVisibility(View.VISIBLE);
        // The listener captures this fragment and performanceDetail. If no section has been
        // checked yet when it is clicked, selected is copied as null.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = fragment.selected;
                showPlaceChoose(performanceDetail);
            }
        });
    }

    /**
     * Adds ChoosePlaceFragment to the container with add rather than replace, so after continue
     * the section fragment stays added as well.
     */
    private void showPlaceChoose(PerformanceDetail performanceDetail){
        TransitionManager.beginDelayedTransition(mainCoordinator);
        getSupportActionBar().setTitle("Выберите места");
        // The instanceof check keeps a restored seat step from being added a second time when
        // onNext runs again after recreation.
        if (!(getFragmentManager().findFragmentById(R.id.container) instanceof ChoosePlaceFragment))
            getFragmentManager().beginTransaction()
                    .add(R.id.container, ChoosePlaceFragment.newInstance(performanceDetail))
                    .commit();
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_activity;
    }
}
