/*
 * Runs an in-memory service for the app. api parses each request body into a JsonObject, call
 * routes the exact path to a handler, and the handler either returns an Ok or throws ApiError;
 * envelope then writes errcode, message and data. Every record lives in the maps below under
 * string ids that nextId draws from one counter, and api, upload, page and operator are
 * synchronized, so only one of them works on that state at a time. A storage order goes through
 * createOrder, then a pay endpoint that records the pending charge, then operator actions that
 * each move its status and post an order message; donations skip payment.
 */
package backend;

import backend.Records.Address;
import backend.Records.Box;
import backend.Records.Coupon;
import backend.Records.Feedback;
import backend.Records.Item;
import backend.Records.Line;
import backend.Records.Message;
import backend.Records.Order;
import backend.Records.Upload;
import backend.Records.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's backend (ServerApi.HOST): the endpoints, the staff (operator)
 * actions and the state they keep in memory. Order status: "100" unpaid, "200" paid and waiting for
 * pickup, "800" picked up (the user logs the items), "300" in storage, "400" taking items out, "600"
 * ending storage, "1000" ended; donations "700" waiting for pickup, "900" donated.
 */
final class Backend {

    /**
     * Pairs of status code and the text the app shows, searched in order by statusText; 200 and
     * 700 share one text, and a code not listed gets an empty text.
     */
    private static final String[][] STATUS = {
            {"100", "待支付"}, {"200", "待取件"}, {"800", "已取件"}, {"300", "存储中"},
            {"400", "取物中"}, {"600", "退订中"}, {"1000", "已结束"}, {"700", "待取件"}, {"900", "已捐赠"}};
    /**
     * A long, so products such as validDays × DAY stay in long arithmetic: 30 days is
     * 2,592,000,000 ms, above the int range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalogue cat;
    private final String base;
    private final String smsCode;
    /**
     * The one counter behind the user, coupon, upload, address, order, box and message ids; an id
     * is its decimal text, so the first one issued is 10001.
     */
    private long lastId = 10000;

    /**
     * Insertion-ordered maps keyed by each record's id (orders by sedNo, uploads by the id without
     * extension); first() and newestFirst rely on this order, so the oldest record comes first
     * when iterated.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Address> addresses = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();

    /**
     * base prefixes every link the service hands out (uploads, pages, the Alipay notify_url);
     * smsCode is the one code mobileLogin accepts for every number.
     */
    Backend(Catalogue cat, String base, String smsCode) {
        this.cat = cat;
        this.base = base;
        this.smsCode = smsCode;
    }

