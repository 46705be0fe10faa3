/*
 * Holds barter totals, consumed barter and an end date as plain ints in public fields, which the
 * getters and setters read and write directly.
 */
package com.ij.shopcom.Influencer.Structures;

public class Products{

    public int total_barter;

    public int consumed_barter;

    public int end_date;

    public int getTotal_barter() {
        return total_barter;
    }

    public void setTotal_barter(int total_barter) {
        this.total_barter = total_barter;
    }

    public int getConsumed_barter() {
        return consumed_barter;
    }

    public void setConsumed_barter(int consumed_barter) {
        this.consumed_barter = consumed_barter;
    }

    public int getEnd_date() {
        return end_date;
    }

    /**
     * Unlike the other setters, this one returns the value it stored.
     */
    public int setEnd_date(int end_date) {
        this.end_date = end_date;
        return end_date;
    }
}
