/*
 * Holds one product as offered to an influencer: display values (image and color as Integers,
 * costs and earnings as strings), an optional wrapped Product, lists of pre-created content, order
 * and delivery times, and a progress counter. Each constructor fills a different subset of fields
 * and leaves the rest null. Progress moves forward only through incrementProgress, one step at a
 * time, up to 4.
 */
package com.ij.shopcom.Influencer.Structures;

import com.ij.shopcom.Structures.Product;

import java.util.ArrayList;

public class InfluencerProduct {

    /**
     * Both times start as empty strings rather than null, so callers can read them before they are
     * set.
     */
    public  String orderedTime = "";
    public String deliveredTime = "";

    public void setEarnableMoney(String earnableMoney) {
        this.earnableMoney = earnableMoney;
    }

    Integer image;
    String stoCost;

    String priceCost;
    String earnableCoins;
    String earnableMoney;
    Integer color;
    String itemDescription;
    public String itemHeading;

    Product product;

    public ArrayList<String> preCreatedContents;
    public ArrayList<String> preCreatedContentsText;

    public InfluencerProduct(){

    }

    /**
     * This is the only constructor that creates the two content lists; with the others they stay
     * null until assigned.
     */
    public InfluencerProduct(Product product){
        this.product = product;
        preCreatedContents = new ArrayList<String>();
        preCreatedContentsText = new ArrayList<String>();
    }

    /**
     * Earnings, color, description and heading stay null here.
     */
    public InfluencerProduct(Integer image, String stoCost, String priceCost, Product product) {
        this.image = image;
        this.stoCost = stoCost;
        this.priceCost = priceCost;
        this.product = product;

    }

    /**
     * The wrapped Product stays null here, so getProduct returns null for objects built this way.
     */
    public InfluencerProduct(Integer image, String stoCost, String priceCost,
                             String earnableCoins, String earnableMoney, Integer color, String itemDescription, String itemHeading) {

        this.image = image;
        this.stoCost = stoCost;
        this.priceCost = priceCost;
        this.earnableCoins = earnableCoins;
        this.earnableMoney = earnableMoney;
        this.color = color;
        this.itemDescription = itemDescription;
        this.itemHeading = itemHeading;

    }

    public Integer getImage() {
        return image;
    }

    public String getStoCost() {
        return stoCost;
    }

    public String getPriceCost() {
        return priceCost;
    }

    public String getEarnableCoins() {
        return earnableCoins;
    }

    public String getEarnableMoney() {
        return earnableMoney;
    }

    public Product getProduct(){
        return product;
    }

    public String getItemHeading() {
        return itemHeading;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public Integer getColor() {
        return color;
    }

    int progress;

    /**
     * No range check is made, so a value above 4 is stored as given and incrementProgress then
     * leaves it unchanged.
     */
    public void setProgress(int progress){
        this.progress = progress;
    }

    public int getProgress(){
        return progress;
    }

    // Progress is capped at 4
    public void incrementProgress(){
        // For example, 3 becomes 4, and a further call leaves 4, so repeated calls are harmless.
        if(progress <4)
            progress++;
    }
}
