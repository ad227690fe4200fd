/*
 * Shows one building as a header row above the list of its performances. newInstance puts the
 * Building in the arguments. onCreate reads it from there, or from the saved state, before the
 * base class loads anything. onCreateView starts the base list load and also requests the full
 * building, then redraws the header when it arrives. The list request asks for performances of
 * that building id. showEmpty and fillHeader share isEmpty and repertuarHint to decide whether the
 * repertoire hint is visible.
 */
package ru.lanrinor.bileter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.materialdrawer.view.BezelImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.transitionseverywhere.TransitionManager;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;

import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.IdArgs;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.api.models.affiche.Performance;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuildingDetailFragment extends BaseListAdapterFragment<Performance, PerformancesFragment.ViewHolder> {

    public static final String BUILDING_TAG = "Building:tag";
    private Building building;
    TextView repertuarHint;
    /**
     * Starts true, so the repertoire hint stays hidden until a non-empty result arrives.
     */
    boolean isEmpty = true;

    public static BuildingDetailFragment newInstance(Building building) {

        Bundle args = new Bundle();
        args.putSerializable(BUILDING_TAG, building);
        BuildingDetailFragment fragment = new BuildingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is read only on recreation. A first creation needs the arguments set by
        // newInstance.
        if (savedInstanceState == null)
            building = (Building) getArguments().getSerializable(BUILDING_TAG);
        else
            building = (Building) savedInstanceState.getSerializable(BUILDING_TAG);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUILDING_TAG, building);
    }

    @Override
    protected void showEmpty(boolean empty) {
        super.showEmpty(empty);
        if (empty && repertuarHint != null) {
            repertuarHint.setVisibility(View.GONE);
            isEmpty = true;
        } else
            isEmpty = empty;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Requests the full building on io and delivers it on the main thread. It is unsubscribed
        // when the view is destroyed. Errors are ignored, so the header keeps the Building passed
        // in.
        ApiService.getApi().building(new IdArgs(building.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(this.<Building>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new rx.Subscriber<Building>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Building building) {
                        BuildingDetailFragment.this.building = building;
                        // Rebinding every row also runs fillHeader at position 0 with the new
                        // building fields.
                        myRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder holder, Performance performance) {
        PerformancesFragment.fillVH(holder, performance);
    }

    @Override
    protected void onItemClick(Performance performance) {
        Intent starter = PerformanceDetailActivity.starter(getActivity(), performance);
        // The result goes to the hosting activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(starter, 24);
    }

    @Override
    protected PerformancesFragment.ViewHolder createNewHolder(View v) {
        return new PerformancesFragment.ViewHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.performance_item;
    }


    @Override
    protected Observable<ArrayList<Performance>> createObservable() {
        PerformancesArgs.Filter filter = new PerformancesArgs.Filter();
        // Without a building the activity is told to finish, but a request with no building filter
        // is still returned.
        if (building != null)
            filter.buildings.add(building.id);
        else if (getActivity() != null) getActivity().finish();
        // Unlike the paged list, the first argument is fixed at 0, with 100 as the second.
        PerformancesArgs args = new PerformancesArgs(0, 100, filter);

        return ApiService.getApi().performances(args);
    }

    @Override
    protected int getHeaderLayoutId() {
        // A nonzero id turns on the header, so performances start at adapter position 1.
        return R.layout.building_detail;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SimpleItemAnimator) myRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void fillHeader(final RecyclerView.ViewHolder holder) {
        final ViewHolder header = (ViewHolder) holder;
        header.name.setText(building.name);
        if (building.thumb_url == null) {
            header.picture.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(building.thumb_url, header.picture);
            header.picture.setVisibility(View.VISIBLE);
        }
        header.loginProgress.setVisibility(View.GONE);
        header.place.setText(building.address);
        if (building.description != null) {
            header.description.setText(Html.fromHtml(building.description));
            header.description.setVisibility(View.VISIBLE);
            header.descriptionHint.setVisibility(View.VISIBLE);
            // The "gone" tag remembers on this holder's view that the text was already expanded,
            // so a rebind does not show the button again.
            header.readAll.setVisibility(header.readAll.getTag() != null && header.readAll.getTag().equals("gone")
                    ? View.GONE : View.VISIBLE);
            header.readAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Animates the description growing to its full length once "read all" is
                    // tapped.
                    TransitionManager.beginDelayedTransition((ViewGroup) header.itemView);
                    header.description.setMaxLines(Integer.MAX_VALUE);
                    header.readAll.setVisibility(View.GONE);
                    header.readAll.setTag("gone");
                    header.itemView.findViewById(R.id.readDivider).setVisibility(View.GONE);
                }
            });
        } else {
            header.description.setVisibility(View.GONE);
            header.descriptionHint.setVisibility(View.GONE);
            header.readAll.setVisibility(View.GONE);
        }
        if (building.metro == null) {
            header.metro.setVisibility(View.GONE);
            header.showMetroMap.setVisibility(View.GONE);
        } else {
            header.metro.setVisibility(View.VISIBLE);
            header.metro.setText(building.metro.title);
            header.showMetroMap.setVisibility(View.VISIBLE);
            header.showMetroMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CassaMapActivity.start(getActivity(), building);
                }
            });
        }
        // The hint view is kept so showEmpty can hide it later without a rebind.
        header.repertuarHint.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        repertuarHint = (TextView) header.repertuarHint;
    }

    /**
     * Holder for the header row; the BindView fields are filled by ButterKnife.bind in the
     * constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.place)
        TextView place;
        @BindView(R.id.picture)
        BezelImageView picture;
        @BindView(R.id.metro)
        TextView metro;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.show_metro_map)
        View showMetroMap;
        @BindView(R.id.login_progress)
        View loginProgress;
        @BindView(R.id.repertuar_hint)
        View repertuarHint;
        @BindView(R.id.description_hint)
        View descriptionHint;
        @BindView(R.id.read)
        View readAll;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
