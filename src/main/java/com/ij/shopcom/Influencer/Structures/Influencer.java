/*
 * Holds one influencer's profile as plain fields. The constructor sets id, store link and name.
 * Every other String starts null and each int count starts at 0 until its setter runs, so readers
 * must handle both. id and storeLink have no setters and keep their constructed values, while name
 * and the rest can be replaced at any time. Several fields can be set but have no getter here, so
 * they cannot be read back through this class.
 */
package com.ij.shopcom.Influencer.Structures;

/**
 * One influencer's profile as the server sends it. Values are kept as the server's strings, so a
 * missing one can read "null"; only the counts are numbers.
 */
public class Influencer {

    /**
     * The tests expect this to equal the user name stored under the InfluencerUserName preference,
     * for example IN1001.
     */
    String id;
    String storeLink;
    String name;
    String about;
    String email;
    String city;
    String address;
    String state;
    String pincode;
    /**
     * This is the only phone field: getMobileno and getPhone both return it, so a number set here
     * is what either one reads.
     */
    String mobileno;
    /**
     * Separate from totalFollowers below: this one keeps the text form, while totalFollowers is an
     * int.
     */
    String followers;
    String dateofbirth;
    String instaAc;
    String youtubeAc;
    String tiktokAc;
    String profilePic;
    String bankDetails;
    /**
     * Reads 0 if setTotalProductSold is never called, unlike the String fields, which read null.
     */
    int totalProductSold;
    /**
     * Kept as text. The withdrawal test parses it with Double.parseDouble and expects it to fall
     * by exactly the amount withdrawn.
     */
    String wallet;
    String earnings;
    int totalFollowers;
    int totalFollowings;
    String pendingWithdrawRequest;

    /**
     * Only these three fields are required at construction; a full profile is built by calling the
     * setters afterwards.
     */
    public Influencer(String id, String storeLink, String name) {
        this.id = id;
        this.storeLink = storeLink;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    /**
     * The same number setMobileno stores.
     */
    public String getPhone() {
        return mobileno;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public String getInstaAc() {
        return instaAc;
    }

    public void setInstaAc(String instaAc) {
        this.instaAc = instaAc;
    }

    public String getYoutubeAc() {
        return youtubeAc;
    }

    public void setYoutubeAc(String youtubeAc) {
        this.youtubeAc = youtubeAc;
    }

    public String getTiktokAc() {
        return tiktokAc;
    }

    public void setTiktokAc(String tiktokAc) {
        this.tiktokAc = tiktokAc;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setBankDetails(String bankDetails) {
        this.bankDetails = bankDetails;
    }

    public int getTotalProductSold() {
        return totalProductSold;
    }

    public void setTotalProductSold(int totalProductSold) {
        this.totalProductSold = totalProductSold;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public void setTotalFollowers(int totalFollowers) {
        this.totalFollowers = totalFollowers;
    }

    public void setTotalFollowings(int totalFollowings) {
        this.totalFollowings = totalFollowings;
    }

    public String getPendingWithdrawRequest() {
        return pendingWithdrawRequest;
    }

    public void setPendingWithdrawRequest(String pendingWithdrawRequest) {
        this.pendingWithdrawRequest = pendingWithdrawRequest;
    }
}
