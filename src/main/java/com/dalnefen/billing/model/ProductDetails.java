/*
 * Plain holder for a product's id, price, title and description, all kept as strings.
 */
package com.dalnefen.billing.model;

public class ProductDetails {
    public String productId;
    public String price;
    public String title;
    public String description;
}
