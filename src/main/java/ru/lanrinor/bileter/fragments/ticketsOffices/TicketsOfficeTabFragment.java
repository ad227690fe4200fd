/*
 * Shows ticket offices on two pager tabs, a list grouped by metro station and a map with one
 * marker per office, both fed by the same filter. The filter is held in the ticketsOfficesArgs
 * BehaviorSubject. The options-menu dialog pushes new values into it, and onSaveInstanceState and
 * onViewCreated carry it across recreation. ticketsOfficesObservable turns every filter value into
 * an API request, and each page subscribes to it on its own when the pager instantiates that page.
 * On the map, a tapped marker opens a panel card over the map. The first fused location fix moves
 * the camera to the user.
 */
package ru.lanrinor.bileter.fragments.ticketsOffices;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.map.TicketsOfficesArgs;
import ru.lanrinor.bileter.api.models.map.MapMetro;
import ru.lanrinor.bileter.api.models.map.TicketOffice;
import ru.lanrinor.bileter.fragments.CassaMapActivity;
import ru.lanrinor.bileter.utils.ProgressDialog;
import ru.lanrinor.bileter.utils.RxButterKnifeFragment;
import ru.lanrinor.bileter.utils.groupRecyclerView.HeaderItem;
import ru.lanrinor.bileter.utils.groupRecyclerView.ListItem;
import ru.lanrinor.bileter.utils.groupRecyclerView.TicketsOfficeItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class TicketsOfficeTabFragment extends RxButterKnifeFragment
        implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Bundle key under which the current filter is saved in onSaveInstanceState and read back in
     * onViewCreated.
     */
    public static final String ARGS_TAG = "args:tag";
    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.viewPager) ViewPager viewPager;
    /**
     * Office lists for the current filter. Each page subscribes to whatever this field holds at
     * the moment the pager instantiates it.
     */
    Observable<ArrayList<TicketOffice>> ticketsOfficesObservable;
    /**
     * The current filter. getValue returns the latest value for saving and for preselecting the
     * dialog, and every onNext starts a new load.
     */
    BehaviorSubject<TicketsOfficesArgs> ticketsOfficesArgs;
    @BindView(R.id.action_button) TextView actionButton;
    @BindView(R.id.action_layout) LinearLayout actionLayout;
    /**
     * The list page's RecyclerView, set in initList; the adapter's click handlers scroll it.
     */
    RecyclerView myRecyclerView;
    /**
     * Set in the getMapAsync callback and null until the map is ready. showPanel, hidePanel and
     * onLocationChanged all use it.
     */
    private GoogleMap googleMap;
    /**
     * Becomes true after the first location fix has moved the camera, so later fixes never move it
     * again.
     */
    private boolean setted = false;
    private GoogleApiClient mGoogleApiClient;
    private MapView mapView;
    /**
     * The location source the map was last given. Only its deactivation stops the fused updates.
     */
    private LocationSource locationSource;
    /**
     * The panel card over the map, bound to the fragment's root view in onCreateView, not to a
     * list row.
     */
    private TicketsOfficeViewHolder ticketsOfficeViewHolder;
    /**
     * Links each marker on the map to the office it was drawn for. Each new office list rebuilds
     * it, and a marker tap reads it.
     */
    private Map<Marker, TicketOffice> markerTicketOfficeHashMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the current filter value. onViewCreated restores it into a new subject, so
        // after recreation the same filter is requested again.
        outState.putSerializable(ARGS_TAG, ticketsOfficesArgs.getValue());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.map_filter, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The filter item first loads the metro station list behind a progress dialog, then offers
        // the stations in a single-choice dialog.
        if (item.getItemId() == R.id.filter) {
            MaterialDialog progress = ProgressDialog.show(getActivity());

            ApiService.getInstance().getListMetro()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<ArrayList<MapMetro>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // When loading fails, only the progress dialog is closed and no choice
                            // dialog appears.
                            progress.dismiss();
                        }

                        @Override
                        public void onNext(final ArrayList<MapMetro> mapMetros) {
                            progress.dismiss();
                            new MaterialDialog.Builder(getActivity())
                                    .title("Станция метро")
                                    .items(mapMetros)
                                    .itemsCallbackSingleChoice(getPositionByMapId(mapMetros, ticketsOfficesArgs.getValue().getMetro_id()),
                                            new MaterialDialog.ListCallbackSingleChoice() {
                                                @Override
                                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    // which is -1 when no station is chosen. Empty args
                                                    // then clear the filter, and any other index filters
                                                    // by that station's id. Either way the subject's
                                                    // onNext triggers a new request.
                                                    if (which == -1) {
                                                        ticketsOfficesArgs.onNext(new TicketsOfficesArgs());
                                                    } else {
                                                        MapMetro mapMetro = mapMetros.get(which);
                                                        ticketsOfficesArgs.onNext(new TicketsOfficesArgs().setMetro_id(mapMetro.id));
                                                    }
                                                    return true;
                                                }
                                            }
                                    )
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The reset button clears the filter in the same way
                                            // as choosing nothing.
                                            ticketsOfficesArgs.onNext(new TicketsOfficesArgs());
                                        }
                                    })
                                    .neutralText(R.string.reset)
                                    .positiveText(R.string.choose)
                                    .show();
                        }

                        // Returns the index of the station whose id equals the given one. For
                        // example, when the id matches the third station it returns 2. A null id
                        // or no match gives -1.
                        private int getPositionByMapId(ArrayList<MapMetro> metros, String id) {
                            if (id != null) {
                                for (int i = 0; i < metros.size(); i++) {
                                    if (metros.get(i).id.equals(id)) {
                                        return i;
                                    }
                                }
                                return -1;
                            } else {
                                return -1;
                            }
                        }
                    });
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the map panel for an office and points the directions button at it. When the panel is
     * already visible the call does nothing, so the panel keeps the office it opened with.
     */
    private void showPanel(final TicketOffice ticketOffice) {
        if (ticketsOfficeViewHolder.parent.getVisibility() != View.VISIBLE) {
            actionLayout.setVisibility(View.VISIBLE);
            ticketsOfficeViewHolder.parent.setVisibility(View.VISIBLE);
            // The heights of the panel and the action layout are known only after layout, so the
            // map padding and camera move wait for the next global layout. The listener removes
            // itself, so it runs once per opening.
            ticketsOfficeViewHolder.parent.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ticketsOfficeViewHolder.parent.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // Pads the top of the map by the panel height and the bottom by the
                            // action bar height, so the camera centers the office in the part of
                            // the map still visible. The zoom level is 16.
                            googleMap.setPadding(0, ticketsOfficeViewHolder.parent.getHeight(), 0, actionLayout.getHeight());
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ticketOffice.latitude, ticketOffice.longitude), 16));
                        }
                    });

            // The panel starts shifted by card_transition_y and transparent, then slides to its
            // place and fades in over 300 ms.
            ticketsOfficeViewHolder.parent.setTranslationY(getResources().getDimension(R.dimen.card_transition_y));
            ticketsOfficeViewHolder.parent.setAlpha(0f);
            ticketsOfficeViewHolder.parent.animate()
                    .alpha(1f)
                    .translationY(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    })
                    .setDuration(300)
                    .start();
            fillTicketsOffice(ticketOffice, ticketsOfficeViewHolder);
            ticketsOfficeViewHolder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a navigation URI from the office coordinates. For example, latitude
                    // 55.75 and longitude 37.62 give "google.navigation:q=55.75, 37.62".
                    Uri gmmIntentUri = Uri.parse(String.format("google.navigation:q=%s, %s", String.valueOf(ticketOffice.latitude).replace(",", "."), String.valueOf(ticketOffice.longitude).replace(",", ".")));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // The intent is started only if some activity can handle it. Otherwise the
                    // button does nothing.
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });
        }
    }

    /**
     * Fades the panel out and moves it up by card_transition_y over 300 ms. The panel stays
     * VISIBLE until the animation ends, so showPanel ignores taps during the animation.
     */
    private void hidePanel() {
        ticketsOfficeViewHolder.parent.animate()
                .alpha(0f)
                .translationY(-getResources().getDimension(R.dimen.card_transition_y))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        actionLayout.setVisibility(View.GONE);
                        ticketsOfficeViewHolder.parent.setVisibility(View.GONE);
                        // Clearing the padding gives the camera the whole map area again once the
                        // panel and the action bar are gone.
                        googleMap.setPadding(0, 0, 0, 0);
                    }
                }).start();
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The panel is bound from the whole root view, so that layout has to contain every id
        // TicketsOfficeViewHolder binds.
        ticketsOfficeViewHolder = new TicketsOfficeViewHolder(getRootView());
        // The panel and the action bar start hidden, which is the state showPanel checks before
        // opening.
        ticketsOfficeViewHolder.parent.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tickets_office_tab_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map page and its location client belong to this view, and a new view builds new
        // ones.
        if (mapView != null) mapView.onDestroy();
        // Location updates are removed only from a connected client. After that the client is
        // disconnected.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page titles for the tabs come from getPageTitle: "Списком" for the list and "На карте"
        // for the map.
        tabs.setupWithViewPager(viewPager);
        ticketsOfficesObservable = BehaviorSubject.create();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Two pages: position 0 is the grouped list and position 1 is the map.
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View pageView;
                if (position == 0) {
                    pageView = initList(container);
                } else {
                    pageView = initMapView(container);
                }
                // Each page view is its own key object, which is why isViewFromObject compares by
                // identity.
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Списком" : "На карте";
            }
        });
        // Restores the filter saved by onSaveInstanceState. A fresh start uses empty args, which
        // means no station filter.
        if (savedInstanceState != null) {
            ticketsOfficesArgs = BehaviorSubject.
                    create((TicketsOfficesArgs) savedInstanceState.getSerializable(ARGS_TAG));
        } else {
            ticketsOfficesArgs = BehaviorSubject.create(new TicketsOfficesArgs());
        }

        // switchMap starts one API request for every filter value the subject emits. Each subscriber
        // (the map page and the list page) gets its own chain, so one filter change sends one
        // request per subscribed page. A newer filter drops the answer of the request before it. A
        // failed request is reported and ends alone, so later filter changes still load.
        ticketsOfficesObservable = ticketsOfficesArgs.switchMap(new Func1<TicketsOfficesArgs, Observable<ArrayList<TicketOffice>>>() {
            @Override
            public Observable<ArrayList<TicketOffice>> call(TicketsOfficesArgs ticketsOfficesArgs) {
                return ApiService.getApi().ticketOffices(ticketsOfficesArgs)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(e -> {
                            // The toast uses the context of the fragment view captured when this
                            // chain was built.
                            Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                            return Observable.empty();
                        });
            }
        });

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching to the list tab while the map panel is open slides the panel right by
                // the pager width and fades it out over 100 ms.
                if (tab.getPosition() == 0) {
                    if (ticketsOfficeViewHolder.parent.getVisibility() == View.VISIBLE) {
                        ticketsOfficeViewHolder.parent.animate()
                                .translationX(viewPager.getWidth())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // After hiding the panel, translationX is reset to 0 so
                                        // the next showPanel starts from the normal horizontal
                                        // position. Only vertical translation is set there.
                                        ticketsOfficeViewHolder.parent.setVisibility(View.GONE);
                                        ticketsOfficeViewHolder.parent.setTranslationX(0);
                                        actionLayout.setVisibility(View.GONE);
                                    }
                                })
                                .setDuration(100)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .alpha(0)
                                .start();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private View initMapView(ViewGroup container) {
        // The view is inflated without attaching it, because instantiateItem adds it to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.map_view, container, false);
        mapView = (MapView) view.findViewById(R.id.map_view);
        // MapView needs its lifecycle calls forwarded. Here it is created and resumed once, when
        // the page is instantiated, and onDestroyView destroys it.
        mapView.onCreate(null);
        mapView.onResume();

        // Initializes the Maps library so that factories such as BitmapDescriptorFactory can be
        // used for the marker icons.
        MapsInitializer.initialize(getActivity());

        mapView.getMapAsync(map -> {
            googleMap = map;
            map.clear();
            map.getUiSettings().setAllGesturesEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            // The location layer follows the permission result. The client is built either way,
            // and onConnected checks the permission again before requesting updates. The client is
            // built only after the map is ready, so googleMap is already set when fixes arrive.
            RxPermissions.getInstance(getActivity())
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        map.setMyLocationEnabled(granted);
                        buildGoogleApiClient();
                    });

            map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    // Only user gestures close the panel. Camera moves from animateCamera in
                    // showPanel have a different reason, so they leave the panel open.
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                        if (ticketsOfficeViewHolder.parent.getVisibility() == View.VISIBLE) {
                            hidePanel();
                        }
                    }
                }
            });
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the tap, so the map's default marker handling does
                    // not run; showPanel moves the camera itself.
                    TicketOffice ticketOffice = markerTicketOfficeHashMap.get(marker);
                    showPanel(ticketOffice);
                    return true;
                }
            });
            ticketsOfficesObservable
                    .subscribe(new Subscriber<ArrayList<TicketOffice>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ArrayList<TicketOffice> ticketOffices) {
                            // Each new list removes every marker and rebuilds the marker-to-office
                            // map from scratch, so stale markers never map to offices. An empty
                            // list leaves the map empty.
                            map.clear();
                            markerTicketOfficeHashMap.clear();
                            for (TicketOffice ticketOffice : ticketOffices) {
                                markerTicketOfficeHashMap.put(
                                        map.addMarker(new MarkerOptions().position(new LatLng(ticketOffice.latitude, ticketOffice.longitude))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin))),
                                        ticketOffice);
                            }
                        }
                    });
        });


        return view;
    }

    private View initList(ViewGroup container) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.recycler, container, false);
        myRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        // Reads the observable from the fragment in the activity's R.id.container slot, not from
        // this instance directly. The cast requires that fragment to be a
        // TicketsOfficeTabFragment.
        TicketsOfficeTabFragment fragment = (TicketsOfficeTabFragment) getActivity().getFragmentManager().findFragmentById(R.id.container);
        fragment.ticketsOfficesObservable.map(ticketOffices -> {
            // Groups offices by station in a TreeMap. Without a comparator, TreeMap orders and
            // matches keys by MapMetro's natural ordering, so offices with keys that compare as
            // equal share one group. For example, offices A at X, B at Y and C at X give X: [A, C]
            // and Y: [B], assuming X sorts before Y.
            TreeMap<MapMetro, List<TicketOffice>> result = new TreeMap<>();
            for (TicketOffice ticketOffice : ticketOffices) {
                MapMetro mapMetro = new MapMetro(ticketOffice.metro_id, ticketOffice.metro);
                List<TicketOffice> officesInMetro;
                if (result.containsKey(mapMetro)) {
                    officesInMetro = result.get(mapMetro);
                } else {
                    officesInMetro = new ArrayList<>();
                }
                officesInMetro.add(ticketOffice);
                // Putting the list back is harmless for an existing group and needed for a new
                // one.
                result.put(mapMetro, officesInMetro);
            }
            return result;
        }).map(new Func1<TreeMap<MapMetro, List<TicketOffice>>, List<ListItem>>() {
            @Override
            public List<ListItem> call(TreeMap<MapMetro, List<TicketOffice>> grouped) {
                // Flattens the groups into rows, each station header followed by its offices. The
                // example above becomes [header X, A, C, header Y, B].
                List<ListItem> mItems = new ArrayList<>();
                for (MapMetro mapMetro : grouped.keySet()) {
                    HeaderItem header = new HeaderItem();
                    header.metro = mapMetro;
                    mItems.add(header);
                    for (TicketOffice ticketOffice : grouped.get(mapMetro)) {
                        TicketsOfficeItem item = new TicketsOfficeItem();
                        item.ticketOffice = ticketOffice;
                        mItems.add(item);
                    }
                }
                return mItems;
            }
        }).subscribe(new Subscriber<List<ListItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<ListItem> listItems) {
                // Every new list gets a new adapter, which replaces the rows rather than merging
                // them.
                myRecyclerView.setAdapter(new BaseAdapter(listItems));
                myRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        });

        return view;
    }

    /**
     * Fills an office card. The list adapter and the map panel both use it.
     */
    public static void fillTicketsOffice(TicketOffice ticketOffice, TicketsOfficeViewHolder holder) {
        holder.metro.setText(ticketOffice.metro);
        holder.name.setText(ticketOffice.address);
        holder.district.setText(ticketOffice.district);
        String titleResult = ticketOffice.title;
        // An office number that is present, non-empty and not "0" gets its own label and is
        // removed from the short title. For example, title "Box office №12" with number "12" shows
        // "№12" and "Box office". typeNum2 always shows the full title.
        if (ticketOffice.office_number != null && !ticketOffice.office_number.isEmpty() && !ticketOffice.office_number.equals("0")) {
            holder.num1.setVisibility(View.VISIBLE);
            holder.num1.setText("№" + ticketOffice.office_number);
            titleResult = titleResult.replace("№" + ticketOffice.office_number, "").trim();
        } else {
            holder.num1.setVisibility(View.GONE);
        }
        holder.type1.setText(titleResult);

        holder.typeNum2.setText(ticketOffice.title);

        // Removes each ";-" and turns each remaining ";" into a line break. For example,
        // "10-19;-;11-18" becomes "10-19", a new line, then "11-18".
        holder.worktime.setText(ticketOffice.work_hours.replace(";-", "").replace(";", "\n"));
    }

    /**
     * Each call builds a new client and replaces mGoogleApiClient. connect is asynchronous and
     * leads to onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000); // Update location every ten seconds
        // Updates may arrive as often as every five seconds when another client already gets
        // fixes.
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Updates are requested only when fine location is granted. Without it no fix arrives, and
        // the camera is never moved to the user.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String text = connectionResult.toString();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!setted) {
            setted = true;
            // Only the first fix moves the camera, at zoom 16 and without animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
        }

        // The location source is replaced on every fix, and activate hands the map that latest
        // fix. Deactivation stops the fused updates this fragment requested, unless a newer source
        // has taken its place.
        locationSource = new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                onLocationChangedListener.onLocationChanged(location);
            }

            @Override
            public void deactivate() {
                if (mGoogleApiClient != null && locationSource == this) {
                    LocationServices.FusedLocationApi
                            .removeLocationUpdates(mGoogleApiClient, TicketsOfficeTabFragment.this);
                }
            }
        };
        // The field is reassigned before the map gets the new source. When the map deactivates the
        // previous source, that source's check sees a different object and leaves the fused
        // updates running.
        googleMap.setLocationSource(locationSource);
    }

    /**
     * Shows the flattened rows: station headers and office cards that expand and collapse in
     * place.
     */
    public class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<ListItem> mDataset;

        public BaseAdapter(List<ListItem> dataset) {
            mDataset = dataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = null;
            RecyclerView.ViewHolder vh;
            // Any view type other than TYPE_HEADER gets an office card.
            if (viewType == ListItem.TYPE_HEADER) {
                v = getActivity().getLayoutInflater().inflate(R.layout.ticket_office_header, parent, false);
                vh = new HeaderViewHolder(v);
            } else {
                v = getActivity().getLayoutInflater().inflate(R.layout.ticket_office_item_expanded, parent, false);
                vh = new TicketsOfficeViewHolder(v);
            }

            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            int type = getItemViewType(position);
            if (type == ListItem.TYPE_HEADER) {
                HeaderItem header = (HeaderItem) mDataset.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.title.setText(header.metro.name);
            } else {
                TicketsOfficeItem ticketsOfficeItem = (TicketsOfficeItem) mDataset.get(position);
                TicketsOfficeViewHolder ticketsOfficeViewHolder = (TicketsOfficeViewHolder) holder;
                TicketOffice ticketOffice = ticketsOfficeItem.ticketOffice;

                // Rows are recycled, so every bind sets the elevation and every visibility from
                // the office's mExpanded flag rather than keeping the previous row's state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ticketsOfficeViewHolder.cardView.setTranslationZ(getResources().getDimension(ticketOffice.mExpanded ? R.dimen.card_elevation : R.dimen.card_elevation_default));
                }
                boolean exp = ticketOffice.mExpanded;
                ticketsOfficeViewHolder.topLayout.setVisibility(exp ? View.VISIBLE : View.GONE);
                ticketsOfficeViewHolder.typeLayout.setVisibility(exp ? View.GONE : View.VISIBLE);
                ticketsOfficeViewHolder.worktimeLayout.setVisibility(exp ? View.VISIBLE : View.GONE);
                ticketsOfficeViewHolder.topPaddingHlper.setVisibility(exp ? View.VISIBLE : View.GONE);
                ticketsOfficeViewHolder.bottomPaddingHlper.setVisibility(exp ? View.VISIBLE : View.GONE);
                ticketsOfficeViewHolder.topPaddingHlper2.setVisibility(exp ? View.GONE : View.VISIBLE);
                ticketsOfficeViewHolder.showMetroMap.setVisibility(exp ? View.VISIBLE : View.GONE);

                TicketsOfficeTabFragment.fillTicketsOffice(ticketOffice, ticketsOfficeViewHolder);

                // Listeners are set again on every bind, so they always refer to the office at
                // this position.
                ticketsOfficeViewHolder.cardView.setOnClickListener(view -> {
                    // Expands only a collapsed card, then scrolls it to an offset of half the list
                    // height minus the card height measured at click time. For example, a 1000 px
                    // list and a 200 px card give 300 px from the top, leaving room for the card
                    // to grow.
                    if (!ticketOffice.mExpanded) {
                        expand(ticketsOfficeViewHolder, true);
                        ticketOffice.mExpanded = true;
                        ((LinearLayoutManager) myRecyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(ticketsOfficeViewHolder.getAdapterPosition(),
                                        myRecyclerView.getHeight() / 2 - ticketsOfficeViewHolder.itemView.getHeight());
                    }
                });

                ticketsOfficeViewHolder.close.setOnClickListener(view -> {
                    // Collapses an expanded card and centers it. For a 1000 px list and a 200 px
                    // card, the offset is 500 - 100 = 400, so the card spans 400 to 600.
                    if (ticketOffice.mExpanded) {
                        expand(ticketsOfficeViewHolder, false);
                        ticketOffice.mExpanded = false;
                        ((LinearLayoutManager) myRecyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(ticketsOfficeViewHolder.getAdapterPosition(),
                                        myRecyclerView.getHeight() / 2 - ticketsOfficeViewHolder.itemView.getHeight() / 2);
                    }
                });

                ticketsOfficeViewHolder.showMetroMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CassaMapActivity.class);
                        // Opens the office's map screen with the office passed as the
                        // "Building:tag" extra.
                        intent.putExtra("Building:tag", ticketOffice);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Switches a card between its expanded and collapsed layout with an animated transition.
         * notifyItemChanged only requests a rebind for a later layout pass. By then the click
         * handler has updated mExpanded, so the rebind applies the same visibilities set here.
         */
        private void expand(final TicketsOfficeViewHolder holder, boolean exp) {
            notifyItemChanged(holder.getAdapterPosition());
            // Starting the delayed transition before the visibility changes makes
            // TransitionManager animate them.
            TransitionManager.beginDelayedTransition(holder.parent);

            if (exp) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    // On API levels above Lollipop the card's elevation also rises to
                    // card_elevation over 300 ms.
                    holder.cardView.animate()
                            .translationZ(TicketsOfficeTabFragment.this.getResources().getDimension(R.dimen.card_elevation))
                            .setDuration(300)
                            .start();
                }
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.typeLayout.setVisibility(View.GONE);
                holder.worktimeLayout.setVisibility(View.VISIBLE);
                holder.topPaddingHlper.setVisibility(View.VISIBLE);
                holder.topPaddingHlper2.setVisibility(View.GONE);
                holder.bottomPaddingHlper.setVisibility(View.VISIBLE);
                holder.showMetroMap.setVisibility(View.VISIBLE);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    // On API levels above Lollipop the elevation falls back to
                    // card_elevation_default over 300 ms.
                    holder.cardView.animate()
                            .translationZ(TicketsOfficeTabFragment.this.getResources().getDimension(R.dimen.card_elevation_default))
                            .setDuration(300)
                            .start();
                }
                holder.showMetroMap.setVisibility(View.GONE);
                holder.topLayout.setVisibility(View.GONE);
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.worktimeLayout.setVisibility(View.GONE);
                holder.topPaddingHlper2.setVisibility(View.VISIBLE);
                holder.topPaddingHlper.setVisibility(View.GONE);
                holder.bottomPaddingHlper.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The row's own type picks the header or office layout in onCreateViewHolder.
            return (mDataset.get(position).getType());
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null dataset counts as empty.
            return mDataset == null ? 0 : mDataset.size();
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.title) TextView title;

            /**
             * Binds the header title, which onBindViewHolder fills with the station name.
             */
            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Holds the views of one office card. It serves both the list rows and the panel bound from
     * the fragment's root view. Its fields are package-visible so fillTicketsOffice and the
     * adapter can reach them.
     */
    static class TicketsOfficeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.metro) TextView metro;
        @BindView(R.id.district) TextView district;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.type_1) TextView type1;
        @BindView(R.id.type_num_2) TextView typeNum2;
        @BindView(R.id.num_1) TextView num1;
        @BindView(R.id.parent) ViewGroup parent;
        @BindView(R.id.worktime) TextView worktime;
        @BindView(R.id.card) CardView cardView;
        @BindView(R.id.close) View close;
        @BindView(R.id.top_padding_helper) View topPaddingHlper;
        @BindView(R.id.top_padding_helper_2) View topPaddingHlper2;
        @BindView(R.id.bottom_padding_helper) View bottomPaddingHlper;
        @BindView(R.id.top_layout) LinearLayout topLayout;
        @BindView(R.id.type_layout) LinearLayout typeLayout;
        @BindView(R.id.worktime_layout) LinearLayout worktimeLayout;
        @BindView(R.id.worktime_hint) TextView worktimeHint;
        @BindView(R.id.show_metro_map) View showMetroMap;

        public TicketsOfficeViewHolder(View itemView) {
            super(itemView);
            // ButterKnife binds each annotated field by id, so the view passed in must contain
            // every id listed above.
            ButterKnife.bind(this, itemView);
        }
    }
}
