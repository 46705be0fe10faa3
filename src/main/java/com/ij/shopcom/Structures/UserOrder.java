/*
 * Records one order with its number, status, payment type and timestamp, in one of two shapes:
 * built from a CartProduct plus an address, or from a Product plus a specs array. Each constructor
 * leaves the other shape's fields null, and the order number cannot change after construction.
 */
package com.ij.shopcom.Structures;

public class UserOrder {
    private String orderNo;
    public String dateTime,status,paymentType,address;
    public Product product;
    public String[] specs;
    public CartProduct cartProduct;


    public UserOrder(String orderNo,CartProduct productInfo,String status, String paymentType, String dateTime,String addressDetails)
    {
        this.orderNo = orderNo;
        this.cartProduct = productInfo;
        this.paymentType = paymentType;
        this.status = status;
        this.dateTime = dateTime;
        this.address = addressDetails;

    }
    public UserOrder(String orderNo,Product productInfo,String[] specs,String status, String paymentType, String dateTime)
    {
        this.orderNo = orderNo;
        this.product = productInfo;
        this.specs = specs;
        this.paymentType = paymentType;
        this.status = status;
        this.dateTime = dateTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

}
