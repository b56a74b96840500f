package backend;

import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend (ServerApi.HOST): the catalogue and settings read from
 * the plain data file catalogue.json. "${base}" in the file becomes the server's base URL.
 */
final class Catalogue {

    int pageSize = 10;
    String boxRule, h5Url, transportPrice, insurance, serviceTel;
    int defaultMonths;
    List<BoxType> boxTypes;
    List<Storage> storageTypes;
    List<CouponType> coupons;
    List<News> news;
    List<Banner> banners;
    List<Faq> faq;
    List<Fund> funds;
    List<Goods> donationGoods;
    Version version;
    Map<String, String> share;
    Agent agent;
    List<Welcome> welcomeMessages;
    Map<String, Page> pages;
    Map<String, String> pay;

    /** Field names are the app's ListBoxCategoryBean names: it is sent as it is. */
    static final class BoxType {
        String boxCategoryId, boxClass, boxName, boxCategoryDesc, boxSize, boxType, boxTypeText,
                orderType, boxPrice, boxPic;
    }

    /** Field names are the app's DefaultBespeakBean.GoodsType names. */
    static final class Storage {
        long storageId;
        String storageName;
    }

    static final class CouponType {
        String name, price;
        int validDays;
    }

    static final class News {
        int id;
        String title, summary, pic, activityTime, content;
    }

    static final class Banner {
        int newsId;
        String pic;
    }

    static final class Faq {
        int id;
        String title, pic, time, answer;
    }

    static final class Fund {
        int id;
        String name, desc, organization, pic, detail;
    }

    static final class Goods {
        int goodsTypeId;
        String type, goodsTypeName, goodsTypeDesc, goodsPic, unit;
    }

    static final class Version {
        int versionCode;
        String versionName, isForce, downloadUrl;
    }

    static final class Agent {
        String rongYunId, courseorId, courseorName, courseorMobile, avatar;
    }

    static final class Welcome {
        String msgType, msgTypeText, msgTitle, url;
    }

    static final class Page {
        String title, text;
    }

    static Catalogue load(File file, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(text.replace("${base}", baseUrl), Catalogue.class);
    }
}
