/*
 * Shows info pages fetched from the API inside a WebView and lets the user move between them
 * within the app. Each page's HTML has links beginning with "m_" rewritten to the LOCAL_TAG
 * scheme, so the WebView client catches them, fetches the named page and loads it in place. Any
 * other link opens in an external viewer. Every loaded page's title is pushed onto titles, and
 * goBack pops it to bring back the previous title. When the view is created, "m_index" is loaded;
 * if MainActivity.needOpenRules is set, "m_rules" is then loaded once and the flag is cleared.
 */
package ru.lanrinor.bileter.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import java.util.Stack;

import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.GetPageArgs;
import ru.lanrinor.bileter.api.models.Page;
import ru.lanrinor.bileter.utils.RxButterKnifeFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InfoListFragment extends RxButterKnifeFragment{
    @BindView(R.id.webview) WebView webview;

    /**
     * Prefix that marks links to pages served through the API rather than the web.
     */
    public static final String LOCAL_TAG = "bileterlocal://";

    @Override
    protected int getLayoutId() {
        return R.layout.info_fragment;
    }

    /**
     * Titles of the pages loaded so far, with the current page on top; canGoBack treats more than
     * one entry as in-app history.
     */
    Stack<String> titles = new Stack<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public boolean canGoBack() {
        // Counts either the WebView's own history or more than one stacked title as history to go
        // back through.
        return webview.canGoBack() || titles.size()>1;
    }

    public void goBack() {
        webview.goBack();
        // Pops the current title and shows the one below it, so the stack needs at least two
        // entries when this runs.
        titles.pop();
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(titles.peek());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(LOCAL_TAG))  {
                    ApiService.getApi().getPageString(new GetPageArgs(url.replace(LOCAL_TAG, "")))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<Page>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Page s) {
                                    webview.loadDataWithBaseURL(null, s.content.replaceAll("href=\"m_", "href=\"" + LOCAL_TAG + "m_"), "text/html", "UTF-8", null);
                                    titles.add(s.title);
                                    ((MainActivity)getActivity()).getSupportActionBar().setTitle(s.title);
                                }
                            });

                } else {
                    // Every non-local URL is handed to the system as an ACTION_VIEW intent.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                // Returning true stops the WebView from loading the URL itself, whichever branch
                // ran.
                return true;
            }
        });
        ApiService.getApi().getPageString(new GetPageArgs("m_index"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Page>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Page s) {
                        s.toString();
                        // This rewrite matches only anchor tags written exactly as <a href="m_.
                        webview.loadDataWithBaseURL(null, s.content.replaceAll("<a href=\"m_", "<a href=\"" + LOCAL_TAG + "m_"), "text/html", "UTF-8", null);
                        // The index title is pushed here but not set on the action bar in this
                        // callback.
                        titles.add(s.title);
                        if (MainActivity.needOpenRules) {
                            // The flag is cleared before the rules request is sent, so the rules
                            // page opens only once per time the flag is set.
                            MainActivity.needOpenRules = false;
                            ApiService.getApi().getPageString(new GetPageArgs("m_rules"))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<Page>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNext(Page s) {
                                            s.toString();
                                            webview.loadDataWithBaseURL(null, s.content.replaceAll("<a href=\"m_", "<a href=\"" + LOCAL_TAG + "m_"), "text/html", "UTF-8", null);
                                            titles.add(s.title);
                                            ((MainActivity)getActivity()).getSupportActionBar().setTitle(s.title);
                                        }
                                    });
                        }
                    }
                });
    }
}
