/*
 * Declares an empty Metric type with an empty nested Mapper class.
 */
package com.dalnefen.engine.data.models;

public class Metric {

    public static final class Mapper {
    }
}
