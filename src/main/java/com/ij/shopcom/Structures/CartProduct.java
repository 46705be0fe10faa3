/*
 * Holds one cart line: product identity, seller, category, an optional spec string, a quantity,
 * and one of three image forms (resource Integer, URL or raw bytes) depending on which constructor
 * built it. The string-price constructors parse MRP and selling price with Integer.parseInt, so
 * non-numeric text throws NumberFormatException. The Product-based constructor copies the already
 * parsed prices through Product's getters.
 */
package com.ij.shopcom.Structures;

public class CartProduct {
    public String  pName,product_id,pSellerId;
    public String pImageURL,category,spec;
    /**
     * Prices are private and set only by the constructors; callers read them through the getters
     * below.
     */
    private int pMRP  ;
    private int  pSellingPrice ;
    public int quantity ;
    public Integer pImage ;
    public byte[] pImageByte;
    public String[] specs;


    public  CartProduct(String pName, String product_id, String pSellerId,  String pMRP, String pSellingPrice, Integer pImage,int quantity,String category)
    {
        this.pName = pName;
        this.product_id = product_id;
        this.pSellerId = pSellerId;
        this.pMRP = Integer.parseInt(pMRP);
        this.pSellingPrice = Integer.parseInt(pSellingPrice);
        this.pImage = pImage;
        this.category = category;
        this.quantity = quantity;
    }
    public  CartProduct(String pName, String product_id, String pSellerId, String pMRP, String pSellingPrice, String pImage_URL,int quantity,String category)
    {
        this.pName = pName;
        this.product_id = product_id;
        this.pSellerId = pSellerId;
        this.pMRP = Integer.parseInt(pMRP);
        this.pSellingPrice = Integer.parseInt(pSellingPrice);
        this.pImageURL = pImage_URL;
        this.pImageURL = pImage_URL;
        this.category = category;
        this.quantity = quantity;
    }
    public  CartProduct(String pName, String product_id, String pSellerId, String pMRP, String pSellingPrice, byte[] pImageByte,int quantity,String category,String spec)
    {
        this.pName = pName;
        this.product_id = product_id;
        this.pSellerId = pSellerId;
        this.pMRP = Integer.parseInt(pMRP);
        this.pSellingPrice = Integer.parseInt(pSellingPrice);
        this.pImageByte = pImageByte;
        this.category = category;
        this.quantity = quantity;
        this.spec = spec;
    }

    /**
     * Copies fields from a Product but not its image URL. It assigns the same byte array rather
     * than a copy, so changes to that array show through both objects.
     */
    public CartProduct(Product product ,int quantity,String category,String spec)
    {
        this.pName = product.pName;
        this.product_id = product.product_id;
        this.pSellerId = product.pSellerId;
        this.pMRP = product.getpMRP();
        this.pSellingPrice = product.getpSellingPrice();
        this.pImage = product.pImage;
        this.pImageByte = product.pImageByte;
        this.spec = spec;
        this.category = category;
        this.quantity = quantity;
    }


    public int getpMRP() {
        return pMRP;
    }

    public int getpSellingPrice() {
        return pSellingPrice;
    }

    public Integer getpImage() {
        return pImage;
    }


}
