package ru.lanrinor.bileter.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.utils.Rub;

/**
 * Performance list. Subclasses supply the query and page it with mOffset: scrolling to the last
 * row loads the next page, which is appended, until a page comes back empty.
 */
public abstract class PerformancesFragment extends BaseListAdapterFragment<Performance, PerformancesFragment.ViewHolder> {

    /**
     * Offset of the page being loaded: the number of performances already in the list.
     */
    protected int mOffset = 0;
    private boolean mLoadedAll = false;

    @Override
    public void load() {
        mOffset = adapter.getData().size();
        super.load();
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        myRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!dataLoading && !mLoadedAll
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1)
                    load();
            }
        });
    }

    /** Each page is appended to the rows already shown, restored ones included. */
    @Override
    protected void addData(ArrayList<Performance> data) {
        adapter.getData().addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showEmpty(boolean empty) {
        super.showEmpty(empty);
        mLoadedAll = empty;
    }

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder viewHolder, Performance performance) {
        fillVH(viewHolder, performance);
    }

    public static void fillVH(RecyclerView.ViewHolder viewHolder, Performance performance) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.name.setText(performance.name);
        holder.place.setText(performance.building_name);
        holder.date.setText(performance.hide_date ? "" : dateFormat(performance.date));
        ImageLoader.getInstance().displayImage(performance.thumb_url, holder.picture);
        holder.price.setText(performance.min_price == performance.max_price
                ? Rub.toRub(performance.min_price)
                : Rub.toRub(performance.min_price) + " - " + Rub.toRub(performance.max_price));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.performance_item;
    }

    @Override
    protected ViewHolder createNewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onItemClick(Performance performance) {
        // Started through the activity, so RESULT_OK for 24 reaches the activity, which opens the
        // cart or hands it on.
        getActivity().startActivityForResult(PerformanceDetailActivity.starter(getActivity(), performance), 24);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.place)
        TextView place;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.picture)
        ImageView picture;
        @BindView(R.id.price)
        TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
