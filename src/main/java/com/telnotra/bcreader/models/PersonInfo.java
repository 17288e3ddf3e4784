/*
 * Groups a person's name with phone, email and website lists; the constructor keeps the caller's
 * list objects, so later changes to them show through the getters.
 */
package com.telnotra.bcreader.models;

import java.util.ArrayList;
import java.util.List;

public class PersonInfo {

    String personName;

    /**
     * These empty defaults are replaced by the constructor arguments, so a null argument leaves
     * the field null.
     */
    List<String> phonesList = new ArrayList<>();
    List<String> emailsList = new ArrayList<>();
    List<String> websitesList = new ArrayList<>();

    public PersonInfo(String personName, List<String> phonesList, List<String> emailsList,
                      List<String> websitesList) {
        this.personName = personName;
        this.phonesList = phonesList;
        this.emailsList = emailsList;
        this.websitesList = websitesList;
    }

    /**
     * Returns the fixed count 4, one for the name and one for each list, whatever the lists
     * contain.
     */
    public int size(){
        return 4; //nr of fields
    }

    public String getPersonName() {
        return personName;
    }

    public List<String> getPhonesList() {
        return phonesList;
    }

    public List<String> getEmailsList() {
        return emailsList;
    }

    public List<String> getWebsitesList() {
        return websitesList;
    }



}
