/*
 * Base for fragments that load a list through an Rx request and show it in a RecyclerView.
 * onCreate takes the starting rows from the "data" argument or the saved state, creates the
 * adapter and fills it. onCreateView then attaches the adapter and calls load. The subscriber from
 * createSubscriber switches between the progress bar and the list, and passes each result through
 * showEmpty and addData. onSaveInstanceState writes the rows back under "data" only when there are
 * any.
 */
package ru.lanrinor.bileter.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.transitionseverywhere.TransitionManager;

import java.io.Serializable;
import java.util.ArrayList;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.DataAdapter;

public abstract class BaseListFragment<T, VH extends RecyclerView.ViewHolder> extends ErrorRxFragment<ArrayList<T>> {
    @BindView(R.id.my_recycler_view)
    protected RecyclerView myRecyclerView;
    @BindView(R.id.login_progress)
    protected ProgressBar progressBar;
    @BindView(R.id.main_content)
    protected CoordinatorLayout mainContent;

    protected DataAdapter<T, VH> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<T> data = new ArrayList<>();
        Bundle arguments = getArguments();
        // When arguments exist, the saved state is not read at all, even if the arguments hold no
        // list.
        if (arguments != null) {
            Serializable tag = arguments.getSerializable("data");
            if (tag != null && tag instanceof ArrayList) {
                //noinspection unchecked
                data = (ArrayList<T>) tag;
            }
        } else if (savedInstanceState != null) {
            //noinspection unchecked
            data = (ArrayList<T>) savedInstanceState.getSerializable("data");
        }
        // Saved state can lack "data" because onSaveInstanceState skips empty lists, which leaves
        // data null.
        if (data == null)
            data = new ArrayList<>();
        // The adapter has to exist before addData, which writes into adapter.getData().
        adapter = createAdapter();
        addData(data);
    }

    protected abstract DataAdapter<T, VH> createAdapter();

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecyclerView.setAdapter(adapter);
        // load comes after setAdapter, so results go into an adapter that is already attached.
        load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_list_fragment;
    }

    protected boolean needAnimate() {
        return true;
    }

    /**
     * True from the subscriber's onStart until onNext, onError or onCompleted; subclasses read it
     * to tell whether a request is running.
     */
    protected boolean dataLoading = false;

    @Override
    protected Subscriber createSubscriber() {
        return new Subscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dataLoading = false;
                if (needAnimate())
                    TransitionManager.beginDelayedTransition(mainContent);
                progressBar.setVisibility(View.GONE);
                myRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                dataLoading = true;
                // The progress bar replaces the list only when there are no rows yet, so a reload
                // over restored rows keeps them on screen.
                if (adapter.getItemCount() == 0) {
                    if (needAnimate())
                        TransitionManager.beginDelayedTransition(mainContent);
                    progressBar.setVisibility(View.VISIBLE);
                    myRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                dataLoading = false;
                super.onCompleted();
                // Calls the fragment's own onCompleted hook, not the subscriber's.
                BaseListFragment.this.onCompleted();
                // Swaps back only if onStart showed the progress bar.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    if (needAnimate())
                        TransitionManager.beginDelayedTransition(mainContent);
                    progressBar.setVisibility(View.GONE);
                    myRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(ArrayList<T> data) {
                dataLoading = false;
                // showEmpty runs before addData, so a subclass can set its flags before the
                // adapter redraws.
                showEmpty(data.isEmpty());
                super.onNext(data);
                addData(data);
            }

        };
    }

    protected void onCompleted() {

    }

    protected void showEmpty(boolean empty) {

    }

    /**
     * Replaces the adapter contents, so a list restored from saved state and loaded again shows
     * each row once. PerformancesFragment overrides this to append its pages instead.
     */
    protected void addData(ArrayList<T> data) {
        adapter.getData().clear();
        adapter.getData().addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getCoordinatorLayout() {
        return mainContent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty())
            outState.putSerializable("data", adapter.getData());
    }
}
