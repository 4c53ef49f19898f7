// Stand-in for Google Play services (app indexing): a user action on a piece of app content.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String name;
    private final Uri url;

    private Action(String type, String name, Uri url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public static Action newAction(String type, String name, Uri url) {
        return new Action(type, name, url);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) return false;
        Action other = (Action) o;
        return type.equals(other.type) && name.equals(other.name) && url.equals(other.url);
    }

    @Override
    public int hashCode() {
        return (type + name + url).hashCode();
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
