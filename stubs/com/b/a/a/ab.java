// Stand-in for the analytics kit's share event, under the name the app uses: a(String) sets the
// shared content.
package com.b.a.a;

public class ab {
    private String content;

    public ab a(String content) {
        this.content = content;
        return this;
    }

    @Override
    public String toString() {
        return "share [content:" + content + "]";
    }
}
