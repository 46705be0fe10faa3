/*
 * Holds one catalogue product: names and ids, five description strings, a video link, image
 * sources (resource Integer, URL list, single URL, raw bytes), prices and a barter count. Prices
 * arrive as strings and are kept as private ints, readable only through getters. The derived
 * discount can later be replaced by setDiscount. The no-argument constructor leaves every field at
 * its default, so prices and discount are 0 and strings are null.
 */
package com.ij.shopcom.Structures;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product record. The three full constructors parse prices and derive pDiscount as a whole
 * percentage. The description screens keep theirs in their saved state, without the image bytes.
 */
public class Product implements Serializable {
    public String pImageURL;
    public String description1, description2, description3, description4, description5, pName,product_id,pSellerId,pVideoLink ;

    private int pMRP  ;
    private int  pSellingPrice ;
    public int pDiscount;
    public Integer pImage ;
    public transient byte[] pImageByte;
    public ArrayList<String> pImageURLs;
    /**
     * No constructor sets this, so it stays 0 until setTotalbarter is called.
     */
    private int totalbarter;
    public String productCategory;



    /**
     * Always uses the fixed default image URL, since this constructor takes no URL, and keeps the
     * image as a resource Integer.
     */
    public  Product(String pName, String product_id, String pSellerId, String desc1, String desc2, String desc3, String desc4, String desc5, String pMRP, String pSellingPrice, String pVideoLink, Integer pImage)
    {
        this.pImageURL = "https://images-na.ssl-images-amazon.com/images/I/31eEEKlvBbL.jpg";
        this.pName = pName;
        this.product_id = product_id;
        this.pSellerId = pSellerId;
        this.description1 = desc1;
        this.description2 = desc2;
        this.description3 = desc3;
        this.description4 = desc4;
        this.description5 = desc5;
        this.pMRP = Integer.parseInt(pMRP);
        this.pSellingPrice = Integer.parseInt(pSellingPrice);
        this.pImage = pImage;
        this.pVideoLink = pVideoLink;
        // Integer division truncates: MRP 799 and selling 499 give 300*100/799 = 37. An MRP of "0"
        // throws ArithmeticException, and a selling price above MRP gives a negative percentage.
        int discount = this.pMRP-Integer.parseInt(pSellingPrice);
        this.pDiscount = discount*100/this.pMRP;
    }
    public  Product(String pName, String product_id, String pSellerId, String desc1, String desc2, String desc3, String desc4, String desc5, String pMRP, String pSellingPrice, String pVideoLink, String pImage_URL)
    {
        this.pName = pName;
        this.product_id = product_id;
        this.pSellerId = pSellerId;
        this.description1 = desc1;
        this.description2 = desc2;
        this.description3 = desc3;
        this.description4 = desc4;
        this.description5 = desc5;
        this.pMRP = Integer.parseInt(pMRP);
        this.pSellingPrice = Integer.parseInt(pSellingPrice);
        this.pImageURL = pImage_URL;
        this.pVideoLink = pVideoLink;
        int discount = this.pMRP-Integer.parseInt(pSellingPrice);
        this.pDiscount = discount*100/this.pMRP;
        // A null or empty URL falls back to the same default URL that the first constructor uses.
        if(pImage_URL == null || pImage_URL.equals(""))
        {
            this.pImageURL = "https://images-na.ssl-images-amazon.com/images/I/31eEEKlvBbL.jpg";
        }
        // Only this constructor creates the pImageURLs list; the other constructors leave it null.
        pImageURLs = new ArrayList<>();
    }
    public  Product(String pName, String product_id, String pSellerId, String desc1, String desc2, String desc3, String desc4, String desc5, String pMRP, String pSellingPrice, String pVideoLink, String pImage_URL,byte[] pImageByte)
    {
        this.pName = pName;
        this.product_id = product_id;
        this.pSellerId = pSellerId;
        this.description1 = desc1;
        this.description2 = desc2;
        this.description3 = desc3;
        this.description4 = desc4;
        this.description5 = desc5;
        this.pMRP = Integer.parseInt(pMRP);
        this.pSellingPrice = Integer.parseInt(pSellingPrice);
        this.pImageURL = pImage_URL;
        // The array is stored as given, not copied.
        this.pImageByte = pImageByte;
        this.pVideoLink = pVideoLink;
        int discount = this.pMRP-Integer.parseInt(pSellingPrice);
        this.pDiscount = discount*100/this.pMRP;
        if(pImage_URL == null || pImage_URL.equals(""))
        {
            this.pImageURL = "https://images-na.ssl-images-amazon.com/images/I/31eEEKlvBbL.jpg";
        }
    }

    public Product() {

    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Overrides the derived percentage with a parsed value. Non-numeric text throws
     * NumberFormatException.
     */
    public void setDiscount(String discount) {
        this.pDiscount = Integer.parseInt(discount);
    }

    public int getpMRP() {
        return pMRP;
    }

    public int getpSellingPrice() {
        return pSellingPrice;
    }
    public String getpVideoLink() {
        return pVideoLink;
    }
    public Integer getpImage() {
        return pImage;
    }

    public int getTotalbarter() {
        return totalbarter;
    }

    public void setTotalbarter(int totalbarter) {
        this.totalbarter = totalbarter;
    }
}
