/*
 * Extends Product with size and color strings; the constructor copies the given Product's name,
 * ids, descriptions, video link and image URL, and passes its MRP and selling price back to the
 * base constructor as strings.
 */
package com.ij.shopcom.Categories.structures;

import com.ij.shopcom.Structures.Product;

public class ClothingProduct extends Product{
    public String size, color;

    public ClothingProduct(Product product, String size, String color) {
        super(product.pName, product.product_id, product.pSellerId, product.description1, product.description2, product.description3, product.description4, product.description5, String.valueOf(product.getpMRP()), String.valueOf(product.getpSellingPrice()), product.getpVideoLink(), product.pImageURL);
        this.size=size;
        this.color=color;
    }
}
