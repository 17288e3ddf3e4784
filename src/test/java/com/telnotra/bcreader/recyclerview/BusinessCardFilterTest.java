/*
 * Tests of the card list's keyword, group and all filters and of its name sorter. Each case builds
 * a fresh RecyclerAdapter over a fixed list of cards, runs one filter, waits for its completion
 * callback, and reads the names left in mFilteredItemList. The shared cards spread their text over
 * the name, notes, phone, email and website fields, so that each keyword case can match through a
 * different field. The group cases use "Work", "work" and "Workshop" so that only an exact match
 * passes. The sorter cases include a card with no name at all.
 */
package com.telnotra.bcreader.recyclerview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.telnotra.bcreader.AppTestBase;
import com.telnotra.bcreader.models.BusinessCard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardFilterTest extends AppTestBase {

    private static BusinessCard card(String name, String notes, String phone, String email, String web, String group) {
        BusinessCard card = new BusinessCard();
        card.photo_file = name + ".jpg";
        card.name = name;
        card.notes = notes;
        card.phones = phone == null ? null : asList(phone);
        card.emails = email == null ? null : asList(email);
        card.websites = web == null ? null : asList(web);
        card.groups = group == null ? null : asList(group);
        return card;
    }

    /**
     * Group values "Work", "work" and "Workshop" separate exact matching from case-blind or prefix
     * matching; the last card has every field null, to show the filters skip null fields.
     */
    private static final List<BusinessCard> CARDS = asList(
            card("Ann Lee", "Met at the Expo", null, null, null, "Work"), card("Bob", null, "555 0199", null, null, "work"),
            card("Cy", null, null, "cy@mail.example", null, "Workshop"), card("Di", null, null, null, "www.di.example", null),
            card(null, null, null, null, null, null));

    /** The names the adapter shows after its filter of this type (its name sorter for null) ran on the cards. */
    private static List<String> shown(List<BusinessCard> cards, SearchType type, String constraint) throws Exception {
        // A new adapter per call keeps each filter run apart from the previous one's results.
        RecyclerAdapter adapter = new RecyclerAdapter(null, RuntimeEnvironment.getApplication());
        adapter.insertAll(cards);
        boolean[] done = {false};
        (type == null ? new BusinessCardSorter(adapter, adapter.mFilteredItemList) : adapter.getFilterWrapper(type))
                .filter(constraint, count -> done[0] = true);
        // Filtering completes asynchronously, so the names are read only after its callback ran.
        waitFor(() -> done[0]);
        List<String> names = new ArrayList<>();
        for (BusinessCard card : adapter.mFilteredItemList)
            names.add(card.name);
        return names;
    }

    @Test
    public void keywordMatchesNameNotesPhonesEmailsAndWebsites() throws Exception {
        // "  LEE " matches "Ann Lee", so the keyword is trimmed and compared without case.
        assertEquals(asList("Ann Lee"), shown(CARDS, SearchType.TYPE_KEYWORD, "  LEE "));
        assertEquals(asList("Ann Lee"), shown(CARDS, SearchType.TYPE_KEYWORD, "expo"));
        assertEquals(asList("Bob"), shown(CARDS, SearchType.TYPE_KEYWORD, "0199"));
        assertEquals(asList("Cy"), shown(CARDS, SearchType.TYPE_KEYWORD, "cy@"));
        assertEquals(asList("Di"), shown(CARDS, SearchType.TYPE_KEYWORD, "di.example"));
    }

    @Test
    public void groupMatchesExactlyAndAllKeepsEveryCard() throws Exception {
        // Only "Work" passes: "work" and "Workshop" do not, so group matching is exact and
        // case-sensitive.
        assertEquals(asList("Ann Lee"), shown(CARDS, SearchType.TYPE_GROUP, "Work"));
        // TYPE_ALL ignores the constraint and keeps all 5 cards, including the one with no fields.
        assertEquals(5, shown(CARDS, SearchType.TYPE_ALL, "Work").size());
    }

    @Test
    public void sorterOrdersByNameWithMissingNamesAsZ() throws Exception {
        List<BusinessCard> cards = asList(card("zed", null, null, null, null, null), card(null, null, null, null, null, null),
                                          card("Bob", null, null, null, null, null), card("Ann", null, null, null, null, null));
        // The missing name sorts as if it were "Z": after "Bob" and ahead of "zed".
        assertEquals(asList("Ann", "Bob", null, "zed"), shown(cards, null, ""));
    }
}
