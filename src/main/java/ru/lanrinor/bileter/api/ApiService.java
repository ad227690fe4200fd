/*
 * Builds one shared Retrofit client that sends JSON-RPC calls as HTTP POSTs and returns each
 * result as an RxJava Observable. A lazily created singleton sets up an OkHttp client, a Gson
 * instance with a UTC date adapter, and a Retrofit instance. Retrofit asks its converters in the
 * order they were added, JSON-RPC first and then Gson. getApi hands out the generated proxy for
 * the BileterApi interface. In that interface, each method pairs an endpoint path constant with
 * the RPC method name in its JsonRPC annotation. getListMetro wraps the metro call in a cache held
 * in preferences, storing the list as JSON once it has been fetched.
 */
package ru.lanrinor.bileter.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.GetPageArgs;
import ru.lanrinor.bileter.api.args.IdArgs;
import ru.lanrinor.bileter.api.args.affiche.BuildingsArgs;
import ru.lanrinor.bileter.api.args.affiche.CommentArgs;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.args.affiche.VoteArgs;
import ru.lanrinor.bileter.api.args.banner.BannerArgs;
import ru.lanrinor.bileter.api.args.giftcards.DeliveryArgs;
import ru.lanrinor.bileter.api.args.giftcards.GiftOrderArgs;
import ru.lanrinor.bileter.api.args.giftcards.PaymentsArgs;
import ru.lanrinor.bileter.api.args.map.TicketsOfficesArgs;
import ru.lanrinor.bileter.api.args.order.CartArgs;
import ru.lanrinor.bileter.api.args.order.CreateOrderArgs;
import ru.lanrinor.bileter.api.args.order.HallImageArgs;
import ru.lanrinor.bileter.api.args.order.LockplaceArgs;
import ru.lanrinor.bileter.api.args.order.OrderArchiveArgs;
import ru.lanrinor.bileter.api.args.order.OrderDetailParam;
import ru.lanrinor.bileter.api.args.order.OrderIdParams;
import ru.lanrinor.bileter.api.args.order.OrderPerformanceArgs;
import ru.lanrinor.bileter.api.args.order.PlacesHtmlArgs;
import ru.lanrinor.bileter.api.args.order.SectionArgs;
import ru.lanrinor.bileter.api.args.promo.PromoArgs;
import ru.lanrinor.bileter.api.args.user.ActivateArgs;
import ru.lanrinor.bileter.api.args.user.ChangePasswordArgs;
import ru.lanrinor.bileter.api.args.user.FeedBackArgs;
import ru.lanrinor.bileter.api.args.user.GCMArgs;
import ru.lanrinor.bileter.api.args.user.LoginArgs;
import ru.lanrinor.bileter.api.args.user.LoginSocialArgs;
import ru.lanrinor.bileter.api.args.user.RecoverPassArgs;
import ru.lanrinor.bileter.api.args.user.SignupArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.api.models.Page;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.api.models.affiche.Category;
import ru.lanrinor.bileter.api.models.affiche.Comment;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.affiche.Show;
import ru.lanrinor.bileter.api.models.affiche.VoteResult;
import ru.lanrinor.bileter.api.models.banner.Banner;
import ru.lanrinor.bileter.api.models.giftcards.Card;
import ru.lanrinor.bileter.api.models.giftcards.City;
import ru.lanrinor.bileter.api.models.giftcards.Delivery;
import ru.lanrinor.bileter.api.models.giftcards.Design;
import ru.lanrinor.bileter.api.models.giftcards.Order;
import ru.lanrinor.bileter.api.models.giftcards.OrderMessage;
import ru.lanrinor.bileter.api.models.map.MapBuilding;
import ru.lanrinor.bileter.api.models.map.MapDistrict;
import ru.lanrinor.bileter.api.models.map.MapMetro;
import ru.lanrinor.bileter.api.models.map.TicketOffice;
import ru.lanrinor.bileter.api.models.order.CartDelivery;
import ru.lanrinor.bileter.api.models.order.CartItem;
import ru.lanrinor.bileter.api.models.order.CreateOrderResponse;
import ru.lanrinor.bileter.api.models.order.HallImage;
import ru.lanrinor.bileter.api.models.order.LockplaceMessage;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.api.models.order.Payment;
import ru.lanrinor.bileter.api.models.order.PerformanceDetail;
import ru.lanrinor.bileter.api.models.order.Places;
import ru.lanrinor.bileter.api.models.order.Section;
import ru.lanrinor.bileter.api.models.promo.Promo;
import ru.lanrinor.bileter.api.models.user.SignupResponse;
import ru.lanrinor.bileter.api.models.user.TokenModel;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.jsonrpc.JsonRPC;
import ru.lanrinor.bileter.utils.jsonrpc.JsonRPCConverterFactory;

