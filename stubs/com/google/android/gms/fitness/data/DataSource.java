// Stand-in for Google Play services (fitness): where a data set comes from.
package com.google.android.gms.fitness.data;

public class DataSource {
    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final String name;
    private final int type;

    private DataSource(Builder builder) {
        this.appPackageName = builder.appPackageName;
        this.dataType = builder.dataType;
        this.name = builder.name;
        this.type = builder.type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public static class Builder {
        private String appPackageName;
        private DataType dataType;
        private String name;
        private int type;

        public Builder setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * build checks nothing and the type defaults to TYPE_RAW, while Google Fit throws
         * IllegalStateException if the data type or source type is unset.
         */
        public DataSource build() {
            return new DataSource(this);
        }
    }
}
