/*
 * Mutable holder of thirteen String values for a profile, each read and written through a plain
 * getter and setter pair. The accessors do no checks or conversion and share no state, so they can
 * be called in any order. A field that was never set stays null, and toString joins every field
 * into one text for logging.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Profile {
    /**
     * Field names start with an upper-case letter and each setter reuses that name for its
     * parameter, so the setter must assign through this to reach the field instead of reassigning
     * its own parameter.
     */
    private String Phone1;

    private String Email;

    private String State;

    private String Phone3;

    private String Address2;

    private String Phone2;

    private String Address1;

    private String Contact;

    private String Account;

    private String Country;

    private String ZipCode;

    private String City;

    private String Group;

    /**
     * Getters return the stored reference as is, so a field that was never set reads as null.
     */
    public String getPhone1() {
        return Phone1;
    }

    public void setPhone1(String Phone1) {
        this.Phone1 = Phone1;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getPhone3() {
        return Phone3;
    }

    public void setPhone3(String Phone3) {
        this.Phone3 = Phone3;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String Address2) {
        this.Address2 = Address2;
    }

    public String getPhone2() {
        return Phone2;
    }

    public void setPhone2(String Phone2) {
        this.Phone2 = Phone2;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String Address1) {
        this.Address1 = Address1;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getGroup() {
        return Group;
    }

    public void setGroup(String Group) {
        this.Group = Group;
    }

    /**
     * Concatenates all thirteen fields in declaration order as name = value pairs under a
     * ClassPojo label. Concatenation turns a null into the text null, so a fresh object prints
     * Phone1 = null, Email = null and so on.
     */
    @Override
    public String toString() {
        return "ClassPojo [Phone1 = " + Phone1 + ", Email = " + Email + ", State = " + State + ", Phone3 = " + Phone3 + ", Address2 = " + Address2 + ", Phone2 = " + Phone2 + ", Address1 = " + Address1 + ", Contact = " + Contact + ", Account = " + Account + ", Country = " + Country + ", ZipCode = " + ZipCode + ", City = " + City + ", Group = " + Group + "]";
    }
}
