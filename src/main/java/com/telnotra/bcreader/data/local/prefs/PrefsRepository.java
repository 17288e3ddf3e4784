/*
 * Gives the app one place to read and write stored settings: cookies, purchase data and signature,
 * several one-time flags, a card counter and a list of groups. The constructor has the application
 * component fill the package-private preference fields, and each accessor then forwards to one of
 * them. The group list goes through ComplexPreferences under a fixed key instead of a typed
 * preference.
 */
package com.telnotra.bcreader.data.local.prefs;

import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.data.local.prefs.util.IntPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringSetPreference;

import java.util.List;
import java.util.Set;

public class PrefsRepository {

    /**
     * Stays null until the constructor's injection runs; package-private so
     * PrefsRepository_MembersInjector can assign it directly.
     */
    StringSetPreference cookiesPreference;
    StringPreference purchaseDataPreference;
    StringPreference purchaseSignaturePreference;
    BooleanPreference showTutorialPreference;
    BooleanPreference showImportCardPreference;
    StringPreference userCardPreference;
    IntPreference userTypePreference;
    StringPreference userEmailPreference;

    BooleanPreference dbImportedPreference;

    IntPreference cardsReadPreference;

    BooleanPreference importedPaperPreference;

    BooleanPreference shownMigrationPreference;

    ComplexPreferences complexPreferences;

    public PrefsRepository() {
        // Every accessor dereferences a field set by this call, so it must stay first in the
        // constructor or calls would throw NullPointerException.
        BusinessCardApplication.component().inject(this);
    }

    public Set<String> getCookies() {
        return cookiesPreference.get();
    }

    public void saveCookies(Set<String> cookies) {
        cookiesPreference.set(cookies);
    }

    public String getPurchaseData() {
        return this.purchaseDataPreference.get();
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseDataPreference.set(purchaseData);
    }

    public String getPurchaseSignature() {
        return this.purchaseSignaturePreference.get();
    }

    public void setPurchaseSignature(String signature) {
        this.purchaseSignaturePreference.set(signature);
    }

    public boolean showTutorial() {
        return showTutorialPreference.get();
    }

    public void setShowTutorial(boolean show) {
        this.showTutorialPreference.set(show);
    }

    /**
     * Reads the same flag that setSeenImportCard writes, stored in showImportCardPreference.
     */
    public boolean seenImportCard() {
        return showImportCardPreference.get();
    }

    public void setSeenImportCard(boolean seen) {
        this.showImportCardPreference.set(seen);
    }

    public String getUserCard() {
        return userCardPreference.get();
    }

    public String getUserEmail() {
        return this.userEmailPreference.get();
    }

    public void increaseCardsRead() {
        // Reads the stored count and writes back that value plus one, so 4 becomes 5; the read and
        // the write are two separate calls, not one atomic update.
        this.cardsReadPreference.set(this.cardsReadPreference.get()+1);
    }

    public boolean paperdbImported() {
        return this.importedPaperPreference.get();
    }

    public void setPaperdbImported(boolean imported) {
        this.importedPaperPreference.set(imported);
    }

    public List<String> getGroups(){
        // The key must match the one setGroups writes; when nothing has been stored under it,
        // ComplexPreferences returns an empty list.
        return complexPreferences.getListString("shared_prefs_groups");
    }


    public void setGroups(List<String> groups){
        // The list is flattened into one string by ComplexPreferences, so each stored group
        // replaces the whole previous list.
        complexPreferences.putListString("shared_prefs_groups", groups);
    }


    public void setShownMigrationDialog() {
        // Only ever stores true; no method in this class clears the flag again.
        this.shownMigrationPreference.set(true);
    }

    public boolean shownMigrationDialog() {
        return this.shownMigrationPreference.get();
    }

}
