/*
 * Calls Utils.readPhones, readEmails and readURLs directly on raw text. Each returns its matches
 * once, in the order first seen. When nothing is found, phones and websites come back as empty
 * lists but emails come back as null.
 */
package com.telnotra.bcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnotra.bcreader.utils.Utils;

import org.junit.Test;

import java.util.Arrays;

/** The rules that pick a card's phones, emails and websites out of the read text. */
public class ScanReadingRulesTest extends AppTestBase {

    @Test
    public void phonesNeedSevenDigitsAndComeOnceInOrder() {
        // "75007" and "2018" are dropped, having fewer than seven digits, and the repeated Tel
        // line adds nothing.
        assertEquals(Arrays.asList("+40 721 234 567", "(555) 123-4567"), Utils.readPhones(
                "Tel +40 721 234 567\nFax (555) 123-4567\nZip 75007\nSince 2018\nTel +40 721 234 567"));
        assertTrue(Utils.readPhones("Jane Doe").isEmpty());
    }

    @Test
    public void emailsComeOnceAndAreNullWhenThereAreNone() {
        assertEquals(Arrays.asList("ann@example.com", "bob@mail.example.org"),
                Utils.readEmails("ann@example.com, bob@mail.example.org\nann@example.com"));
        assertNull(Utils.readEmails("www.example.com +40 721 234 567"));
        assertNull(Utils.readEmails("ann.example.com"));
    }

    @Test
    public void websitesComeOnceAndLeaveOutEmailDomains() {
        assertEquals(Arrays.asList("www.example.org", "https://shop.example.com/cards"),
                Utils.readURLs("ann@example.com www.example.org\nhttps://shop.example.com/cards www.example.org"));
        assertTrue(Utils.readURLs("ann@example.com").isEmpty());
    }
}
