// Stand-in for the analytics kit's login event, under the name the app uses: a(String) sets the
// login method and a(boolean) whether it worked.
package com.b.a.a;

public class o {
    private String method;
    private boolean success;

    public o a(String method) {
        this.method = method;
        return this;
    }

    public o a(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "login [method:" + method + "] [success:" + success + "]";
    }
}