import rx.Observable;
import rx.functions.Action1;

public class ApiService {
    public static final String LOCAL_AVATAR_FILE = "avatarlocal.jpg";
    /**
     * Marked volatile so that a thread reading it outside the lock in getInstance sees either null
     * or a fully constructed ApiService, never a partly built one.
     */
    private static volatile ApiService instance;

    /**
     * The proxy is created once in the constructor and shared by every caller through getApi.
     */
    private BileterApi mWebService;

    /**
     * The same Gson is given to the Retrofit converter and used by getListMetro, so cached JSON is
     * written and read with the same date handling as network responses.
     */
    private Gson gson;

    public Gson getDefaultGson(){
        return gson;
    }

    private ApiService() {


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        OkHttpClient client = httpClient.build();

        // With this adapter registered, every Date field in request bodies and responses goes
        // through the UTC formats of gsonUTCdateAdapter instead of Gson's default date handling.
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new gsonUTCdateAdapter())
                .create();
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);


        // The base URL comes from the system property api.base.url and falls back to the built-in
        // address if it is unset. Retrofit asks converter factories in the order they are added,
        // so the JSON-RPC factory gets the first chance at each body and Gson handles the rest.
        // The RxJava adapter is what lets the interface methods return Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JsonRPCConverterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .baseUrl(System.getProperty("api.base.url", "https://api.ticketing.example/"))
                .client(client)
                .build();


        // Only a proxy is generated here; no request is sent until an Observable returned by one
        // of its methods is subscribed to.
        mWebService = retrofit.create(BileterApi.class);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a client.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }

        return instance;
    }

    /**
     * The first call to this method builds the whole client stack through getInstance.
     */
    public static BileterApi getApi() {
        return getInstance().mWebService;
    }

    /**
     * Paths that start with a slash resolve against the host root of the base URL, replacing any
     * path it has. The relative "page/" used by getPageString resolves against the base URL's own
     * path instead.
     */
    private static final String AFFICHE = "/affiche";
    private static final String BANNER = "/banner";
    private static final String USER = "/user";
    private static final String ORDER = "/order";
    private static final String GIFT_CARDS = "/gift-cards";
    private static final String MAP = "/map";
    private static final String PROMO = "/promo";

    public static  class gsonUTCdateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        /**
         * SimpleDateFormat keeps mutable state and is not thread-safe, which is why serialize and
         * deserialize are synchronized on the adapter.
         */
        private final DateFormat dateFormat;

        public DateFormat getDateFormat() {
            return dateFormat;
        }

        public gsonUTCdateAdapter() {
            // The Z pattern letter writes and reads numeric offsets such as +0000. A parsed string
            // carrying another offset is converted to the right instant, and every formatted date
            // ends in +0000 because the zone is UTC.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // dates are read and written in UTC
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(dateFormat.format(date));
        }

        // Falls back to a plain date, then to the current time if neither format matches
        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            Date date;
            try {
                // getAsString also returns the text of a JSON number, so numeric values reach the
                // parser as strings and usually land in the fallbacks.
                date = dateFormat.parse(jsonElement.getAsString());
            }
            catch (ParseException e) {
                try {
                    // A new formatter is built on each fallback. A date-only value is read as
                    // midnight UTC of that day.
                    DateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    dateOnlyFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    date =   dateOnlyFormat.parse(jsonElement.getAsString());
                } catch (ParseException e1) {
                    // Any string matching neither pattern silently becomes the moment of parsing,
                    // so callers get no error for malformed dates.
                    date = new Date();
                }
            }
            return date;
        }
    }

    /**
     * Each method sends its body to the path in its POST annotation, with the method name taken
     * from JsonRPC. Several Java method names are overloaded and are told apart only by their
     * argument type.
     */
    public interface  BileterApi{



        @POST(BANNER) @JsonRPC("get")
        Observable<ArrayList<Banner>> banner(@Body BannerArgs args);

        //region USER

        @POST(USER) @JsonRPC("update-password")
        Observable<Message> changePassword(@Body ChangePasswordArgs args);

        /**
         * Email signup returns a SignupResponse. The social overload below shares the name signup,
         * is chosen when a LoginSocialArgs is passed, and returns only a Message.
         */
        @POST(USER) @JsonRPC("signup")
        Observable<SignupResponse> signup(@Body SignupArgs args);

        @POST(USER) @JsonRPC("signup-social")
        Observable<Message> signup(@Body LoginSocialArgs args);

        @POST(USER) @JsonRPC("delete")
        Observable<Message> deleteUser(@Body EmptyArgs args);

        @POST(USER) @JsonRPC("recover")
        Observable<Message> recoverPass(@Body RecoverPassArgs args);

        @POST(USER) @JsonRPC("login")
        Observable<TokenModel> login(@Body LoginArgs args);

        @POST(USER) @JsonRPC("login-social")
        Observable<TokenModel> loginSocial(@Body LoginSocialArgs args);

        @POST(USER) @JsonRPC("activate")
        Observable<Message> activateAccount(@Body ActivateArgs args);

        @POST(USER) @JsonRPC("register-android")
        Observable<Message> registerGCM(@Body GCMArgs args);

        @POST(USER) @JsonRPC("feedback")
        Observable<Message> feedback(@Body FeedBackArgs args);

        /**
         * editUser sends the same User.UserBox wrapper that userInfo returns, so a fetched box can
         * be changed and sent back.
         */
        @POST(USER) @JsonRPC("update")
        Observable<Message> editUser(@Body User.UserBox user);

        @POST(USER) @JsonRPC("info")
        Observable<User.UserBox> userInfo(@Body EmptyArgs args);

        //endregion






        //region AFFICHE

        @POST(AFFICHE) @JsonRPC("vote")
        Observable<VoteResult> vote(@Body VoteArgs args);

        @POST(AFFICHE) @JsonRPC("comment")
        Observable<ArrayList<Comment>> comment(@Body CommentArgs args);


        @POST(AFFICHE) @JsonRPC("categories")
        Observable<ArrayList<Category>> categories(@Body EmptyArgs args);

        /**
         * buildings is overloaded: passing BuildingsArgs calls the affiche endpoint and returns
         * Building, while passing EmptyArgs calls the map endpoint and returns MapBuilding.
         */
        @POST(AFFICHE) @JsonRPC("buildings")
        Observable<ArrayList<Building>> buildings(@Body BuildingsArgs args);

        @POST(AFFICHE) @JsonRPC("show")
        Observable<Show> show(@Body IdArgs args);

        @POST(AFFICHE) @JsonRPC("performances")
        Observable<ArrayList<Performance>> performances(@Body PerformancesArgs args);

        @POST(AFFICHE) @JsonRPC("building")
        Observable<Building> building(@Body IdArgs args);
        //endregion


        //region ORDER

        @POST(ORDER) @JsonRPC("deliveries")
        Observable<ArrayList<CartDelivery>> deliveries(@Body EmptyArgs args);

        /**
         * The deliveries method just above takes EmptyArgs, which is how Java tells it apart from
         * the gift-card deliveries overload that takes DeliveryArgs.
         */
        @POST(ORDER) @JsonRPC("payments")
        Observable<ArrayList<Payment>> orderPayments(@Body EmptyArgs args);

        /**
         * The result type here is the City class from the order args package, not the gift-card
         * City imported above, which the gift-card cities call uses.
         */
        @POST(ORDER) @JsonRPC("cities")
        Observable<ArrayList<ru.lanrinor.bileter.api.args.order.City>> citis(@Body EmptyArgs args);

        /**
         * The cart result is a map whose string keys are taken from the JSON object's property
         * names.
         */
        @POST(ORDER) @JsonRPC("cart")
        Observable<Map<String, CartItem>> cart(@Body CartArgs args);

        @POST(ORDER) @JsonRPC("createorder")
        Observable<CreateOrderResponse> createOrder(@Body CreateOrderArgs.Box args);

        @POST(ORDER) @JsonRPC("detail")
        Observable<OrderDetail> orderDetail(@Body OrderDetailParam args);

        @POST(ORDER) @JsonRPC("list")
        Observable<ArrayList<OrderDetail>> orderList(@Body OrderArchiveArgs args);

        @POST(ORDER) @JsonRPC("performance")
        Observable<PerformanceDetail> orderPerformance(@Body OrderPerformanceArgs args);

        @POST(ORDER) @JsonRPC("sections")
        Observable<Section.Box> sections(@Body SectionArgs args);

        /**
         * Lock and unlock both take LockplaceArgs, so the arguments used to lock a seat can be
         * passed again to release it.
         */
        @POST(ORDER) @JsonRPC("lockplace")
        Observable<LockplaceMessage> lockPlace(@Body LockplaceArgs args);

        @POST(ORDER) @JsonRPC("unlockplace")
        Observable<Message> unlockPlace(@Body LockplaceArgs args);

        @POST(ORDER) @JsonRPC("hall-image")
        Observable<HallImage> hallImage(@Body HallImageArgs args);

        @POST(ORDER) @JsonRPC("freeplaces")
        Observable<Places> freeplaces(@Body PlacesHtmlArgs args);

        /**
         * freeplaces and placesHtml take the same arguments and return the same Places type; only
         * the RPC method name differs.
         */
        @POST(ORDER) @JsonRPC("free-places-html")
        Observable<Places> placesHtml(@Body PlacesHtmlArgs args);

        @POST(ORDER) @JsonRPC("paymentform")
        Observable<String> getPaymentForm(@Body OrderIdParams args);

        //endregion



        //region MAP
        @POST(MAP) @JsonRPC("buildings")
        Observable<ArrayList<MapBuilding>> buildings(@Body EmptyArgs args);

        @POST(MAP) @JsonRPC("metro")
        Observable<ArrayList<MapMetro>> metro(@Body EmptyArgs args);

        @POST(MAP) @JsonRPC("districts")
        Observable<ArrayList<MapDistrict>> districts(@Body EmptyArgs args);

        @POST(MAP) @JsonRPC("ticket-offices")
        Observable<ArrayList<TicketOffice>> ticketOffices(@Body TicketsOfficesArgs args);

        //endregion

        //region GIFT
        @POST(GIFT_CARDS) @JsonRPC("deliveries")
        Observable<ArrayList<Delivery>> deliveries(@Body DeliveryArgs args);

        @POST(GIFT_CARDS) @JsonRPC("cities")
        Observable<ArrayList<City>> cities(@Body EmptyArgs args);

        @POST(GIFT_CARDS) @JsonRPC("cards")
        Observable<ArrayList<Card>> giftCards(@Body EmptyArgs args);

        /**
         * A gift-card order is answered with a list of OrderMessage, not a single message.
         */
        @POST(GIFT_CARDS) @JsonRPC("order")
        Observable<ArrayList<OrderMessage>> giftOrder(@Body GiftOrderArgs args);


        @POST(GIFT_CARDS) @JsonRPC("cancel")
        Observable<Message> cancel(@Body IdArgs args);

        /**
         * Gift-card payments and the order payments call both return the Payment model from the
         * order package, but this one takes PaymentsArgs where that one takes EmptyArgs.
         */
        @POST(GIFT_CARDS) @JsonRPC("payments")
        Observable<ArrayList<Payment>> payments(@Body PaymentsArgs args);

        @POST(GIFT_CARDS) @JsonRPC("design-cards")
        Observable<ArrayList<Design>> designCards(@Body EmptyArgs args);

        @POST(GIFT_CARDS) @JsonRPC("default-design-cards")
        Observable<ArrayList<Design>> defaultDesignCards(@Body EmptyArgs args);

        @POST(GIFT_CARDS) @JsonRPC("default-design-certificates")
        Observable<ArrayList<Design>> defaultDesignCertificates(@Body EmptyArgs args);

        @POST(GIFT_CARDS) @JsonRPC("design-certificates")
        Observable<ArrayList<Design>> designCertificates(@Body EmptyArgs args);

        @POST(GIFT_CARDS) @JsonRPC("list")
        Observable<ArrayList<Order>> giftsOrdersList(@Body EmptyArgs args);


        //endregion

        @POST("page/") @JsonRPC("get")
        Observable<Page> getPageString(@Body GetPageArgs args);

        @POST(PROMO) @JsonRPC("all")
        Observable<ArrayList<Promo>> getPromos(@Body PromoArgs args);

        /**
         * The single-promo call also returns a list of Promo.
         */
        @POST(PROMO) @JsonRPC("one")
        Observable<ArrayList<Promo>> promo(@Body IdArgs args);


    }


    // Returns the cached metro list if present, otherwise loads it and caches the result
    public Observable<ArrayList<MapMetro>> getListMetro() {
        // This key in Prefs holds the metro list serialized as JSON.
        final String tag = "__cache:metro";
        final Observable<ArrayList<MapMetro>> arrayListObservable;

        // Once the key exists, this method never calls the network again; it always serves the
        // stored list.
        if (Prefs.contains(tag)) {
            String s = Prefs.getString(tag, "");
            // The TypeToken carries the full generic type ArrayList<MapMetro>, which Gson needs to
            // build MapMetro elements rather than generic maps.
            ArrayList<MapMetro> mapMetros = getDefaultGson().fromJson(s, new TypeToken<ArrayList<MapMetro>>() {
            }.getType());
            // Observable.just emits the already-read list as soon as the observable is subscribed
            // to.
            arrayListObservable = Observable.just(mapMetros);
        } else {
            // doOnNext writes the cache only when the request emits a value, so a failed request
            // leaves no key and the next call tries the network again. Each subscription to this
            // Observable sends a new request and overwrites the entry.
            arrayListObservable = getApi().metro(new EmptyArgs()).doOnNext(new Action1<ArrayList<MapMetro>>() {
                @Override
                public void call(ArrayList<MapMetro> mapMetros) {
                    // The list is written with the same Gson that reads it back in the branch
                    // above.
                    Prefs.putString(tag, getDefaultGson().toJson(mapMetros));
                }
            });
        }
        return arrayListObservable;
    }
}
