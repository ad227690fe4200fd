/*
 * Stand-in for the ticketing server (test code, not part of the app): the /user methods.
 * Accounts live in memory; a new account gets a random activation code that is mailed (logged and
 * kept in the server's outbox) and must be activated before login.
 */
package ticketing;

import com.google.gson.JsonObject;

import static ticketing.Call.empty;
import static ticketing.Call.message;
import static ticketing.Call.o;

final class UserMethods {
    private UserMethods() {
    }

    static void register(TicketingServer s) {
        s.on("/user", "signup", UserMethods::signup);
        s.on("/user", "activate", UserMethods::activate);
        s.on("/user", "login", UserMethods::login);
        s.on("/user", "info", UserMethods::info);
        s.on("/user", "update", UserMethods::update);
        s.on("/user", "update-password", UserMethods::updatePassword);
        s.on("/user", "recover", UserMethods::recover);
        s.on("/user", "feedback", UserMethods::feedback);
        s.on("/user", "register-android", UserMethods::registerAndroid);
        s.on("/user", "signup-social", UserMethods::signupSocial);
        s.on("/user", "login-social", UserMethods::loginSocial);
    }

    private static Object signup(Call c) throws RpcError {
        String email = c.str("email"), password = c.str("password");
        RpcError invalid = new RpcError(RpcError.INVALID, "Проверьте введённые данные");
        if (empty(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            invalid.field("email", "Некорректный e-mail");
        if (empty(password)) invalid.field("password", "Введите пароль");
        if (!invalid.data.isEmpty()) throw invalid;
        email = email.trim();
        if (c.store.accountByEmail(email) != null) {
            String taken = "Пользователь с таким e-mail уже зарегистрирован";
            throw new RpcError(RpcError.CONFLICT, taken).field("email", taken);
        }
        Store.Account a = new Store.Account();
        a.id = c.store.nextAccountId++;
        a.email = email;
        a.password = password;
        a.active = false;
        a.code = c.store.digits(6);
        c.store.data.accounts.add(a);
        c.server.mail(email, "Подтверждение регистрации", "Код подтверждения: " + a.code);
        return o("user_id", String.valueOf(a.id), "message", "Код подтверждения отправлен на " + email);
    }

    /** Activating again with the right code is not an error (the app may send it twice). */
    private static Object activate(Call c) throws RpcError {
        Store.Account a = c.store.account(c.num("user_id", -1));
        if (a == null) throw RpcError.notFound("Пользователь не найден");
        if (a.code == null || !a.code.equals(c.str("code") == null ? null : c.str("code").trim()))
            throw new RpcError(RpcError.INVALID, "Неверный код подтверждения").field("code", "Неверный код подтверждения");
        a.active = true;
        return message("Аккаунт активирован");
    }

    private static Object login(Call c) throws RpcError {
        Store.Account a = empty(c.str("id")) ? null : c.store.accountByEmail(c.str("id").trim());
        if (a == null || !a.password.equals(c.str("password")))
            throw new RpcError(RpcError.INVALID, "Неверный e-mail или пароль");
        if (!a.active) throw new RpcError(RpcError.INVALID, "Аккаунт не активирован: введите код из письма");
        return token(c, a);
    }

    private static Object token(Call c, Store.Account a) {
        String token = c.store.token();
        c.store.tokens.put(token, a.id);
        return o("access_token", token);
    }

    private static Object info(Call c) throws RpcError {
        Store.Account a = c.user();
        return o("data", o("status", 1, "first_name", a.first_name, "middle_name", a.middle_name,
                "last_name", a.last_name, "birth_date", a.birth_date, "email", a.email,
                "gender", a.gender, "workplace", a.workplace));
    }

    /** Sets the fields the box carries; the e-mail changes only through a request (feedback). */
    private static Object update(Call c) throws RpcError {
        Store.Account a = c.user();
        JsonObject u = c.obj("data");
        if (u.has("first_name")) a.first_name = Call.str(u, "first_name");
        if (u.has("middle_name")) a.middle_name = Call.str(u, "middle_name");
        if (u.has("last_name")) a.last_name = Call.str(u, "last_name");
        if (u.has("birth_date")) a.birth_date = Call.str(u, "birth_date");
        if (u.has("gender")) a.gender = Call.str(u, "gender");
        if (u.has("workplace")) a.workplace = Call.str(u, "workplace");
        return message("Данные сохранены");
    }

    private static Object updatePassword(Call c) throws RpcError {
        Store.Account a = c.user();
        if (empty(c.str("password")))
            throw new RpcError(RpcError.INVALID, "Введите пароль").field("password", "Введите пароль");
        a.password = c.str("password");
        return message("Пароль изменён");
    }

    /** Mails a new password to the account's address. */
    private static Object recover(Call c) throws RpcError {
        Store.Account a = empty(c.str("email")) ? null : c.store.accountByEmail(c.str("email").trim());
        if (a == null) {
            String unknown = "Пользователь с таким e-mail не найден";
            throw RpcError.notFound(unknown).field("email", unknown);
        }
        a.password = c.store.hex(4);
        c.server.mail(a.email, "Восстановление пароля", "Ваш новый пароль: " + a.password);
        return message("Новый пароль отправлен на " + a.email);
    }

    /** The message goes to the support address as a mail. */
    private static Object feedback(Call c) throws RpcError {
        if (empty(c.str("text")))
            throw new RpcError(RpcError.INVALID, "Введите текст сообщения").field("text", "Введите текст сообщения");
        c.server.mail(c.store.data.support_email, "Обращение: " + c.str("subject"), c.str("text")
                + (empty(c.str("email")) ? "" : "\n\nE-mail: " + c.str("email"))
                + (empty(c.str("phone")) ? "" : "\nТелефон: " + c.str("phone")));
        return message("Сообщение отправлено");
    }

    private static Object registerAndroid(Call c) throws RpcError {
        Store.Account a = c.user();
        if (empty(c.str("token"))) throw new RpcError(RpcError.INVALID, "Нет токена устройства").field("token", "Нет токена устройства");
        a.push_token = c.str("token");
        return message("Устройство зарегистрировано");
    }

    /**
     * Links the network's account (type and user id) to the account of its e-mail, or to a new
     * one, which the network has already confirmed. Linking an account twice is not an error.
     */
    private static Object signupSocial(Call c) throws RpcError {
        String social = social(c);
        for (Store.Account a : c.store.data.accounts) if (social.equals(a.social)) return message("Аккаунт уже зарегистрирован");
        Store.Account a = empty(c.str("email")) ? null : c.store.accountByEmail(c.str("email").trim());
        if (a == null) {
            a = new Store.Account();
            a.id = c.store.nextAccountId++;
            a.email = empty(c.str("email")) ? null : c.str("email").trim();
            a.password = c.store.hex(8);
            c.store.data.accounts.add(a);
        }
        a.active = true;
        a.social = social;
        return message("Аккаунт зарегистрирован");
    }

    private static Object loginSocial(Call c) throws RpcError {
        String social = social(c);
        for (Store.Account a : c.store.data.accounts) if (social.equals(a.social)) return token(c, a);
        throw RpcError.notFound("Аккаунт не найден: зарегистрируйтесь");
    }

    private static String social(Call c) throws RpcError {
        String type = c.str("type");
        RpcError invalid = new RpcError(RpcError.INVALID, "Не удалось войти через социальную сеть");
        if (!"vkontakte".equals(type) && !"facebook".equals(type)) invalid.field("type", "Неизвестная социальная сеть");
        if (empty(c.str("user_id"))) invalid.field("user_id", "Нет идентификатора пользователя");
        if (empty(c.str("access_token"))) invalid.field("access_token", "Нет ключа доступа");
        if (!invalid.data.isEmpty()) throw invalid;
        return type + ":" + c.str("user_id");
    }
}
