// Stand-in for Google Play services (fitness): the value of one field of a data point.
package com.google.android.gms.fitness.data;

public class Value {
    private String activity;

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String asActivity() {
        return activity;
    }
}
