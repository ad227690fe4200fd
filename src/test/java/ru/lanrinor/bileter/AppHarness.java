package ru.lanrinor.bileter;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.user.ActivateArgs;
import ru.lanrinor.bileter.api.args.user.LoginArgs;
import ru.lanrinor.bileter.api.args.user.SignupArgs;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import start.StartApp;
import ticketing.TicketingServer;

/** What the tests share: the server stand-in of this JVM, waiting for the app, accounts. */
public final class AppHarness {
    public static final String PASSWORD = "secret12";

    private AppHarness() {
    }

    /** The server stand-in; the app's base URL points at it from the first call on. */
    public static TicketingServer server() {
        return StartApp.server();
    }

    /** Runs the main looper while the app's calls come back, until the condition holds. */
    public static boolean await(BooleanSupplier condition) {
        return StartApp.await(condition);
    }

    /** Points the app at a closed port, so calls fail to connect, until the handle is closed. */
    public static AutoCloseable unreachable() throws Exception {
        server();
        ApiService reachable = ApiService.getInstance();
        Field instance = ApiService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        String url = System.getProperty("api.base.url");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.base.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort() + "/");
        }
        instance.set(null, null);
        return () -> {
            System.setProperty("api.base.url", url);
            instance.set(null, reachable);
        };
    }

    /** A new activated account with PASSWORD, signed up through the API; returns its e-mail. */
    public static String newAccount() {
        server();
        String email = "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
        String userId = ApiService.getApi().signup(new SignupArgs(email, PASSWORD)).toBlocking().first().user_id;
        ApiService.getApi().activateAccount(new ActivateArgs(userId, mailedCode(email))).toBlocking().first();
        return email;
    }

    /** The digits of the last mail the server sent to that address. */
    public static String mailedCode(String email) {
        return server().lastMailTo(email).replaceAll("\\D", "");
    }

    /** Signs the account in as the app does: token into AuthData, user into CurrentUserData. */
    public static void signIn(String email) {
        server();
        AuthData.getInstance().setToken(ApiService.getApi().login(new LoginArgs(email, PASSWORD)).toBlocking().first().access_token);
        CurrentUserData.getInstance().setUser(ApiService.getApi().userInfo(new EmptyArgs()).toBlocking().first().data);
    }
}
