package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's backend (ServerApi.HOST): the records it keeps in memory.
 * Ids are numeric strings from one counter.
 */
final class Records {

    private Records() {
    }

    static final class User {
        String userId, mobile = "", openId = "", token = "", nickName = "", avatar = "";
        String realName = "", birthday = "", weChat = "";
        int gender;
    }

    static final class Address {
        String id, userId, user, phone, area, address;
        boolean isDefault;
    }

    static final class Coupon {
        String id, userId, name, price, endTime;
        boolean used;
    }

    static final class Upload {
        String id, ext, url;
        byte[] bytes;
    }

    /** One order line: a box category with its count, or for a donation a goods type. */
    static final class Line {
        String categoryId, boxClass = "", name, pic, price = "0", typeText = "", unit = "个";
        int count;
    }

    /** One logged item of a stored order: an uploaded photo and its description. */
    static final class Item {
        String ossFileId, desc;
    }

    static final class Order {
        String sedNo, productOrderId, userId, orderType, status;
        String addressId, addressDetail, takeTime, months = "0", remark = "";
        String couponText = "", totalPrice = "0.00", priceDetailed = "", boxType = "", storage = "";
        String couponId = "", expressName = "", expressPhone = "";
        /** The charge last asked for by a pay endpoint: "deposit", "take" or "back". */
        String pending = "";
        List<Line> lines = new ArrayList<>();
        List<String> picIds = new ArrayList<>();
        List<Item> items = new ArrayList<>();
    }

    /** A box in storage, made when staff store an order (one per box unit). */
    static final class Box {
        String id, sedNo, boxNo, name, pic;
        long start;
        int days;
    }

    static final class Message {
        String id, userId, type, typeText, title, time, content;
        boolean read, deleted;
    }

    static final class Feedback {
        String userId, content, time;
    }
}
