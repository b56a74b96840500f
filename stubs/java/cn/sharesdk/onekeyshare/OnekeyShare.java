/**
 * Stand-in for ShareSDK's OnekeyShare (sharing service): show hands the title, the text with the
 * link, and the image URL to other apps with an ACTION_SEND chooser started from the context.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String titleUrl;
    private String imageUrl;
    private String site;
    private String siteUrl;
    private String platform;
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * show never reads the platform, site, siteUrl or SSO flag set here, whereas ShareSDK's
     * OnekeyShare uses a set platform to share straight to it without its panel.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        if (context == null) {
            return;
        }
        String link = url != null ? url : titleUrl;
        String body = text == null ? "" : text;
        if (link != null && !body.contains(link)) {
            body = body.isEmpty() ? link : body + "\n" + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (imageUrl != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
