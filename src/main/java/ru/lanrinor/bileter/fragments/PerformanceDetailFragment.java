/*
 * Loads the show of the given performance and keeps it for the header and the buy button. Its
 * comments are listed as rows below a header built from the performance. The header reuses the
 * performance row binding from PerformancesFragment and adds the show's HTML description, falling
 * back to the performance annotation. It also adds a comments label that is shown only when there
 * are comments.
 */
package ru.lanrinor.bileter.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.IdArgs;
import ru.lanrinor.bileter.api.models.affiche.Comment;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.affiche.Show;
import ru.lanrinor.bileter.fragments.order.OrderActivity;

import rx.Observable;

/**
 * One performance in the header row, with the comments of its show listed below it. The buy
 * button opens the order screen for request 24.
 */
public class PerformanceDetailFragment extends BaseListAdapterFragment<Comment, PerformanceDetailFragment.CommentViewHolder> {

    /**
     * Argument key under which newInstance stores the performance.
     */
    private static final String PERFORMANCE_TAG = "perfrmns";
    @BindView(R.id.action_button)
    TextView actionButton;
    private Performance performance;
    /**
     * Filled when the show response arrives; null until then, which fillHeader checks for.
     */
    private Show show;

    /**
     * The performance travels as a serializable fragment argument, so it comes back with the
     * fragment when the fragment is recreated.
     */
    public static PerformanceDetailFragment newInstance(Performance performance) {
        Bundle args = new Bundle();
        args.putSerializable(PERFORMANCE_TAG, performance);
        PerformanceDetailFragment fragment = new PerformanceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // performance is read before super.onCreate, so it is already set for anything the base
        // class does there.
        performance = (Performance) getArguments().getSerializable(PERFORMANCE_TAG);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.performance_detail_fragment;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // A tap passes both the performance and the show; the show is whatever has loaded by then,
        // and may be null.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started through the activity, which hands RESULT_OK for 24 on to its caller.
                getActivity().startActivityForResult(OrderActivity.starter(getActivity(), performance, show), 24);
            }
        });
    }

    @Override
    protected Observable<ArrayList<Comment>> createObservable() {
        // One request fetches the show by the performance's show_id. doOnNext keeps the show for
        // the header and the buy button, and a missing comment list becomes an empty one.
        return ApiService.getApi().show(new IdArgs(performance.show_id))
                .doOnNext(show -> this.show = show)
                .map(show -> show.comments == null ? new ArrayList<Comment>() : show.comments);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.performance_detail_header;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    protected void fillHeader(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder header = (HeaderViewHolder) viewHolder;
        PerformancesFragment.fillVH(header, performance);
        // The show description is HTML and is rendered through Html.fromHtml; before the show
        // loads, or when it has no description, the plain annotation is used.
        if (show != null && show.description != null)
            header.description.setText(Html.fromHtml(show.description));
        else
            header.description.setText(performance.annotation);
        // The label is hidden when there are no comment rows and shown otherwise.
        header.commentsHint.setVisibility(adapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder viewHolder, Comment comment) {
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        holder.userName.setText(comment.user_name);
        holder.date.setText(dateFormat(comment.date));
        holder.text.setText(comment.text);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.comment_item;
    }

    @Override
    protected CommentViewHolder createNewHolder(View view) {
        return new CommentViewHolder(view);
    }

    @Override
    protected void onItemClick(Comment comment) {
        // A comment row opens nothing.
    }

    /**
     * The performance row's views, with the show's description and the comments label.
     */
    static class HeaderViewHolder extends PerformancesFragment.ViewHolder {
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.comments_hint)
        View commentsHint;

        /**
         * The superclass constructor calls ButterKnife.bind with this holder, whose binding is
         * chosen by its runtime class, so description and commentsHint are bound there too.
         */
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one comment's author, date and text views, bound once at creation.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.text)
        TextView text;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
