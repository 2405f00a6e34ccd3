/*
 * Holds one teacher's listing fields exactly as given to the constructor and returns them through
 * getters. Nothing is checked, and the cities list is kept by reference.
 */
package gotest.liranelyadumi.gotest;

import java.util.ArrayList;

/**
 * A driving teacher as the server lists it for a search.
 */
public class Teacher
{
    private int id;
    private String fullName;
    /**
     * May be null: HomeActivity passes null when the server's object has no imageProfile.
     */
    private String imageProfile;
    /**
     * Taken as sent by the server, e.g. 4.5 in the test answer; ratingCount is kept beside it,
     * e.g. 2.
     */
    private double rating;
    private int ratingCount;
    private String school;
    /**
     * Stored as given, so the caller's later changes to the list show here, and getGoingToCities
     * returns that same list.
     */
    private ArrayList<String> goingToCities;
    private int price;
    private String about;
    /**
     * Stored as a number, so a leading zero in the server's value cannot be kept. The test's
     * 521234567 is dialed as tel:521234567.
     */
    private long phoneNumber;

    public Teacher(int id, String fullName, String imageProfile, double rating, int ratingCount, String school,
                   ArrayList<String> goingToCities, int price, String about, long phoneNumber) {
        this.id = id;
        this.fullName = fullName;
        this.imageProfile = imageProfile;
        this.rating = rating;
        this.ratingCount = ratingCount;
        this.school = school;
        this.goingToCities = goingToCities;
        this.price = price;
        this.about = about;
        this.phoneNumber = phoneNumber;
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public double getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getSchool() {
        return school;
    }

    public ArrayList<String> getGoingToCities() {
        return goingToCities;
    }

    public int getPrice() {
        return price;
    }

    public String getAbout() {
        return about;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }
}
