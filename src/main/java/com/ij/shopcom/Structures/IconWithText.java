/*
 * Pairs an Integer image value with an item name. Both are set once by the constructor and read
 * through the getters.
 */
package com.ij.shopcom.Structures;

public class IconWithText {

    private Integer img;
    private String itemName;

    public IconWithText(Integer img, String itemName) {
        this.img = img;
        this.itemName = itemName;
    }

    public Integer getImg() {
        return img;
    }

    public String getItemName() {
        return itemName;
    }
}