    /** An answer for a business error: errcode [code] and a message the app shows. */
    static final class ApiError extends RuntimeException {
        /**
         * The errcode sent back: err() gives 3, user() gives 2 when nobody is signed in and 77 for
         * a replaced token.
         */
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Ok {
        final String message;
        final Object data;

        Ok(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    // ---------------------------------------------------------------- entry points

    /** The JSON answer of an /api/ endpoint, or null for a path it does not have. */
    synchronized String api(String path, String data, List<Multipart.Part> parts) {
        JsonObject q;
        try {
            // An empty body counts as {}, and valid JSON that is not an object, such as an array
            // or a number, becomes an empty object, so every field then reads as absent.
            JsonElement e = new JsonParser().parse(data.isEmpty() ? "{}" : data);
            q = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            // Text that does not parse as JSON answers errcode 3 before any handler runs.
            return error(3, "参数错误");
        }
        try {
            Ok ok = call(path, q, parts);
            // call gives null only for a path it does not route, and api then returns null instead
            // of an envelope.
            return ok == null ? null : envelope(0, ok.message, ok.data);
        } catch (ApiError e) {
            // A business error thrown anywhere inside the handler ends the request with its own
            // errcode and message; other runtime exceptions are not caught here.
            return error(e.code, e.getMessage());
        }
    }

    String error(int code, String message) {
        return envelope(code, message, null);
    }

    private String envelope(int code, String message, Object data) {
        // Gson by default leaves out null values, so a null data (every error) or a null field
        // such as an unset avatar or mobile drops its key from the JSON instead of writing null.
        return gson.toJson(map("errcode", code, "message", message, "data", data));
    }

    private Ok call(String path, JsonObject q, List<Multipart.Part> parts) {
        // Several routes call user(q, false) and drop the result, so that a replaced token still
        // answers errcode 77 while anonymous callers get the catalogue data.
        switch (path) {
            case "/api/loginUser/mobileLogin.do": return mobileLogin(q);
            case "/api/loginUser/wechatLogin.do": return wechatLogin(q);
            case "/api/version/getVersionInfo.do": return version(q);
            case "/api/user/message/getUserMessage.do": return ok(userInfo(user(q, true)));
            case "/api/user/message/updateUserMessage.do": return updateUser(q);
            case "/api/user/message/updateUserImage.do": return avatar(q, parts);
            case "/api/upload/saveUserReportImage.do": return reportImages(q, parts);
            case "/api/feedback/addFeedback.do": return addFeedback(q);
            case "/api/loginUser/getShareInfo.do": user(q, false); return ok(cat.share);
            case "/api/userAddress/listAddress.do": return listAddress(q);
            case "/api/userAddress/newAddress.do": return saveAddress(q);
            case "/api/userAddress/isDefaultAddress.do": makeDefault(address(s(q, "userAddressId")));
                return ok("设置成功", new Object());
            case "/api/userAddress/deteteAddress.do": return deleteAddress(q);
            case "/api/boxAndlocklist/boxAndLockList.do": user(q, false);
                // No lock categories exist here, so that list is always empty.
                return ok(map("boxRule", cat.boxRule, "listlockCategory", new ArrayList<>(), "listBoxCategory", cat.boxTypes));
            case "/api/boxAndlocklist/appIndexMr.do": return bookingDefaults(user(q, true));
            // Runs the full draft check and pricing without storing anything, so the booking
            // screen gets the same price text and the same errors createOrder would give.
            case "/api/boxAndlocklist/boxDiscount.do": return ok(map("boxPriceDetail", draft(user(q, true), q).priceDetailed));
            case "/api/boxAndlocklist/advancdOrder.do": return createOrder(q);
            // Shows the pay screen data for one of the caller's orders, whatever status it is in.
            case "/api/productOrder/notPay.do": return ok(bespeak(order(user(q, true), s(q, "sedNo"))));
            case "/api/productOrder/listProductOrder.do": return listOrders(q);
            case "/api/productOrder/productDetail.do": return ok(orderDetails(order(user(q, true), s(q, "sedNo"))));
            case "/api/upload/saveboxImgae.do": return saveItems(q);
            // false quotes the one-way freight for ending storage; the next route passes true for
            // the two-way take-out freight.
            case "/api/boxAndlocklist/advancdBack.do": return quote(q, false);
            case "/api/boxAndlocklist/takeSomeThing.do": return quote(q, true);
            // Each pair of routes is the Alipay and the WeChat form of one charge: deposit is the
            // order's total, take and back are the take-out and ending freight.
            case "/api/pay/aliChargeDeposit.do": return pay(q, "deposit", false);
            case "/api/pay/wxChargeBalance.do": return pay(q, "deposit", true);
            case "/api/pay/aliFrieghtProduct.do": return pay(q, "take", false);
            case "/api/pay/wxFrieghtProduct.do": return pay(q, "take", true);
            case "/api/pay/aliUnsubscribeFrieghtProduct.do": return pay(q, "back", false);
            case "/api/pay/wxUnsubscribeFrieghtProduct.do": return pay(q, "back", true);
            case "/api/userCoupon/userCouponList.do": return listCoupons(q);
            case "/api/myBox/getMyBoxList.do": return listBoxes(q);
            case "/api/myBox/myBoxDetail.do": return boxDetails(q);
            case "/api/boxAndlocklist/donationfundList.do": return listFunds(q);
            case "/api/boxAndlocklist/donationGoodsTypeList.do": return donationGoods(q);
            case "/api/boxAndlocklist/donationAdvancdOrder.do": return createDonation(q);
            case "/api/appNews/commonProblems.do": return listFaq(q);
            case "/api/appNews/getMessagesList.do": return listMessages(q);
            // message() refuses deleted messages, so read and delete work only on messages still
            // listed.
            case "/api/appNews/savePushStatus.do": message(user(q, true), s(q, "pushMessageId")).read = true;
                return ok(new Object());
            case "/api/appNews/deletePushStatus.do": message(user(q, true), s(q, "pushMessageId")).deleted = true;
                return ok("删除成功", new Object());
            case "/api/appNews/getMyNoReadMessageCount.do": return unreadCount(q);
            case "/api/bookingRongyun/rongyunMessage.do": return imUser(q);
            case "/api/bookingRongyun/getBookingConsPhone.do": user(q, false);
                return ok(map("rongYunId", cat.agent.rongYunId, "courseorId", cat.agent.courseorId,
                        "courseorMobile", cat.agent.courseorMobile, "courseorName", cat.agent.courseorName));
            case "/api/indexNew/getIndexInfo.do": return homeInfo(q);
            case "/api/indexNew/getNewsList.do": user(q, false); return ok(newsPage(i(q, "page")));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private Ok mobileLogin(JsonObject q) {
        String mobile = s(q, "mobileAccount");
        // Exactly 11 digits starting with 1 pass, and the code must equal smsCode, the same for
        // every number.
        if (!mobile.matches("1\\d{10}")) throw err("请输入正确的手机号");
        if (!s(q, "code").equals(smsCode)) throw err("验证码错误");
        User u = first(users.values(), x -> mobile.equals(x.mobile));
        // A new number gets a user named after its last four digits, e.g. 13800001234 gives
        // 用户1234; a known number keeps its user and only gets a fresh token.
        if (u == null) {
            u = newUser("用户" + mobile.substring(7));
            u.mobile = mobile;
        }
        return ok("登录成功", login(u));
    }

    private Ok wechatLogin(JsonObject q) {
        String openId = s(q, "openId");
        // A known openId returns its user without taking the sent userName or avatar; those are
        // used only when the user is first made.
        if (openId.isEmpty()) throw err("微信授权失败");
        User u = first(users.values(), x -> openId.equals(x.openId));
        if (u == null) {
            u = newUser(s(q, "userName").isEmpty() ? "微信用户" : s(q, "userName"));
            u.openId = openId;
            u.avatar = s(q, "avatar");
        }
        return ok("登录成功", login(u));
    }

    /** A user made at first sign-in, with the new-user coupons and the welcome messages. */
    private User newUser(String nickName) {
        User u = new User();
        u.userId = nextId();
        u.nickName = nickName;
        users.put(u.userId, u);
        // One coupon per catalogue coupon type, each ending validDays after now and stored as a
        // yyyy-MM-dd date that usableCoupons compares as text.
        for (Catalogue.CouponType type : cat.coupons) {
            Coupon c = new Coupon();
            c.id = nextId();
            c.userId = u.userId;
            c.name = type.name;
            c.price = type.price;
            c.endTime = date(System.currentTimeMillis() + type.validDays * DAY);
            coupons.put(c.id, c);
        }
        for (Catalogue.Welcome w : cat.welcomeMessages) {
            // Welcome messages of type 1 carry {"url": ...} as content; every other type gets an
            // empty JSON object.
            addMessage(u.userId, w.msgType, w.msgTypeText, w.msgTitle,
                    "1".equals(w.msgType) ? gson.toJson(map("url", w.url)) : "{}");
        }
        return u;
    }

    /** A sign-in replaces the user's one current token; requests with the old one get errcode 77. */
    private Object login(User u) {
        // A random UUID without dashes, 32 hex digits; storing it on the user is what makes every
        // older token mismatch in user().
        u.token = UUID.randomUUID().toString().replace("-", "");
        // rongyuntoken is rc: plus the user id, the form imUser strips back to a user id.
        return map("nickName", u.nickName, "token", u.token, "userId", u.userId,
                "rongyuntoken", "rc:" + u.userId, "avatar", u.avatar);
    }

    /**
     * The signed-in user of a request: null when it names none and [required] is false. A token that
     * a newer sign-in replaced answers errcode 77.
     */
    private User user(JsonObject q, boolean required) {
        User u = users.get(s(q, "userId"));
        if (u == null && required) throw new ApiError(2, "请先登录");
        if (u != null && q.has("token") && !s(q, "token").equals(u.token)) {
            throw new ApiError(77, "您的账号在其他手机登录，如非本人操作请尽快修改密码！");
        }
        return u;
    }

    private Object userInfo(User u) {
        // totalBalance is always 0 here, and unset profile fields drop out of the JSON because
        // Gson skips nulls.
        return map("mobileAccount", u.mobile, "nickName", u.nickName, "userId", u.userId,
                "userAvatar", u.avatar, "totalBalance", 0, "gender", u.gender, "realName", u.realName,
                "birthday", u.birthday, "weChat", u.weChat);
    }

    private Ok updateUser(JsonObject q) {
        User u = user(q, true);
        String nickName = s(q, "nickName").trim();
        String mobile = s(q, "mobileAccount").trim();
        if (nickName.isEmpty()) throw err("昵称不能为空哦~");
        // A non-empty mobile already held by another user is refused; an empty one keeps the
        // current number.
        if (!mobile.isEmpty() && first(users.values(), x -> x != u && mobile.equals(x.mobile)) != null) {
            throw err("该手机号已绑定其他账号");
        }
        u.nickName = nickName;
        // gender reads as 0 when the field is missing or not a whole number.
        u.gender = i(q, "gender");
        u.mobile = mobile.isEmpty() ? u.mobile : mobile;
        return ok("修改成功", new Object());
    }

    private Ok avatar(JsonObject q, List<Multipart.Part> parts) {
        User u = user(q, true);
        List<Upload> saved = store(parts, "avatar");
        // store returns at least one upload or throws, so the first saved part becomes the avatar;
        // further parts are stored as well.
        u.avatar = saved.get(0).url;
        return ok("上传成功", map("avatar_file_id", saved.get(0).id, "avatar_img_url", u.avatar));
    }

    private Ok reportImages(JsonObject q, List<Multipart.Part> parts) {
        user(q, true);
        List<Upload> saved = store(parts, "reportImg");
        // picIds and picUrls are parallel lists in upload order; draft later accepts these ids in
        // picIds.
        return ok("上传成功", map("picIds", saved.stream().map(up -> up.id).collect(Collectors.toList()),
                "picUrls", saved.stream().map(up -> up.url).collect(Collectors.toList())));
    }

    /** Stores the parts named [field] under numeric ids; each is served at /upload/id.ext. */
    private List<Upload> store(List<Multipart.Part> parts, String field) {
        List<Upload> saved = new ArrayList<>();
        for (Multipart.Part part : parts) {
            // Parts with another field name or no bytes are skipped.
            if (!field.equals(part.name) || part.data.length == 0) {
                continue;
            }
            Upload up = new Upload();
            up.id = nextId();
            // The extension is the text after the last dot, lowercased, kept only when the file
            // name has a dot and the text is 1 to 5 letters or digits, else jpg: IMG.JPEG gives
            // jpeg, a.tar.gz gives gz, and photo gives jpg even though substring then returns the
            // whole name.
            String ext = part.fileName.substring(part.fileName.lastIndexOf('.') + 1).toLowerCase();
            up.ext = part.fileName.contains(".") && ext.matches("[a-z0-9]{1,5}") ? ext : "jpg";
            up.bytes = part.data;
            up.url = base + "/upload/" + up.id + "." + up.ext;
            uploads.put(up.id, up);
            saved.add(up);
        }
        // Zero accepted parts is an error, so callers can always take the first result.
        if (saved.isEmpty()) throw err("请选择图片");
        return saved;
    }

    /** The bytes of the upload named "id.ext", or null. */
    synchronized byte[] upload(String name) {
        // The id is the text before the first dot, and the whole name must then be exactly id.ext:
        // for upload 10005 stored as jpg, 10005.jpg returns the bytes while 10005.png and 10005
        // return null.
        Upload up = uploads.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
        return up == null || !name.equals(up.id + "." + up.ext) ? null : up.bytes;
    }

    private Ok addFeedback(JsonObject q) {
        User u = user(q, true);
        // Blank content is checked after trimming, but the text is stored as sent.
        if (s(q, "content").trim().isEmpty()) throw err("反馈意见不能为空哦~");
        Feedback f = new Feedback();
        f.userId = u.userId;
        f.content = s(q, "content");
        f.time = now("yyyy-MM-dd HH:mm");
        feedback.add(f);
        return ok("感谢您的反馈", new Object());
    }

    private Ok version(JsonObject q) {
        user(q, false);
        Catalogue.Version v = cat.version;
        // isUpdate compares the catalogue's versionName with the client's versionCode field as
        // dotted versions; the reply's versionCode field carries the versionName text.
        return ok(map("isUpdate", newer(v.versionName, s(q, "versionCode")) ? 1 : 0, "downloadUrl", v.downloadUrl,
                "versionCode", v.versionName, "isForce", v.isForce));
    }

    /** Whether dotted version [a] is above [b]. */
    private static boolean newer(String a, String b) {
        // Missing parts count as 0 and non-numeric parts read as 0 through num: 1.2.10 is above
        // 1.2.9 at the third part, 1.2 equals 1.2.0 and so gives false, and any version above 0 is
        // newer than an empty b.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(k < x.length ? num(x[k]) : 0, k < y.length ? num(y[k]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private Ok imUser(JsonObject q) {
        String id = s(q, "rongYunId");
        // The chat agent's id answers with the catalogue agent's name and avatar; any other id is
        // taken as a user id once the rc: prefix from login is removed.
        if (id.equals(cat.agent.rongYunId)) {
            // rongYunId goes out as a number through num, so non-numeric text becomes 0.
            return ok(map("rongYunId", num(id), "nickName", cat.agent.courseorName, "avatarUrl", cat.agent.avatar));
        }
        User u = users.get(id.replace("rc:", ""));
        if (u == null) throw err("用户不存在");
        return ok(map("rongYunId", num(u.userId), "nickName", u.nickName, "avatarUrl", u.avatar));
    }

    // ---------------------------------------------------------------- addresses

    private Ok listAddress(JsonObject q) {
        User u = user(q, true);
        // Only the caller's addresses, in creation order, with the default flag as the text 1 or
        // 0.
        return ok(addresses.values().stream().filter(a -> a.userId.equals(u.userId))
                .map(a -> map("addressUser", a.user, "addressUserPhone", a.phone, "area", a.area, "address", a.address,
                        "isDefaultAddress", a.isDefault ? "1" : "0", "userAddressId", a.id))
                .collect(Collectors.toList()));
    }

    /** Creates an address when userAddressId is "", else edits it. */
    private Ok saveAddress(JsonObject q) {
        User u = user(q, true);
        String[][] required = {{"addressUser", "姓名不能为空"}, {"addressUserPhone", "电话不能为空"},
                {"area", "地区不能为空"}, {"address", "地址不能为空"}};
        // Each required field must be non-blank after trimming, checked in this order; the phone
        // then needs at least 11 characters after trimming.
        for (String[] r : required) {
            if (s(q, r[0]).trim().isEmpty()) throw err(r[1]);
        }
        if (s(q, "addressUserPhone").trim().length() < 11) throw err("请输入十一位电话号码");
        // An empty id makes a new address; a non-empty one must already exist or the request fails
        // before anything changes.
        Address a = s(q, "userAddressId").isEmpty() ? new Address() : address(s(q, "userAddressId"));
        // Only a new address has no id yet, so it is numbered, given to the caller and stored
        // here; an edit skips this step.
        if (a.id == null) {
            a.id = nextId();
            a.userId = u.userId;
            addresses.put(a.id, a);
        }
        // Editing another user's address fails here, before any field is overwritten.
        if (!a.userId.equals(u.userId)) throw err("地址不存在");
        a.user = s(q, "addressUser").trim();
        a.phone = s(q, "addressUserPhone").trim();
        a.area = s(q, "area").trim();
        a.address = s(q, "address").trim();
        // Asking for default makes this the user's only default; keepOneDefault then makes sure
        // some default remains, so a user's first address becomes default even when saved without
        // the flag.
        if ("1".equals(s(q, "isDefaultAddress"))) {
            makeDefault(a);
        }
        keepOneDefault(u.userId);
        return ok("保存成功", new Object());
    }

    private Ok deleteAddress(JsonObject q) {
        Address a = address(s(q, "userAddressId"));
        addresses.remove(a.id);
        // Removing the default address leaves the user without one until keepOneDefault promotes
        // the oldest remaining address.
        keepOneDefault(a.userId);
        return ok("删除成功", new Object());
    }

    private Address address(String id) {
        Address a = addresses.get(id);
        if (a == null) throw err("地址不存在");
        return a;
    }

    private void makeDefault(Address a) {
        // Every address of the owner is rewritten: true for this one, false for the rest.
        addresses.values().stream().filter(x -> x.userId.equals(a.userId)).forEach(x -> x.isDefault = x == a);
    }

    /** A user with addresses has one default: the first one when none is marked. */
    private void keepOneDefault(String userId) {
        // first() walks the map in insertion order, so the promoted address is the oldest.
        Address first = first(addresses.values(), x -> x.userId.equals(userId));
        if (first != null && first(addresses.values(), x -> x.userId.equals(userId) && x.isDefault) == null) {
            first.isDefault = true;
        }
    }

    // ---------------------------------------------------------------- booking and orders

    private Ok bookingDefaults(User u) {
        Address a = first(addresses.values(), x -> x.userId.equals(u.userId) && x.isDefault);
        int usable = usableCoupons(u).size();
        // The default address is sent as area followed by address, or empty strings when there is
        // none; the coupon text counts coupons usable today.
        return ok(map("addressDetail", a == null ? "" : a.area + a.address, "defaultDate", String.valueOf(cat.defaultMonths),
                "couPonCount", usable > 0 ? usable + "张可用" : "暂无可用", "userAddressId", a == null ? "" : a.id,
                "h5Url", cat.h5Url, "firstProduct", firstProduct(u), "insurance", cat.insurance,
                "transporPrice", cat.transportPrice, "listStorage", cat.storageTypes));
    }

    /** "0" while the user has paid for no storage order yet (first month free), else "1". */
    private String firstProduct(User u) {
        // Only storage orders (type 100) whose status has left 100 count, so unpaid orders do not:
        // a user with two unpaid orders still gets the first-order discount on a third draft.
        return first(orders.values(), o -> o.userId.equals(u.userId) && "100".equals(o.orderType)
                && !"100".equals(o.status)) == null ? "0" : "1";
    }

    private List<Coupon> usableCoupons(User u) {
        String today = now("yyyy-MM-dd");
        // endTime and today are both yyyy-MM-dd, so comparing the text orders them as dates; a
        // coupon ending today is still usable.
        return coupons.values().stream().filter(c -> c.userId.equals(u.userId) && !c.used && c.endTime.compareTo(today) >= 0)
                .collect(Collectors.toList());
    }

    /**
     * A priced, checked but unstored storage order from a CommitBespeakRequest. The price is the
     * booking screen's: sum(price x count) x months - coupon + transport x 2 x min(boxes, 5) - one
     * unit of the first line for a first order.
     */
    private Order draft(User u, JsonObject q) {
        Order o = new Order();
        o.userId = u.userId;
        o.orderType = "100";
        for (JsonElement e : array(q, "listProductOrderDetail")) {
            JsonObject d = e.getAsJsonObject();
            Catalogue.BoxType type = first(cat.boxTypes, t -> t.boxCategoryId.equals(s(d, "boxCategoryId")));
            // Each line must name a catalogue box type and ask for 1 to 10 units; a missing or
            // non-numeric count reads as 0 and fails.
            if (type == null || i(d, "boxCount") < 1 || i(d, "boxCount") > 10) throw err("请先选完盒子再下一步！");
            Line line = new Line();
            line.categoryId = type.boxCategoryId;
            line.boxClass = type.boxClass;
            line.name = type.boxName;
            line.pic = type.boxPic;
            line.price = type.boxPrice;
            line.typeText = type.boxTypeText;
            line.count = i(d, "boxCount");
            o.lines.add(line);
        }
        if (o.lines.isEmpty()) throw err("请先选完盒子再下一步！");
        // Box class 5 marks a memory box, and the whole order, counting every line, may then hold
        // only one unit.
        boolean memory = first(o.lines, line -> "5".equals(line.boxClass)) != null;
        int boxCount = boxCount(o);
        if (memory && boxCount > 1) throw err("记忆盒子每单限一个");
        o.takeTime = s(q, "takeTimeText");
        if (o.takeTime.isEmpty()) throw err("取件时间不能为空！");
        Address a = addresses.get(s(q, "takeAddressId"));
        if (a == null || !a.userId.equals(u.userId)) throw err("取件地址不能为空！");
        o.addressId = a.id;
        o.addressDetail = a.area + a.address;
        // A memory box has no month count: months is 0, the box price is not multiplied and no
        // coupon applies; any other order needs stroeDays above 0.
        int months = memory ? 0 : i(q, "stroeDays");
        if (!memory && months <= 0) throw err("存储时长不能为空！");
        o.months = String.valueOf(months);
        Coupon coupon = s(q, "userCouponId").isEmpty() ? null : coupons.get(s(q, "userCouponId"));
        // A given coupon id must be one of the caller's usable coupons; an unknown id gives a null
        // coupon, which that list does not contain, so it fails the same way.
        if (!s(q, "userCouponId").isEmpty() && (memory || !usableCoupons(u).contains(coupon))) throw err("优惠券不可用");
        for (JsonElement e : array(q, "picIds")) {
            // Every picture id must name a stored upload.
            if (!uploads.containsKey(e.getAsString())) throw err("图片不存在，请重新上传");
            o.picIds.add(e.getAsString());
        }
        List<String> storage = new ArrayList<>();
        for (JsonElement e : array(q, "listStorageId")) {
            // Storage ids not in the catalogue are skipped without an error; the names found are
            // joined with 、.
            cat.storageTypes.stream().filter(st -> st.storageId == e.getAsLong()).forEach(st -> storage.add(st.storageName));
        }
        o.storage = String.join("、", storage);
        o.remark = s(q, "remark");
        o.boxType = s(q, "boxType");

        // Worked example: lines at 20 × 2 and 30 × 1 give 70; 3 months give 210; a coupon of 10
        // leaves 200; transport 5 × 2 × 3 boxes adds 30 for 230; a first order then takes off one
        // unit of the first line, 20, for 210.00.
        BigDecimal sum = BigDecimal.ZERO;
        StringBuilder detail = new StringBuilder();
        for (Line line : o.lines) {
            sum = sum.add(money(line.price).multiply(BigDecimal.valueOf(line.count)));
            detail.append(line.name).append("：").append(line.price).append("元×").append(line.count).append("个\n");
        }
        if (months > 0) {
            sum = sum.multiply(BigDecimal.valueOf(months));
        }
        detail.append(months > 0 ? "存储时长：" + months + "个月\n" : "记忆盒子存储十年\n");
        detail.append("盒子费用：").append(fmt(sum)).append("元\n");
        BigDecimal total = sum;
        if (coupon != null) {
            total = total.subtract(money(coupon.price));
            detail.append("优惠券：-").append(coupon.price).append("元\n");
            o.couponText = coupon.name + " -" + coupon.price + "元";
            o.couponId = coupon.id;
        }
        // Transport is charged for at most 5 boxes: an order of 8 units pays for 5 both ways.
        int carried = Math.min(boxCount, 5);
        BigDecimal transport = money(cat.transportPrice).multiply(BigDecimal.valueOf(2L * carried));
        total = total.add(transport);
        detail.append("往返运费：").append(cat.transportPrice).append("元×2×").append(carried).append("=")
                .append(fmt(transport)).append("元\n");
        // The first-order discount is one unit of the first line's price, taken after the coupon
        // and transport.
        if ("0".equals(firstProduct(u))) {
            total = total.subtract(money(o.lines.get(0).price));
            detail.append("新用户首月免费：-").append(o.lines.get(0).price).append("元\n");
        }
        // The check runs on the final total, so zero passes, and a total pushed below zero by the
        // coupon or the first-order discount refuses the whole draft.
        if (total.signum() < 0) throw err("订单金额低于优惠券金额，优惠券不可用！");
        o.totalPrice = fmt(total);
        o.priceDetailed = detail.append("合计：").append(o.totalPrice).append("元").toString();
        return o;
    }

    private Ok createOrder(JsonObject q) {
        Order o = draft(user(q, true), q);
        // The coupon is marked used only after draft has passed every check, so a refused order
        // leaves it unspent.
        if (!o.couponId.isEmpty()) {
            coupons.get(o.couponId).used = true;
        }
        // The order number is today's date as yyyyMMdd followed by a fresh id, and productOrderId
        // takes another id, so each order uses two ids.
        o.sedNo = now("yyyyMMdd") + nextId();
        o.productOrderId = nextId();
        o.status = "100";
        orders.put(o.sedNo, o);
        orderMessage(o, "订单已提交，请尽快完成支付");
        return ok("下单成功", bespeak(o));
    }

    private Ok createDonation(JsonObject q) {
        User u = user(q, true);
        Address a = addresses.get(s(q, "takeAddressId"));
        // The pickup address and time are checked before the donated goods.
        if (a == null || !a.userId.equals(u.userId)) throw err("取件地址不能为空！");
        if (s(q, "takeTimeText").isEmpty()) throw err("取件时间不能为空！");
        Order o = new Order();
        for (JsonElement e : array(q, "listPublicProductExt")) {
            JsonObject d = e.getAsJsonObject();
            Catalogue.Goods g = first(cat.donationGoods, x -> x.type.equals(s(d, "type")));
            // Goods are matched by type; unknown types and numbers of 0 or less are dropped
            // silently, and only an empty result is an error.
            if (g != null && i(d, "number") > 0) {
                Line line = new Line();
                line.categoryId = String.valueOf(g.goodsTypeId);
                line.name = g.goodsTypeName;
                line.pic = g.goodsPic;
                line.unit = g.unit;
                line.count = i(d, "number");
                o.lines.add(line);
            }
        }
        if (o.lines.isEmpty()) throw err("捐赠类型至少一项！");
        o.userId = u.userId;
        o.orderType = "200";
        // A donation starts at 700 with no price and is never charged: the pay endpoints need
        // status 100 or 300.
        o.status = "700";
        o.sedNo = now("yyyyMMdd") + nextId();
        o.productOrderId = nextId();
        o.addressId = a.id;
        o.addressDetail = a.area + a.address;
        o.takeTime = s(q, "takeTimeText");
        o.remark = s(q, "remark");
        orders.put(o.sedNo, o);
        orderMessage(o, "捐赠预约成功，等待快递员上门取件");
        return ok("预约成功", map("sedNo", o.sedNo));
    }

    private Order order(User u, String sedNo) {
        Order o = orders.get(sedNo);
        // A missing order and another user's order give the same error.
        if (o == null || !o.userId.equals(u.userId)) throw err("订单不存在");
        return o;
    }

    /** The order on the pay screen (NOT_PAY); boxTypeExt "200" (a donation) shows no payment. */
    private Object bespeak(Order o) {
        // boxTypeText comes from the first line, which exists because draft and createDonation
        // refuse an empty line list.
        return map("sedNo", o.sedNo, "takeAddressId", o.addressId, "boxType", o.boxType,
                "listProductOrderReturn", lines(o), "takeTime", o.takeTime, "addressDetail", o.addressDetail,
                "totalPrice", o.totalPrice, "boxTypeText", o.lines.get(0).typeText, "remark", o.remark,
                "userCouponText", o.couponText.isEmpty() ? "未使用优惠券" : o.couponText, "boxTypeExt", o.orderType,
                "picList", picUrls(o), "productStorage", o.storage, "priceDetailed", o.priceDetailed);
    }

    private Object orderDetails(Order o) {
        // Logged item pictures are looked up in uploads by the ossFileId that saveItems checked
        // when they were logged.
        return map("sedNo", o.sedNo, "takeTime", o.takeTime, "remark", o.remark, "productOrderId", o.productOrderId,
                "orderStatus", o.status, "orderStatusText", statusText(o.status), "addressDetail", o.addressDetail,
                "listProductOrderReturn", lines(o),
                "listProductDetailPic", o.items.stream().map(item -> map("goodsPic", uploads.get(item.ossFileId).url,
                        "ossFileId", item.ossFileId, "goodsDesc", item.desc)).collect(Collectors.toList()),
                "expressName", o.expressName, "expressPhone", o.expressPhone, "picList", picUrls(o),
                "productStorage", o.storage);
    }

    private List<Object> lines(Order o) {
        // Lock fields are always empty, and boxCount is sent as text.
        return o.lines.stream().map(line -> map("boxCategoryId", line.categoryId, "lockCategoryId", "",
                "boxCategoryName", line.name, "lockCategoryName", "", "boxCount", String.valueOf(line.count),
                "boxPic", line.pic)).collect(Collectors.toList());
    }

    private List<String> picUrls(Order o) {
        return o.picIds.stream().map(id -> uploads.get(id).url).collect(Collectors.toList());
    }

    private Ok listOrders(JsonObject q) {
        User u = user(q, true);
        // Orders are reversed to newest first before the caller's are picked and paged.
        return ok(page(newestFirst(orders.values()).stream().filter(o -> o.userId.equals(u.userId))
                .map(o -> map("goodsPic", o.lines.get(0).pic, "sedNo", o.sedNo, "orderStatus", o.status,
                        "takeTimeText", o.takeTime, "orderStatusText", statusText(o.status),
                        "sumName", o.lines.stream().map(line -> "100".equals(o.orderType) ? line.name + "×" + line.count
                                : line.name + line.count + line.unit).collect(Collectors.joining("、")),
                        "orderType", o.orderType))
                .collect(Collectors.toList()), i(q, "page")));
    }

    /** Item logging after pickup (status 800); no userId or token, the order id names it. */
    private Ok saveItems(JsonObject q) {
        // The order is found by productOrderId alone, and items can be logged only while it sits
        // at 800, after pickup and before storage.
        Order o = first(orders.values(), x -> x.productOrderId.equals(s(q, "productOrderId")));
        if (o == null) throw err("订单不存在");
        if (!"800".equals(o.status)) throw err("当前订单状态不能登记物品");
        List<Item> items = new ArrayList<>();
        for (JsonElement e : array(q, "listGoodInfoList")) {
            Item item = new Item();
            item.ossFileId = s(e.getAsJsonObject(), "ossFileId");
            item.desc = s(e.getAsJsonObject(), "goodsDesc");
            // Each entry needs a stored upload id and a non-blank description; one bad entry
            // refuses the whole list.
            if (!uploads.containsKey(item.ossFileId) || item.desc.trim().isEmpty()) throw err("物品图片和描述不能为空");
            items.add(item);
        }
        if (items.isEmpty()) throw err("请添加物品描述");
        // The new list replaces any earlier one, so logging again while at 800 overwrites it.
        o.items = items;
        return ok("保存成功", new Object());
    }

    /** The freight for taking items out (both ways) or for ending storage (the way back). */
    private Ok quote(JsonObject q, boolean take) {
        // Only the caller's order at status 300 gets a quote.
        Order o = storedOrder(user(q, true), s(q, "sedNo"));
        int carried = Math.min(boxCount(o), 5);
        String desc = take
                ? "服务期内取东西需支付来回物流费用：" + cat.transportPrice + "元×2×" + carried + "个盒子，取完东西后盒子继续存放托管。"
                : "退订需支付退回运费：" + cat.transportPrice + "元×" + carried + "个盒子，退订后不退回剩余存储费用。";
        // freight computes the same figure the matching pay endpoint will charge.
        return ok(map("freightPrice", freight(o, take), "desc", desc));
    }

    private Order storedOrder(User u, String sedNo) {
        Order o = order(u, sedNo);
        if (!"300".equals(o.status)) throw err("订单当前状态不能办理此业务");
        return o;
    }

    private String freight(Order o, boolean take) {
        // Worked example: transport 8 with 7 box units capped at 5 gives a take-out of 8 × 2 × 5 =
        // 80.00 and an ending of 8 × 1 × 5 = 40.00.
        return fmt(money(cat.transportPrice).multiply(BigDecimal.valueOf((take ? 2L : 1L) * Math.min(boxCount(o), 5))));
    }

    private static int boxCount(Order o) {
        // Units across all lines, not the number of lines.
        return o.lines.stream().mapToInt(line -> line.count).sum();
    }

    /**
     * A pay endpoint: records which charge the order waits for and returns an Alipay order string
     * or WeChat prepay parameters. Nothing is paid here: the operator call "pay" stands in for the
     * payment notification.
     */
    private Ok pay(JsonObject q, String charge, boolean wechat) {
        User u = user(q, true);
        // The deposit may be asked for an order in any status but then needs status 100; the
        // freight charges need status 300 through storedOrder.
        Order o = "deposit".equals(charge) ? order(u, s(q, "sedNo")) : storedOrder(u, s(q, "sedNo"));
        if ("deposit".equals(charge) && !"100".equals(o.status)) throw err("订单已支付");
        String amount = "deposit".equals(charge) ? o.totalPrice : freight(o, "take".equals(charge));
        // pending keeps only the latest charge asked for; the operator pay action applies that
        // one, and move clears it.
        o.pending = charge;
        // The trade number joins order number and charge, so the same order and charge always give
        // the same prepayid below.
        String tradeNo = o.sedNo + "-" + charge;
        // A TreeMap keeps the keys sorted, so query() joins them in alphabetical order before
        // anything is signed.
        Map<String, Object> req = new TreeMap<>();
        if (wechat) {
            req.put("appid", cat.pay.get("wxAppId"));
            req.put("partnerid", cat.pay.get("wxPartnerId"));
            req.put("prepayid", "wx" + BackendServer.md5(tradeNo).substring(0, 24));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an upper-cased MD5 over the sorted query, taken before sign itself is
            // added, followed by &key= and the partner id.
            req.put("sign", BackendServer.md5(query(req) + "&key=" + cat.pay.get("wxPartnerId")).toUpperCase());
            return ok(req);
        }
        req.put("app_id", cat.pay.get("aliAppId"));
        // The amount travels only inside biz_content, as JSON text that query() URL-encodes with
        // the other values.
        req.put("biz_content", gson.toJson(map("out_trade_no", tradeNo, "total_amount", amount, "subject",
                "deposit".equals(charge) ? "存储订单" : "take".equals(charge) ? "取物运费" : "退订运费",
                "product_code", "QUICK_MSECURITY_PAY")));
        req.put("charset", "utf-8");
        req.put("method", "alipay.trade.app.pay");
        // The notify_url points at this service's operator pay action for the order.
        req.put("notify_url", base + "/operator/pay?sedNo=" + o.sedNo);
        req.put("sign_type", "RSA2");
        req.put("timestamp", now("yyyy-MM-dd HH:mm:ss"));
        req.put("version", "1.0");
        String info = query(req);
        // result is the encoded query with a sign over that same text appended, itself
        // URL-encoded.
        return ok(map("result", info + "&sign=" + encode(BackendServer.md5(info))));
    }

    private static String query(Map<String, Object> params) {
        // Values are URL-encoded and keys are not; pairs follow the map's own order, sorted for a
        // TreeMap.
        return params.entrySet().stream().map(e -> e.getKey() + "=" + encode(String.valueOf(e.getValue())))
                .collect(Collectors.joining("&"));
    }

    private Ok listCoupons(JsonObject q) {
        // Only coupons still usable today are listed; used and expired ones do not appear.
        return ok(page(usableCoupons(user(q, true)).stream().map(c -> map("userCouponId", c.id, "couponName", c.name,
                "endTimeText", c.endTime, "priceText", c.price)).collect(Collectors.toList()), i(q, "page")));
    }

    // ---------------------------------------------------------------- boxes

    private Ok listBoxes(JsonObject q) {
        User u = user(q, true);
        List<Object> list = new ArrayList<>();
        for (Box b : boxes.values()) {
            Order o = orders.get(b.sedNo);
            // Boxes are read in creation order and kept only when their order belongs to the
            // caller and is stored, being taken from or ending (300, 400, 600).
            if (o.userId.equals(u.userId) && ("300".equals(o.status) || "400".equals(o.status) || "600".equals(o.status))) {
                list.add(map("boxPic", b.pic, "boxNo", b.boxNo, "myBoxName", b.name, "startTimeText", date(b.start),
                        "surPlusDate", surplus(b), "productOrderBoxId", b.id, "productStorage", o.storage, "sedNo", o.sedNo));
            }
        }
        return ok(page(list, i(q, "page")));
    }

    private Ok boxDetails(JsonObject q) {
        User u = user(q, true);
        Box b = boxes.get(s(q, "productOrderBoxId"));
        // A missing box and another user's box give the same error.
        if (b == null || !orders.get(b.sedNo).userId.equals(u.userId)) throw err("盒子不存在");
        Order o = orders.get(b.sedNo);
        return ok(map("sedNo", o.sedNo, "boxPic", b.pic, "myBoxName", b.name, "productStorage", o.storage,
                "startTimeText", date(b.start), "surplusDay", surplus(b),
                "listMysBoxPicList", o.items.stream().map(item -> map("picUrl", uploads.get(item.ossFileId).url,
                        "goodsDesc", item.desc)).collect(Collectors.toList())));
    }

    private static String surplus(Box b) {
        // Whole days elapsed are subtracted from the box's term, never going below 0: a 90-day box
        // stored 45.5 days ago shows 45天.
        return Math.max(0, b.days - (System.currentTimeMillis() - b.start) / DAY) + "天";
    }

    // ---------------------------------------------------------------- catalogue lists and pages

    private Ok homeInfo(JsonObject q) {
        user(q, false);
        List<Object> banners = new ArrayList<>();
        for (Catalogue.Banner b : cat.banners) {
            // Each banner names a news item by id; its links and text come from that item.
            Catalogue.News n = first(cat.news, x -> x.id == b.newsId);
            banners.add(map("fileUrl", b.pic, "newsUrl", newsUrl(n), "summary", n.summary,
                    "newsShareUrl", newsUrl(n), "title", n.title));
        }
        // The home screen gets the first page of news.
        return ok(map("bannerList", banners, "newsList", newsPage(0), "serviceTel", cat.serviceTel));
    }

    private List<Object> newsPage(int page) {
        return page(cat.news.stream().map(n -> map("fileUrl", n.pic, "activityTime", n.activityTime, "title", n.title,
                "newsUrl", newsUrl(n), "summary", n.summary, "newsShareUrl", newsUrl(n))).collect(Collectors.toList()), page);
    }

    private String newsUrl(Catalogue.News n) {
        // The same URL serves as newsUrl and newsShareUrl, and page(String) answers it.
        return base + "/news/" + n.id + ".html";
    }

    private Ok listFaq(JsonObject q) {
        user(q, false);
        // problemsUrl carries the picture; the question's page is problemsMsgUrl.
        return ok(page(cat.faq.stream().map(f -> map("problemsId", f.id, "problemsTitle", f.title, "problemsUrl", f.pic,
                "problemsMsgUrl", base + "/faq/" + f.id + ".html", "problemTimeText", f.time))
                .collect(Collectors.toList()), i(q, "page")));
    }

    private Ok listFunds(JsonObject q) {
        // A fund is listed when its name contains the search text, so an empty or missing search
        // lists every fund.
        return ok(page(cat.funds.stream().filter(f -> f.name.contains(s(q, "publicWelfateFundName")))
                .map(f -> map("publicWefateFundId", f.id, "publicWefateFundName", f.name, "publicWefateFundDesc", f.desc,
                        "publicWefateFundDetailUrl", base + "/fund/" + f.id + ".html",
                        "publicWefateFundOrganization", f.organization, "publicWefateFundUrl", f.pic))
                .collect(Collectors.toList()), i(q, "page")));
    }

    private Ok donationGoods(JsonObject q) {
        user(q, false);
        // The fund id is compared as text; the goods offered are the catalogue's whole list, the
        // same for every fund.
        Catalogue.Fund f = first(cat.funds, x -> String.valueOf(x.id).equals(s(q, "publicWefateFundId")));
        if (f == null) throw err("公益项目不存在");
        return ok(map("listGoodsTypeExt", cat.donationGoods.stream().map(g -> map("goodsTypeId", g.goodsTypeId,
                        "goodsTypeName", g.goodsTypeName, "goodsTypeDesc", g.goodsTypeDesc, "goodsPic", g.goodsPic))
                        .collect(Collectors.toList()),
                "publicWefateFundDesc", f.desc, "publicWefateFundDetail", f.detail, "publicWefateFundName", f.name,
                "publicWefateFundUrl", f.pic));
    }

    /** The HTML of /news/id.html, /faq/id.html, /fund/id.html or /page/name.html, or null. */
    synchronized String page(String path) {
        // Strips the leading slash and the .html suffix, then splits on /: /news/12.html gives
        // news and 12, and /page/about.html looks up about among the named pages; the path must
        // end in .html and be at least six characters long.
        String[] p = path.substring(1, path.length() - ".html".length()).split("/");
        String id = p.length == 2 ? p[1] : "";
        Catalogue.Page named = "page".equals(p[0]) ? cat.pages.get(id) : null;
        Catalogue.News n = "news".equals(p[0]) ? first(cat.news, x -> String.valueOf(x.id).equals(id)) : null;
        Catalogue.Faq f = "faq".equals(p[0]) ? first(cat.faq, x -> String.valueOf(x.id).equals(id)) : null;
        Catalogue.Fund fund = "fund".equals(p[0]) ? first(cat.funds, x -> String.valueOf(x.id).equals(id)) : null;
        // At most one of the four lookups can find a record, chosen by the first segment; when
        // none does, the answer is null.
        return named != null ? html(named.title, named.text)
                : n != null ? html(n.title, n.activityTime + "\n" + n.content)
                : f != null ? html(f.title, f.answer)
                : fund != null ? html(fund.name, "机构：" + fund.organization + "\n" + fund.detail) : null;
    }

    private static String html(String title, String text) {
        StringBuilder body = new StringBuilder();
        // Each line of the text becomes its own escaped paragraph.
        for (String para : text.split("\n")) {
            body.append("<p>").append(escape(para)).append("</p>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body><h3>" + escape(title) + "</h3>\n" + body + "</body></html>\n";
    }

    private static String escape(String s) {
        // & is replaced first so the &lt; and &gt; added after it are not escaped again: a<b&c
        // becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- messages

    private void addMessage(String userId, String type, String typeText, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.userId = userId;
        m.type = type;
        m.typeText = typeText;
        m.title = title;
        // Stamped to the minute in the JVM's default time zone.
        m.time = now("yyyy-MM-dd HH:mm");
        m.content = content;
        messages.put(m.id, m);
    }

    /** A type "2" message that opens the order. */
    private void orderMessage(Order o, String text) {
        // The content JSON records the status at the moment of the message; move calls this after
        // setting the new status.
        addMessage(o.userId, "2", "订单通知", "订单" + o.sedNo + "：" + text,
                gson.toJson(map("sedNo", o.sedNo, "orderStatus", o.status)));
    }

    private Message message(User u, String id) {
        Message m = messages.get(id);
        // Deleted messages count as missing, as do other users' messages.
        if (m == null || !m.userId.equals(u.userId) || m.deleted) throw err("消息不存在");
        return m;
    }

    private Ok listMessages(JsonObject q) {
        User u = user(q, true);
        // messageStatus is 100 for read and 0 for unread; deleted messages are left out.
        return ok(page(newestFirst(messages.values()).stream().filter(m -> m.userId.equals(u.userId) && !m.deleted)
                .map(m -> map("msgId", m.id, "msgType", m.type, "msgTitle", m.title, "msgTime", m.time,
                        "msgTypeText", m.typeText, "messageStatus", m.read ? 100 : 0, "msgContent", m.content))
                .collect(Collectors.toList()), i(q, "page")));
    }

    /** The unread, undeleted messages of the user the request names (0 for none) and the newest one. */
    private Ok unreadCount(JsonObject q) {
        // The userId field is matched directly without user(), so an unknown user gets zero counts
        // and empty text rather than an error.
        List<Message> mine = newestFirst(messages.values()).stream()
                .filter(m -> m.userId.equals(s(q, "userId")) && !m.deleted).collect(Collectors.toList());
        // latest is the newest unread message, since mine is already newest first.
        Message latest = first(mine, m -> !m.read);
        return ok(map("time", latest == null ? "" : latest.time, "title", latest == null ? "" : latest.title,
                "count", (int) mine.stream().filter(m -> !m.read).count(), "sumCount", mine.size()));
    }

    // ---------------------------------------------------------------- operator (staff) actions

    /**
     * Staff actions no screen makes, answered as JSON {errcode, message, data}:
     * pay (sedNo): the payment notification for the charge the order waits for: unpaid 100 → 200,
     * a take-out freight 300 → 400, an ending freight 300 → 600;
     * pickup (sedNo, expressName, expressPhone): the courier picks up, 200 → 800 (a donation 700 → 900);
     * store (sedNo): the boxes go into storage, 800 → 300, one box row per box unit;
     * finish (sedNo): a take-out is done, 400 → 300, or storage ends, 600 → 1000;
     * version (versionName, isForce, versionCode): publishes a new app version;
     * orders (mobile or userId): the user's orders, newest first.
     */
    synchronized String operator(String action, Map<String, String> p) {
        try {
            // A successful action answers errcode 0 with its result as data; a refused one uses
            // the same envelope as the app's errors.
            return envelope(0, "操作成功", operate(action, p));
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        }
    }

    private Object operate(String action, Map<String, String> p) {
        if ("version".equals(action)) {
            // versionName is required; isForce falls back to 0 and versionCode to the previous one
            // plus 1, and the next version request sees the change.
            if (!has(p, "versionName")) throw err("缺少 versionName");
            cat.version.versionName = p.get("versionName");
            cat.version.isForce = has(p, "isForce") ? p.get("isForce") : "0";
            cat.version.versionCode = has(p, "versionCode") ? num(p.get("versionCode")) : cat.version.versionCode + 1;
            return cat.version;
        }
        if ("orders".equals(action)) {
            // An order matches when its userId equals the userId parameter or its user's mobile
            // equals the mobile parameter.
            return newestFirst(orders.values()).stream().filter(o -> o.userId.equals(p.get("userId"))
                    || users.get(o.userId).mobile.equals(p.get("mobile"))).map(this::summary).collect(Collectors.toList());
        }
        // Every other action needs an existing sedNo.
        Order o = orders.get(has(p, "sedNo") ? p.get("sedNo") : "");
        if (o == null) throw err("订单不存在");
        // Each branch below changes the status, so an unchanged status at the end means no branch
        // fitted the action and the order's state.
        String was = o.status;
        // The deposit needs no pending charge: status 100 alone moves to 200.
        if ("pay".equals(action) && "100".equals(o.status)) {
            move(o, "200", "支付成功，等待快递员上门取件");
        } else if ("pay".equals(action) && "300".equals(o.status) && "take".equals(o.pending)) {
            move(o, "400", "运费已支付，正在为您取回物品");
        } else if ("pay".equals(action) && "300".equals(o.status) && "back".equals(o.pending)) {
            move(o, "600", "运费已支付，正在为您办理退订");
        } else if ("pickup".equals(action) && ("200".equals(o.status) || "700".equals(o.status))) {
            // A storage pickup needs courier name and phone; a donation pickup stores them as
            // empty text when absent.
            if ("200".equals(o.status) && !(has(p, "expressName") && has(p, "expressPhone"))) throw err("缺少快递员姓名或电话");
            o.expressName = has(p, "expressName") ? p.get("expressName") : "";
            o.expressPhone = has(p, "expressPhone") ? p.get("expressPhone") : "";
            if ("700".equals(o.status)) {
                move(o, "900", "快递员已取件，感谢您的爱心捐赠");
            } else {
                move(o, "800", "快递员已取件，请登记存放的物品");
            }
        } else if ("store".equals(action) && "800".equals(o.status)) {
            for (Line line : o.lines) {
                // One box row per unit: a line of 2 units on a 3-month order makes two boxes of 90
                // days each, and a class 5 box gets 3650 days.
                for (int k = 0; k < line.count; k++) {
                    Box b = new Box();
                    b.id = nextId();
                    b.sedNo = o.sedNo;
                    b.boxNo = "BX" + b.id;
                    b.name = line.name;
                    b.pic = line.pic;
                    b.start = System.currentTimeMillis();
                    b.days = "5".equals(line.boxClass) ? 3650 : num(o.months) * 30;
                    boxes.put(b.id, b);
                }
            }
            move(o, "300", "物品已入库存储");
        } else if ("finish".equals(action) && "400".equals(o.status)) {
            move(o, "300", "物品已取回，盒子继续存储");
        } else if ("finish".equals(action) && "600".equals(o.status)) {
            move(o, "1000", "退订完成，存储已结束");
        }
        // For example, store on an order at 200 falls through every branch and answers errcode 3
        // naming 200 and store.
        if (was.equals(o.status)) throw err("订单状态" + was + "不能执行" + action);
        return summary(o);
    }

    private void move(Order o, String status, String text) {
        o.status = status;
        // Clearing pending means another pay at 300 needs a fresh pay endpoint call first.
        o.pending = "";
        orderMessage(o, text);
    }

    private Object summary(Order o) {
        return map("sedNo", o.sedNo, "productOrderId", o.productOrderId, "orderType", o.orderType,
                "orderStatus", o.status, "orderStatusText", statusText(o.status), "totalPrice", o.totalPrice);
    }

    private static boolean has(Map<String, String> p, String key) {
        // An empty value counts as missing.
        return p.get(key) != null && !p.get(key).isEmpty();
    }

    // ---------------------------------------------------------------- helpers

    private static String statusText(String status) {
        for (String[] s : STATUS) {
            if (s[0].equals(status)) {
                return s[1];
            }
        }
        return "";
    }

    private String nextId() {
        // Pre-increment, so the first id is 10001 and no id repeats while this instance lives.
        return String.valueOf(++lastId);
    }

    private static Ok ok(Object data) {
        return new Ok("请求成功", data);
    }

    private static Ok ok(String message, Object data) {
        return new Ok(message, data);
    }

    private static ApiError err(String message) {
        return new ApiError(3, message);
    }

    private static Map<String, Object> map(Object... kv) {
        // Arguments alternate key and value and must come in an even count with String keys; the
        // LinkedHashMap keeps argument order, which becomes the field order of the JSON.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static <T> T first(Iterable<T> values, Predicate<T> test) {
        // Returns the first match in iteration order, or null when none matches.
        for (T v : values) {
            if (test.test(v)) {
                return v;
            }
        }
        return null;
    }

    /** A field as text: "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Primitives come back as their text (12 gives 12, true gives true), objects and arrays as
        // their JSON.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a whole number (text or number): 0 when absent or not a number. */
    private static int i(JsonObject o, String key) {
        // The text 12 and the number 12 both give 12, while 1.5, 12.0 and abc give 0.
        return num(s(o, key));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Text beyond the int range also fails to parse and reads as 0.
            return 0;
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or non-array field gives an empty array, so loops run zero times and the
        // callers' emptiness checks report the error.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** One 0-based page of [all]; an empty list past the end. */
    private <T> List<T> page(List<T> all, int page) {
        // Negative pages count as page 0; with pageSize 10 and 25 items, page 2 gives items 20 to
        // 24 and page 3 an empty list, and the result is a copy, not a view.
        int from = Math.max(page, 0) * cat.pageSize;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + cat.pageSize)));
    }

    private static <T> List<T> newestFirst(Iterable<T> values) {
        List<T> list = new ArrayList<>();
        // Adding each value at index 0 reverses the insertion order, which for these maps is
        // creation order.
        values.forEach(v -> list.add(0, v));
        return list;
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            // Any text that is not a number, including empty text or null, prices as 0.
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal d) {
        // Rounds half up to two places in plain notation: 12.345 gives 12.35 and 1E+1 gives 10.00.
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now(String pattern) {
        // A fresh formatter per call, in the JVM's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    private static String encode(String s) {
        try {
            // Form encoding, so a space becomes +; UTF-8 is a charset every Java platform
            // supports, so the catch does not fire in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
