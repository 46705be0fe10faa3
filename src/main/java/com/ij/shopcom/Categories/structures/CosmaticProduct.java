/*
 * Extends Product with color, unit and weight strings; the constructor copies the source Product's
 * name, ids, five descriptions, video link and image URL, and its prices converted to strings with
 * String.valueOf.
 */
package com.ij.shopcom.Categories.structures;

import com.ij.shopcom.Structures.Product;

public class CosmaticProduct extends Product{
    public String color, unit, weight;

    public CosmaticProduct(Product product, String color, String unit, String weight) {
        super(product.pName, product.product_id, product.pSellerId, product.description1, product.description2, product.description3, product.description4, product.description5, String.valueOf(product.getpMRP()), String.valueOf(product.getpSellingPrice()), product.getpVideoLink(), product.pImageURL);
        this.color=color;
        this.unit=unit;
        this.weight=weight;
    }
}
