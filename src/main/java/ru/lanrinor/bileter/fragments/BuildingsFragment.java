/*
 * Binds each Building into a row holder with its name, address and optional metro, inflating
 * building_item for each row, and hands a tapped building to the detail screen.
 */
package ru.lanrinor.bileter.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.lanrinor.bileter.BuildingDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.models.affiche.Building;

/**
 * Venue list. Subclasses supply the query; a tap opens the venue for request 24.
 */
public abstract class BuildingsFragment extends BaseListAdapterFragment<Building, BuildingsFragment.ViewHolder> {

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder viewHolder, Building building) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.name.setText(building.name);
        holder.place.setText(building.address);
        // Holders are reused across rows, so the metro line is hidden when the building has no
        // metro and explicitly made visible again otherwise. Dropping either branch would leave
        // the state of the previous row.
        if (building.metro == null) {
            holder.metro.setVisibility(View.GONE);
        } else {
            holder.metro.setVisibility(View.VISIBLE);
            holder.metro.setText(building.metro.title);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.building_item;
    }

    @Override
    protected ViewHolder createNewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onItemClick(Building building) {
        Intent intent = new Intent(getActivity(), BuildingDetailActivity.class);
        // The whole Building object goes into the intent under BUILDING_TAG.
        intent.putExtra(BuildingDetailFragment.BUILDING_TAG, building);
        // Started through the activity, so RESULT_OK for 24 reaches the activity.
        getActivity().startActivityForResult(intent, 24);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.place)
        TextView place;
        @BindView(R.id.metro)
        TextView metro;

        /**
         * Views are bound once per holder, when it is created.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
