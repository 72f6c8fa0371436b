/*
 * Stand-in for the app's backend (see Backend): every call a screen makes, each answer computed
 * from the request and the current data, in the shapes the app's parsers read.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import host.Backend.Reply;

class Api {

    static final String IMAGES = "https://dashboard.service-host.example/images/";
    static final int PAGE_SIZE = 10;
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static final String[] BOOKING_TEXT = {"pax", "email", "phone", "remarks", "birthday", "anniversary", "allergy"};
    /** Form part name, then the user field it sets (registration and profile edits). */
    private static final String[][] PROFILE = {{"email", "email"}, {"firstname", "first_name"}, {"lastname", "last_name"},
            {"phonenum", "phonenum"}, {"dob", "dob"}, {"gender", "gender"}};

    static Reply route(String method, String path, Map<String, String> q, Map<String, Object> f) {
        switch (method + " " + path) {
            case "POST /mlogin.php": return login(f);
            case "POST /mcheckemail.php": return checkEmail(f);
            case "POST /mcustomerregistration.php": return register(f);
            case "POST /mcustomerforgot.php": return forgotPassword(f);
            case "POST /mcustomerpasswordupdate.php": return changePassword(f);
            case "POST /mcustomerdetails.php": return customerDetails(f);
            case "POST /mcustomerupdate.php": return editProfile(f);
            case "POST /mcustomeragreementupdate.php": return agreement(f);
            case "POST /mcustomerdeactivate.php": return deactivate(f);
            case "GET /api/outlets": return outlets(q);
            case "GET /api/outlets/index_map": return outletMap(q);
            case "GET /api/promotions": return promotions(q);
            case "GET /api/promotions/flashdeals": return deals("flash", q);
            case "GET /api/promotions/flashdeals_with_limited_numbers": return deals("limited", q);
            case "POST /api/coupons/": return addCoupon(f);
            case "GET /api/coupons/": return coupons(q);
            case "POST /api/bookings": return book(f);
            case "GET /api/bookings": return bookings(q);
            case "POST /api/favourite_outlets": return favourite("outlets", v(f, "outlet_id"), v(f, "user_id"), true);
            case "POST /api/favourite_promotions": return favourite("promotions", v(f, "promotion_id"), v(f, "user_id"), true);
            case "GET /api/favourite_outlets": return favourites("outlets", q);
            case "GET /api/favourite_promotions": return favourites("promotions", q);
            case "GET /api/notifications": return notifications(q);
            case "GET /badge.php": return badges(q);
            case "GET /api/users": return transactions(q);
            case "POST /api/devices": return device(f);
            default: break;
        }
        int cut = path.lastIndexOf('/');
        String id = path.substring(cut + 1);
        switch (method + " " + path.substring(0, cut + 1)) {
            case "GET /api/logout/": return logout(id);
            case "GET /api/outlets/": return outlet(id, q);
            case "GET /api/promotions/": return promotion(id, q);
            case "PUT /api/coupons/": return redeem(id);
            case "GET /api/bookings/": return booking(id, q);
            case "DELETE /api/favourite_outlets/": return favourite("outlets", id, v(q, "user_id"), false);
            case "DELETE /api/favourite_promotions/": return favourite("promotions", id, v(q, "user_id"), false);
            case "GET /images/": return imageFile(id);
            default: return fail(404, "No such call: " + method + " " + path);
        }
    }

    // ---- users ----

    private static Reply login(Map<String, Object> f) {
        JsonObject user = userByEmail(v(f, "email"));
        if (user == null || s(user, "password").isEmpty() || !s(user, "password").equals(v(f, "password"))) {
            return fail(400, "The email or password is not correct");
        }
        if (!user.get("active").getAsBoolean()) {
            return fail(400, "This account has been deactivated");
        }
        return Reply.json(200, one(userJson(user)));
    }

    private static Reply checkEmail(Map<String, Object> f) {
        JsonObject user = userByEmail(v(f, "email"));
        if (user == null || !user.get("active").getAsBoolean()) {
            return fail(400, "This email is not registered");
        }
        return Reply.json(200, obj("data", userJson(user)));
    }

    private static Reply register(Map<String, Object> f) {
        if (!v(f, "email").contains("@")) {
            return fail(400, "Please give a valid email");
        }
        if (userByEmail(v(f, "email")) != null) {
            return fail(400, "This email is already registered");
        }
        String id = String.valueOf(nextId("users", "id"));
        JsonObject user = obj("id", id, "password", v(f, "password"), "group", "member",
                "cardnum", String.format(Locale.US, "88%010d", Integer.parseInt(id)), "balance", 0, "agreement_status", "0",
                "profilepic", "grey.png", "active", true, "favourite_outlets", new JsonArray(), "favourite_promotions", new JsonArray());
        for (String[] field : PROFILE) {
            // Emails are kept exactly as sent, as userByEmail compares them.
            user.addProperty(field[1], field[0].equals("email") ? v(f, "email") : v(f, field[0]).trim());
        }
        Backend.rows("users").add(user);
        return Reply.json(200, one(userJson(user)));
    }

    private static Reply forgotPassword(Map<String, Object> f) {
        JsonObject user = userByEmail(v(f, "email"));
        if (user == null || !user.get("active").getAsBoolean()) {
            return fail(400, "This email is not registered");
        }
        return Reply.json(200, one(message("We have sent password reset instructions to " + s(user, "email"))));
    }

    private static Reply changePassword(Map<String, Object> f) {
        JsonObject user = find("users", "id", v(f, "id"));
        String password = v(f, "password");
        if (user == null) {
            return fail(400, "User not found");
        }
        if (password.length() < 6 || !password.equals(v(f, "confirmation"))) {
            return fail(400, "The password needs at least 6 characters and must match its confirmation");
        }
        user.addProperty("password", password);
        return Reply.json(200, message("Your password has been changed"));
    }

    private static Reply customerDetails(Map<String, Object> f) {
        JsonObject user = find("users", "id", v(f, "customer_id"));
        if (user == null) {
            user = userByEmail(v(f, "email"));
        }
        return user == null ? fail(404, "User not found") : Reply.json(200, one(userJson(user)));
    }

    /** Sets the fields sent (an empty email is kept as it was) and stores a sent picture. */
    private static Reply editProfile(Map<String, Object> f) {
        JsonObject user = find("users", "id", v(f, "id"));
        JsonObject owner = userByEmail(v(f, "email"));
        if (user == null) {
            return fail(404, "User not found");
        }
        if (owner != null && owner != user) {
            return fail(400, "This email is already registered");
        }
        for (String[] field : PROFILE) {
            if (f.get(field[0]) instanceof String && !(field[0].equals("email") && v(f, "email").trim().isEmpty())) {
                user.addProperty(field[1], field[0].equals("email") ? v(f, "email") : v(f, field[0]).trim());
            }
        }
        if (f.get("profilepic") instanceof byte[]) {
            String name = "profile-" + s(user, "id") + ".jpg";
            Backend.uploads.put(name, (byte[]) f.get("profilepic"));
            user.addProperty("profilepic", name);
        }
        return Reply.json(200, one(userJson(user)));
    }

    private static Reply agreement(Map<String, Object> f) {
        JsonObject user = find("users", "id", v(f, "customer_id"));
        if (user == null) {
            return fail(404, "User not found");
        }
        user.addProperty("agreement_status", v(f, "status"));
        return Reply.json(200, message("Thank you for accepting the terms"));
    }

    /** The app shows a failure's body as it is, so a failure here is plain text. */
    private static Reply deactivate(Map<String, Object> f) {
        JsonObject user = find("users", "id", v(f, "customer_id"));
        if (user == null) {
            return Reply.text(404, "We could not find your account.");
        }
        user.addProperty("active", "1".equals(v(f, "status")));
        removeDevices("user_id", s(user, "id"));
        return Reply.json(200, message("Your account has been deactivated"));
    }

    private static Reply logout(String id) {
        if (find("users", "id", id) == null) {
            return fail(404, "User not found");
        }
        removeDevices("user_id", id);
        return Reply.json(200, message("You have been logged out"));
    }

    /** One row per token: a token sent again moves to the user who sent it. */
    private static Reply device(Map<String, Object> f) {
        if (find("users", "id", v(f, "user_id")) == null) {
            return fail(404, "User not found");
        }
        if (v(f, "token").isEmpty()) {
            return fail(400, "The token is required");
        }
        removeDevices("token", v(f, "token"));
        Backend.rows("devices").add(obj("user_id", v(f, "user_id"), "token", v(f, "token"), "platform", v(f, "platform")));
        return Reply.json(200, message("Device registered"));
    }

    // ---- outlets ----

    private static Reply outlets(Map<String, String> q) {
        JsonObject user = find("users", "id", v(q, "user_id"));
        JsonObject promotion = find("promotions", "id", v(q, "promotion_id"));
        String text = v(q, "query").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject outlet : rows("outlets")) {
            String id = s(outlet, "id");
            if (("1".equals(v(q, "favourite")) && (user == null || !contains(user.getAsJsonArray("favourite_outlets"), id)))
                    || !(s(outlet, "name") + " " + s(outlet, "address")).toLowerCase(Locale.ROOT).contains(text)
                    || (!v(q, "promotion_id").isEmpty() && (promotion == null || !contains(promotion.getAsJsonArray("outlets"), id)))) {
                continue;
            }
            found.add(outlet);
        }
        JsonArray out = new JsonArray();
        for (JsonObject outlet : page(found, v(q, "page"))) {
            out.add(outletJson(outlet, user, v(q, "latitude"), v(q, "longitude")));
        }
        return Reply.json(200, out);
    }

    private static Reply outletMap(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonObject outlet : rows("outlets")) {
            if (!"1".equals(v(q, "booking")) || outlet.get("allow_booking").getAsBoolean()) {
                out.add(outletJson(outlet, null, "", ""));
            }
        }
        return Reply.json(200, out);
    }

    /** An outlet with its links, pictures and the promotions for it that have not ended. */
    private static Reply outlet(String id, Map<String, String> q) {
        JsonObject outlet = find("outlets", "id", id);
        JsonObject user = find("users", "id", v(q, "user_id"));
        if (outlet == null) {
            return fail(404, "Outlet not found");
        }
        JsonObject out = copy(outletJson(outlet, user, "", ""), outlet, "description", "menu", "phone", "email",
                "website_link", "booking_link", "google_plus", "facebook", "linked_in", "twitter", "instagram");
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : outlet.getAsJsonArray("pictures")) {
            pictures.add(obj("thumb", image(picture.getAsString())));
        }
        JsonArray promotions = new JsonArray();
        for (JsonObject promotion : rows("promotions")) {
            if (s(promotion, "kind").equals("promotion") && !ended(promotion) && contains(promotion.getAsJsonArray("outlets"), id)) {
                promotions.add(promotionJson(promotion, user));
            }
        }
        out.add("pictures", pictures);
        out.add("promotions", promotions);
        return Reply.json(200, out);
    }

    // ---- promotions and deals ----

    /** Promotions (not deals) for one date, or without a date those not ended; by outlet if given. */
    private static Reply promotions(Map<String, String> q) {
        LocalDate date = null;
        try {
            date = v(q, "date").isEmpty() ? null : LocalDate.parse(v(q, "date"));
        } catch (RuntimeException e) {
            return fail(400, "The date must be yyyy-MM-dd");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject promotion : rows("promotions")) {
            if (s(promotion, "kind").equals("promotion")
                    && (date == null ? !ended(promotion) : !date.isBefore(day(promotion, "start_date")) && !date.isAfter(day(promotion, "end_date")))
                    && (v(q, "outlet_id").isEmpty() || contains(promotion.getAsJsonArray("outlets"), v(q, "outlet_id")))) {
                found.add(promotion);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject promotion : page(found, v(q, "page"))) {
            out.add(promotionJson(promotion, null));
        }
        return Reply.json(200, out);
    }

    private static Reply promotion(String id, Map<String, String> q) {
        JsonObject promotion = find("promotions", "id", id);
        if (promotion == null) {
            return fail(404, "Promotion not found");
        }
        return Reply.json(200, promotionJson(promotion, find("users", "id", v(q, "user_id"))));
    }

    /** Deals that have started and not ended; sold-out limited deals stay listed. */
    private static Reply deals(String kind, Map<String, String> q) {
        JsonObject user = find("users", "id", v(q, "user_id"));
        JsonArray out = new JsonArray();
        for (JsonObject deal : rows("promotions")) {
            if (s(deal, "kind").equals(kind) && running(deal)) {
                out.add(promotionJson(deal, user));
            }
        }
        return Reply.json(200, out);
    }

    // ---- coupons ----

    /** Claims a deal: takes its points, one of a limited deal's items, and makes a valid coupon. */
    private static Reply addCoupon(Map<String, Object> f) {
        JsonObject user = find("users", "id", v(f, "user_id"));
        JsonObject deal = find("promotions", "id", v(f, "promotion_id"));
        if (user == null) {
            return fail(404, "Please sign in again to claim this deal");
        }
        if (deal == null || s(deal, "kind").equals("promotion")) {
            return fail(404, "This deal no longer exists");
        }
        if (!s(deal, "unique_code").equals(v(f, "code"))) {
            return fail(400, "This deal code is not valid");
        }
        if (!running(deal)) {
            return fail(400, "This deal is not running");
        }
        boolean limited = s(deal, "kind").equals("limited");
        if (limited && deal.get("remaining_quantity").getAsInt() <= 0) {
            return fail(400, "This deal is sold out");
        }
        int points = deal.get("points").getAsInt();
        int balance = user.get("balance").getAsInt();
        if (balance < points) {
            return fail(400, "Not enough points: this deal needs " + points + " points and you have " + balance);
        }
        user.addProperty("balance", balance - points);
        if (limited) {
            deal.addProperty("remaining_quantity", deal.get("remaining_quantity").getAsInt() - 1);
        }
        Backend.rows("coupons").add(obj("id", nextId("coupons", "id"), "user_id", s(user, "id"),
                "promotion_id", s(deal, "id"), "redeemed", false, "redeemed_at", ""));
        Backend.rows("transactions").add(obj("history_id", String.valueOf(nextId("transactions", "history_id")),
                "user_id", s(user, "id"), "time", Backend.TS.format(ZonedDateTime.now()), "type", "redeem",
                "point", String.valueOf(points), "transaction_detail", "Claimed " + s(deal, "name"), "currency", "THB",
                "receipt_amt", "0.00", "point_amount", "0.00"));
        return Reply.json(200, message("Your coupon is saved: " + points + " points have been deducted"));
    }

    /** valid: not redeemed, deal not ended; used: redeemed; invalid: not redeemed, deal ended. Newest first. */
    private static Reply coupons(Map<String, String> q) {
        String filter = v(q, "filter");
        if (!filter.matches("valid|used|invalid")) {
            return fail(400, "The filter must be valid, used or invalid");
        }
        JsonObject user = find("users", "id", v(q, "user_id"));
        JsonArray out = new JsonArray();
        for (JsonObject coupon : mine("coupons", "id", v(q, "user_id"))) {
            JsonObject deal = find("promotions", "id", s(coupon, "promotion_id"));
            boolean redeemed = coupon.get("redeemed").getAsBoolean();
            if (!filter.equals(redeemed ? "used" : ended(deal) ? "invalid" : "valid")) {
                continue;
            }
            // Each coupon has its own code: the deal's code and the coupon id.
            String code = s(deal, "unique_code") + "-" + String.format(Locale.US, "%04d", coupon.get("id").getAsInt());
            JsonObject promotion = promotionJson(deal, user);
            promotion.addProperty("unique_code", code);
            promotion.addProperty("qr_code_string", code);
            promotion.addProperty("redeemed_at", s(coupon, "redeemed_at"));
            out.add(obj("id", coupon.get("id").getAsInt(), "redeemed", redeemed, "promotion", promotion));
        }
        return Reply.json(200, out);
    }

    private static Reply redeem(String id) {
        JsonObject coupon = find("coupons", "id", id);
        if (coupon == null) {
            return fail(404, "Coupon not found");
        }
        if (coupon.get("redeemed").getAsBoolean()) {
            return fail(400, "This coupon has already been used");
        }
        if (ended(find("promotions", "id", s(coupon, "promotion_id")))) {
            return fail(400, "This coupon has expired");
        }
        coupon.addProperty("redeemed", true);
        coupon.addProperty("redeemed_at", Backend.TS.format(ZonedDateTime.now()));
        return Reply.json(200, message("Your coupon was successfully redeemed"));
    }

    // ---- bookings ----

    /** booking_date comes as d/M/yyyy and booking_time as HH:mm; both are kept as one local time. */
    private static Reply book(Map<String, Object> f) {
        for (String field : new String[]{"user_id", "name", "outlet_id", "booking_date", "booking_time", "pax", "email", "phone"}) {
            if (v(f, field).trim().isEmpty()) {
                return fail(400, "Please fill in " + field.replace('_', ' '));
            }
        }
        JsonObject outlet = find("outlets", "id", v(f, "outlet_id"));
        if (find("users", "id", v(f, "user_id")) == null) {
            return fail(400, "User not found");
        }
        if (outlet == null || !outlet.get("allow_booking").getAsBoolean()) {
            return fail(400, "Please select an outlet that takes bookings");
        }
        ZonedDateTime when;
        try {
            LocalDate date = LocalDate.parse(v(f, "booking_date").trim(), DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT));
            when = date.atTime(LocalTime.parse(v(f, "booking_time").trim(), DateTimeFormatter.ofPattern("H:mm"))).atZone(ZoneId.systemDefault());
        } catch (RuntimeException e) {
            return fail(400, "Please give the date as d/M/yyyy and the time as HH:mm");
        }
        if (!v(f, "pax").trim().matches("[1-9]\\d{0,2}")) {
            return fail(400, "Please give the number of persons");
        }
        JsonObject booking = obj("id", String.valueOf(nextId("bookings", "id")), "user_id", v(f, "user_id"),
                "outlet_id", v(f, "outlet_id"), "booking_time", Backend.TS.format(when), "name", v(f, "name"), "status", "booked");
        for (String field : BOOKING_TEXT) {
            booking.addProperty(field, v(f, field).trim());
        }
        Backend.rows("bookings").add(booking);
        JsonObject body = message("Your booking request has been sent");
        body.addProperty("id", s(booking, "id"));
        return Reply.json(200, body);
    }

    /** The user's bookings, newest first (highest id), PAGE_SIZE a page. */
    private static Reply bookings(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonObject booking : page(mine("bookings", "id", v(q, "user_id")), v(q, "page"))) {
            out.add(bookingJson(booking, false));
        }
        return Reply.json(200, out);
    }

    private static Reply booking(String id, Map<String, String> q) {
        JsonObject booking = find("bookings", "id", id);
        if (booking == null || !s(booking, "user_id").equals(v(q, "user_id"))) {
            return fail(404, "Booking not found");
        }
        return Reply.json(200, bookingJson(booking, true));
    }

    // ---- favourites, notifications, badges, transactions, images ----

    private static Reply favourite(String table, String id, String userId, boolean add) {
        JsonObject user = find("users", "id", userId);
        if (user == null || find(table, "id", id) == null) {
            return fail(404, user == null ? "User not found" : "Not found");
        }
        JsonArray favourites = user.getAsJsonArray("favourite_" + table);
        for (int i = favourites.size() - 1; i >= 0; i--) {
            if (favourites.get(i).getAsString().equals(id)) {
                favourites.remove(i);
            }
        }
        if (add) {
            favourites.add(id);
        }
        return Reply.json(200, message(add ? "Added to your favourites" : "Removed from your favourites"));
    }

    /** Newest first, the last added first; favourite promotions that have ended are left out. */
    private static Reply favourites(String table, Map<String, String> q) {
        JsonObject user = find("users", "id", v(q, "user_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : user == null ? new JsonArray() : user.getAsJsonArray("favourite_" + table)) {
            JsonObject item = find(table, "id", id.getAsString());
            if (item != null && (table.equals("outlets") || !ended(item))) {
                found.add(0, item);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : page(found, v(q, "page"))) {
            out.add(table.equals("outlets")
                    ? copy(obj("picture", obj("thumb", image(s(item, "picture")))), item, "id", "name", "address")
                    : copy(obj("thumb", image(s(item, "thumb")), "original", image(s(item, "original"))), item, "id", "name", "subtitle"));
        }
        JsonObject body = obj(table, out);
        if (table.equals("promotions")) {
            body.addProperty("heading", "Your favourite promotions");
        }
        return Reply.json(200, body);
    }

    private static Reply notifications(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonObject row : mine("notifications", "time", v(q, "user_id"))) {
            out.add(copy(obj("created_at", s(row, "time")), row, "title", "message", "notification_type", "redirect_id"));
        }
        return Reply.json(200, out);
    }

    private static Reply badges(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonObject row : mine("badges", "date", v(q, "entity_id"))) {
            String date = ZonedDateTime.parse(s(row, "date"), Backend.TS).format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH));
            out.add(copy(obj("date2", date, "pic", image(s(row, "pic"))), row, "id", "badge"));
        }
        return Reply.json(200, out);
    }

    /** Newest first; page 0 or 1 is the first page. Each row's balance is the balance after it. */
    private static Reply transactions(Map<String, String> q) {
        JsonObject user = find("users", "id", v(q, "user_id"));
        int balance = user == null ? 0 : user.get("balance").getAsInt();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject row : mine("transactions", "time", v(q, "user_id"))) {
            String time = s(row, "time");
            all.add(copy(obj("transaction_time", time.substring(0, 10) + " " + time.substring(11, 19), "balance", String.valueOf(balance)),
                    row, "history_id", "receipt", "currency", "receipt_amt", "type", "transaction_detail", "outlet", "point", "point_amount"));
            balance += (s(row, "type").equalsIgnoreCase("add") ? -1 : 1) * Integer.parseInt(s(row, "point"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : page(all, v(q, "page"))) {
            out.add(row);
        }
        return Reply.json(200, out);
    }

    private static Reply imageFile(String name) {
        File file = new File("stubs/images", name);
        if (Backend.uploads.containsKey(name)) {
            return new Reply(200, "image/jpeg", Backend.uploads.get(name));
        }
        if (!name.matches("[\\w-]+\\.png") || !file.isFile()) {
            return fail(404, "Image not found");
        }
        try {
            return new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return fail(500, "Cannot read " + name);
        }
    }

    // ---- reply shapes ----

    /** The keys of the app's User; balance is a number, the rest strings. */
    private static JsonObject userJson(JsonObject user) {
        return copy(obj("profilepic", image(s(user, "profilepic")), "balance", user.get("balance").getAsInt()), user,
                "id", "email", "first_name", "last_name", "phonenum", "dob", "gender", "group", "cardnum", "agreement_status");
    }

    /** The keys of the app's Outlet; distance in km from the given position, "0" without one. */
    private static JsonObject outletJson(JsonObject outlet, JsonObject user, String latitude, String longitude) {
        JsonObject hours = outlet.getAsJsonObject("hours");
        JsonObject operatingHours = new JsonObject();
        for (String day : DAYS) {
            operatingHours.addProperty(day, s(hours, hours.has(day) ? day : "default"));
        }
        return copy(obj("distance", distance(outlet, latitude, longitude), "picture", obj("thumb", image(s(outlet, "picture"))),
                "favorite", user != null && contains(user.getAsJsonArray("favourite_outlets"), s(outlet, "id")),
                "operating_hours", operatingHours, "allow_booking", outlet.get("allow_booking").getAsBoolean()),
                outlet, "id", "name", "address", "latitude", "longitude");
    }

    /**
     * A promotion or deal. The app reads some keys in snake_case (org.json) and some through
     * camelCase bean names (Jackson), so those few are sent both ways.
     */
    private static JsonObject promotionJson(JsonObject promotion, JsonObject user) {
        JsonArray outlets = new JsonArray();
        for (JsonElement id : promotion.getAsJsonArray("outlets")) {
            outlets.add(outletJson(find("outlets", "id", id.getAsString()), user, "", ""));
        }
        boolean booking = promotion.get("allow_booking").getAsBoolean();
        JsonObject j = copy(obj("id", promotion.get("id").getAsInt(), "thumb", image(s(promotion, "thumb")),
                "original", image(s(promotion, "original")),
                "favorite", user != null && contains(user.getAsJsonArray("favourite_promotions"), s(promotion, "id")),
                "allow_booking", booking, "allowBooking", booking, "startDate", s(promotion, "start_date"),
                "endDate", s(promotion, "end_date"),
                "qr_code_string", s(promotion, "unique_code"), "redeemed_at", "",
                "points", promotion.has("points") ? promotion.get("points").getAsInt() : 0, "outlets", outlets),
                promotion, "name", "subtitle", "description", "start_date", "end_date", "unique_code");
        if (promotion.has("remaining_quantity")) {
            j.addProperty("remaining_quantity", promotion.get("remaining_quantity").getAsInt());
        }
        return j;
    }

    private static JsonObject bookingJson(JsonObject booking, boolean details) {
        JsonObject outlet = find("outlets", "id", s(booking, "outlet_id"));
        JsonObject j = copy(obj("booking_date", s(booking, "booking_time").substring(0, 10), "user_name", s(booking, "name"),
                "outlet", copy(new JsonObject(), outlet, "id", "name")), booking, "id", "booking_time", "status");
        return details ? copy(j, booking, BOOKING_TEXT) : j;
    }

    private static String image(String name) {
        return name.startsWith("http") ? name : IMAGES + name;
    }

    static JsonObject message(String text) {
        return obj("message", text);
    }

    private static Reply fail(int code, String text) {
        return Reply.json(code, message(text));
    }

    // ---- helpers ----

    private static String distance(JsonObject outlet, String latitude, String longitude) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(latitude));
            double lat2 = Math.toRadians(Double.parseDouble(s(outlet, "latitude")));
            double dLon = Math.toRadians(Double.parseDouble(s(outlet, "longitude")) - Double.parseDouble(longitude));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return String.format(Locale.US, "%.2f", 2 * 6371 * Math.asin(Math.sqrt(a)));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static boolean running(JsonObject promotion) {
        return Backend.millis(s(promotion, "start_date")) <= System.currentTimeMillis() && !ended(promotion);
    }

    private static boolean ended(JsonObject promotion) {
        return Backend.millis(s(promotion, "end_date")) < System.currentTimeMillis();
    }

    private static LocalDate day(JsonObject promotion, String key) {
        return ZonedDateTime.parse(s(promotion, key), Backend.TS).toLocalDate();
    }

    private static List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : Backend.rows(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The user's rows, newest first by a timestamp or (for "id") by the numeric id. */
    private static List<JsonObject> mine(String table, String order, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (s(row, "user_id").equals(userId)) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject row) -> order.equals("id")
                ? Long.parseLong(s(row, "id")) : Backend.millis(s(row, order))).reversed());
        return found;
    }

    /** Page 1 (also 0 or anything unreadable) is the first PAGE_SIZE items, page 2 the next, ... */
    private static List<JsonObject> page(List<JsonObject> all, String page) {
        int number = page.trim().matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(page.trim())) : 1;
        int from = Math.min(all.size(), (number - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (s(row, key).equals(value.trim())) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject userByEmail(String email) {
        for (JsonObject row : rows("users")) {
            if (s(row, "email").equalsIgnoreCase(email)) {
                return row;
            }
        }
        return null;
    }

    private static int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, Integer.parseInt(s(row, key)));
        }
        return max + 1;
    }

    private static void removeDevices(String key, String value) {
        JsonArray devices = Backend.rows("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (s(devices.get(i).getAsJsonObject(), key).equals(value)) {
                devices.remove(i);
            }
        }
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A JSON object from key, value pairs (strings, numbers, booleans or JSON). */
    private static JsonObject obj(Object... pairs) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            j.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : Backend.GSON.toJsonTree(pairs[i + 1]));
        }
        return j;
    }

    /** Adds the given keys of a stored row to j as strings ("" when missing). */
    private static JsonObject copy(JsonObject j, JsonObject row, String... keys) {
        for (String key : keys) {
            j.addProperty(key, s(row, key));
        }
        return j;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, ?> values, String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : "";
    }
}
