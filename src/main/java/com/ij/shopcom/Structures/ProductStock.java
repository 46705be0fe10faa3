package com.ij.shopcom.Structures;

public class ProductStock {

    String sid;
    int stockCount;

    public ProductStock(String sid, int count) {
        this.sid = sid;
        this.stockCount = count;
    }

    /**
     * The count stays -1 until updateStock sets it.
     */
    public ProductStock(String sid) {
        this.sid = sid;
        stockCount = -1; // invalid count
    }

    public void addProductToStock(String sid, int count) {

    }

    public void updateStock(int newCount) {
        stockCount = newCount;
    }

    /**
     * Deducts when at least the requested quantity is in stock. Stock 5 minus 2 returns 3, 5 minus
     * 5 returns 0, and 5 minus 6 returns -1 and leaves the count at 5.
     */
    public int deductFromStock(int quantity) {
        if (stockCount >= quantity) {
            stockCount = stockCount - quantity;
            return stockCount;
        } else
            return -1;
    }

    public String getStockId() {
        return sid;
    }

    public int getStockCount() {
        return stockCount;
    }


}
