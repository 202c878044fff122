package com.obranex.indian.tradition.frame;

/**
 * One app of the publisher's list, as the app-list server sends it.
 */
public class AppInfo {
    String id, name, packageName, link, image, live;

    public AppInfo(String id, String name, String packageName, String link, String image, String live) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.link = link;
        this.image = image;
        this.live = live;
    }

    public String getAppName() {
        return name;
    }

    /** The icon's URL. */
    public String getIcon() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }
}
