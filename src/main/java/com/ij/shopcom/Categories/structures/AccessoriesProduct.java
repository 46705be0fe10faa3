/*
 * Extends Product with weight and purity strings; the constructor copies the given Product's name,
 * ids, five descriptions, video link and image URL, and its MRP and selling price converted back
 * to strings with String.valueOf.
 */
package com.ij.shopcom.Categories.structures;

import com.ij.shopcom.Structures.Product;

public class AccessoriesProduct extends Product{
    public String weight, purity;

    public AccessoriesProduct(Product product, String weight, String purity) {
        super(product.pName, product.product_id, product.pSellerId, product.description1, product.description2, product.description3, product.description4, product.description5, String.valueOf(product.getpMRP()), String.valueOf(product.getpSellingPrice()), product.getpVideoLink(), product.pImageURL);
        this.weight=weight;
        this.purity=purity;
    }
}
