/*
 * Plugs promo-specific parts into BaseListAdapterFragment: the API observable that supplies the
 * items, the promo_item row layout, a holder whose views ButterKnife fills, and the text each row
 * shows.
 */
package ru.lanrinor.bileter.fragments.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.promo.PromoArgs;
import ru.lanrinor.bileter.api.models.promo.Promo;
import ru.lanrinor.bileter.fragments.BaseListAdapterFragment;

import rx.Observable;

/**
 * Lists the active promos; a tap opens the promo in PromoDetailActivity.
 */
public class PromoListFragment extends BaseListAdapterFragment<Promo, PromoListFragment.ViewHolder> {

    @Override
    protected Observable<ArrayList<Promo>> createObservable() {
        return ApiService.getApi().getPromos(new PromoArgs(PromoArgs.ACTIVE));
    }

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder viewHolder, Promo promo) {
        // The cast holds as long as rows come from createNewHolder below, which only returns this
        // class's ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        // Same date form as PromoDetailActivity, e.g. "01 June - 15 June".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM");
        holder.title.setText(promo.title);
        // Month names follow the device's default locale, since the format is built without one; a
        // new formatter per row keeps the non-thread-safe SimpleDateFormat unshared.
        holder.dates.setText(String.format("%s - %s", sdf.format(promo.getStart()), sdf.format(promo.getEnd())));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.promo_item;
    }

    @Override
    protected ViewHolder createNewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onItemClick(Promo promo) {
        PromoDetailActivity.start(getActivity(), promo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.dates)
        TextView dates;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds PromoListFragment$ViewHolder_ViewBinding for this class and
            // fills title and dates from the row, so both are set once the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }
}
