// Stand-in for Google Play services (fitness): a named kind of fitness data.
package com.google.android.gms.fitness.data;

public class DataType {
    /**
     * Google Play services names this type "com.google.activity.segment".
     */
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("activity.segment");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
