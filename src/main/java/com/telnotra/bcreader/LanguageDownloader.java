/*
 * Shows a list of downloadable language packs sorted by display name, starts DownloadService for a
 * chosen pack, and reports each result in a snackbar. onCreate first opens editors on two
 * preference stores, a private "bc_prefs" store and the default store. It then builds the list,
 * because the adapter receives one editor and the result listener uses both. Downloads go through
 * wrapperStartDownloaderService, which passes the request to
 * LanguageDownloaderPermissionsDispatcher. The dispatcher either runs startDownloaderService or
 * first shows the rationale dialog. onRequestPermissionsResult forwards the system's answer back
 * to that same dispatcher, so a pending download can finish.
 */
package com.telnotra.bcreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.holders.LanguagesHolder;
import com.telnotra.bcreader.models.LanguagePack;
import com.telnotra.bcreader.recyclerview.RecyclerAdapterLanguages;
import com.telnotra.bcreader.services.DownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * Screen that lists the language packs. Its fields are set in onCreate and in the init methods,
 * and the listener callbacks and the SET action read them later.
 */
public class LanguageDownloader extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerAdapterLanguages recyclerAdapter;
    /**
     * Editor on the private "bc_prefs" store. The adapter also receives it, and the SET action
     * stores the OCR language name through it.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Editor on the app's default preferences. Only the SET action uses it, to store the current
     * language key.
     */
    SharedPreferences.Editor defaultPrefsEditor;
    Toolbar toolbar;

    /**
     * Sets the layout, opens both editors, and then builds the list and the toolbar, in that
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the init calls, because they look up views from this layout with
        // findViewById.
        setContentView(R.layout.activity_language_downloader);

        // Both editors must exist before initRecyclerView runs. The adapter is built with
        // prefsEditor, and with the calls in the other order it would receive null.
        prefsEditor = getSharedPreferences("bc_prefs", MODE_PRIVATE).edit();
        defaultPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        initRecyclerView();
        initToolbar();
    }

    /**
     * Returns true without inflating a menu, so the action bar shows no menu items beyond the
     * home/up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * No item is handled here. Every selection, including the up arrow enabled in initToolbar, is
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the RecyclerView to an adapter over the sorted pack list and attaches the listener
     * that turns download results into snackbars.
     */
    private void initRecyclerView() {

        // Kept final so the anonymous listener below can capture it. It is the view that every
        // snackbar attaches to.
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.content_layout);

        //LayoutManager
        LinearLayoutManager llm = new LinearLayoutManager(this);

        //Initialize Recyclerview & set it's properties
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip measuring itself again when items change.
        recyclerView.setHasFixedSize(true);
        // A vertical linear layout manager, so the packs appear as a single scrolling column in
        // sorted order.
        recyclerView.setLayoutManager(llm);

        //Create the Adapter and provide a List<LanguagePack> as parameter to it's constructor
        recyclerAdapter = new RecyclerAdapterLanguages(languagePacks(), prefsEditor, this);

        //Provide the recyclerAdapter to the recyclerView (to provide it with views)
        recyclerView.setAdapter(recyclerAdapter);

        // The adapter calls this with a result code and two names: one for display and
        // preferences, one for the OCR setting. The code alone picks which of the three snackbars
        // is shown.
        recyclerAdapter.setOnDownloadFinishedListener(new RecyclerAdapterLanguages.OnDownloadFinishedListener() {
            @Override
            public void onDownloadFinished(int resultCode, final String languageName, final String languageNameOcr) {
                // Only 1235 and DONE count as success. 1235 just announces that the language is
                // now current. DONE announces a finished download and offers SET. Every other
                // value, including an unknown code, is reported as a failure.
                if (resultCode == 1235) {
                    // The OK action has an empty click handler, so tapping it only dismisses the
                    // snackbar, as Snackbar does after any action click.
                    Snackbar.make(root, languageName + " set as current language", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                } else if (resultCode == DownloadService.DONE) {
                    // Nothing is saved at this point. The new language becomes current only if the
                    // user taps SET before the long snackbar times out.
                    Snackbar.make(root, languageName + " downloaded successfully", Snackbar.LENGTH_LONG)
                            .setAction("SET", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The display name goes into the default store under the key
                                    // held in the current_language_key string resource.
                                    defaultPrefsEditor.putString(getResources().getString(R.string.current_language_key), languageName);
                                    // The OCR name goes into bc_prefs under a literal key, so any
                                    // code reading it must use the same "current_language_ocr"
                                    // string.
                                    prefsEditor.putString("current_language_ocr", languageNameOcr);

                                    // commit writes synchronously, one store at a time, so
                                    // bc_prefs is written before the default store. This editor
                                    // object is shared with the adapter, so this commit also
                                    // writes any changes the adapter put on it and has not yet
                                    // committed.
                                    prefsEditor.commit();
                                    defaultPrefsEditor.commit();
                                }
                            })
                            .show();
                } else {
                    // Covers every code other than the two above, so an unrecognised value still
                    // gives the user a retry message.
                    Snackbar.make(root, languageName + " downloaded failed, please retry", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a new list on each call, one LanguagePack per block, and sorts it by display name
     * before returning it. The order in which blocks are written does not matter to the user. For
     * example, Albanian is added near the end but is shown first.
     */
    private List<LanguagePack> languagePacks() {
        List<LanguagePack> packs = new ArrayList<>();

        //afr
        LanguagePack pack = new LanguagePack();
        // Each pack needs four values: the name shown and used in messages, and the file
        // reference, zip name and length that startDownloaderService later copies into the service
        // Intent.
        pack.setDisplayName("Afrikaans");
        // This value is not a full URL. It is passed through unchanged as the "url" extra, and
        // DownloadService decides how to use it.
        pack.setFileUrl("0B6jYaBNOR6IaZ3VIZ05qcmVISzA");
        pack.setFileName("afr.zip");
        // Passed on as the "length" extra, so it has to match what DownloadService expects for
        // this zip.
        pack.setFileLength(1033637);
        packs.add(pack);

        //ara
        pack = new LanguagePack();
        // A fresh LanguagePack is created before these setters. Reusing the previous object would
        // overwrite the pack already added, because the list holds a reference to it, not a copy.
        pack.setDisplayName("Arabic"); //Language Arabic#
        pack.setFileUrl("0B6jYaBNOR6IaQWhPV2VfOFdzaDA");
        pack.setFileName("ara.zip");
        pack.setFileLength(6014740);
        packs.add(pack);

        //aze
        pack = new LanguagePack();
        pack.setDisplayName("Azerbaijani"); //Language Azerbaijani/Azeri
        pack.setFileUrl("0B6jYaBNOR6IaS2tsM1MwelBtVWM");
        pack.setFileName("aze.zip");
        pack.setFileLength(1355909);
        packs.add(pack);

        //bel
        pack = new LanguagePack();
        pack.setDisplayName("Belarusian"); //Language Belarusian#
        pack.setFileUrl("0B6jYaBNOR6IaWFV3eHRpTnd6ak0");
        pack.setFileName("bel.zip");
        pack.setFileLength(1213249);
        packs.add(pack);

        //ben
        pack = new LanguagePack();
        pack.setDisplayName("Bengali"); //Language Bengali
        pack.setFileUrl("0B6jYaBNOR6IaRzl0ZTNWUklJcG8");
        pack.setFileName("ben.zip");
        pack.setFileLength(6545386);
        packs.add(pack);

        //bul
        pack = new LanguagePack();
        pack.setDisplayName("Bulgarian"); //Language Bulgarian#
        pack.setFileUrl("0B6jYaBNOR6IaUEZCWkxpdUN0UUk");
        pack.setFileName("bul.zip");
        pack.setFileLength(1532720);
        packs.add(pack);

        //cat
        pack = new LanguagePack();
        pack.setDisplayName("Catalan"); //Language Catalan
        pack.setFileUrl("0B6jYaBNOR6IaUTA2cWZQWnhEalU");
        pack.setFileName("cat.zip");
        pack.setFileLength(1567689);
        packs.add(pack);

        //ces
        pack = new LanguagePack();
        pack.setDisplayName("Czech"); //Language Czech#
        pack.setFileUrl("0B6jYaBNOR6IaRW5LVWdFWko2SnM");
        pack.setFileName("ces.zip");
        pack.setFileLength(990833);
        packs.add(pack);

        //chi_sim
        pack = new LanguagePack();
        // The display name decides the sort position, not the file name. Cherokee sorts before
        // Chinese because 'e' comes before 'i', even though chi_sim is added first.
        pack.setDisplayName("Chinese (Simplified)"); // Language Chinese (Simplified)
        pack.setFileUrl("0B6jYaBNOR6IaYklPOGJ2eU16cWc");
        pack.setFileName("chi_sim.zip");
        pack.setFileLength(17152714);
        packs.add(pack);

        //chi_tra
        pack = new LanguagePack();
        pack.setDisplayName("Chinese (Traditional)"); //Language Chinese (Traditional)
        pack.setFileUrl("0B6jYaBNOR6IaOHBIamZBa0tadWc");
        pack.setFileName("chi_tra.zip");
        pack.setFileLength(23961574);
        packs.add(pack);

        //chr
        pack = new LanguagePack();
        pack.setDisplayName("Cherokee"); //Language Cherokee
        pack.setFileUrl("0B6jYaBNOR6IaaXhUU3lDMlVPUlU");
        pack.setFileName("chr.zip");
        pack.setFileLength(304785);
        packs.add(pack);

        //dan_frak
        pack = new LanguagePack();
        // After sorting, "Danish" comes before "Danish (Fraktur)", because compareTo places a
        // string before any longer string that starts with it.
        pack.setDisplayName("Danish (Fraktur)"); //Language Danish (Fraktur)
        pack.setFileUrl("0B6jYaBNOR6IaNDh4akpfUWo2MGM");
        pack.setFileName("dan_frak.zip");
        pack.setFileLength(648957);
        packs.add(pack);

        //dan
        pack = new LanguagePack();
        pack.setDisplayName("Danish"); //Language Danish
        pack.setFileUrl("0B6jYaBNOR6IaMWNhMUFlVDVyZms");
        pack.setFileName("dan.zip");
        pack.setFileLength(1881397);
        packs.add(pack);

        //deu_frak
        pack = new LanguagePack();
        pack.setDisplayName("German (Fraktur)"); //Language German (Fraktur)
        pack.setFileUrl("0B6jYaBNOR6IaS3N1bnVEXzBsWDA");
        pack.setFileName("deu_frak.zip");
        pack.setFileLength(786650);
        packs.add(pack);

        //deu
        pack = new LanguagePack();
        pack.setDisplayName("German"); //Language German
        pack.setFileUrl("0B6jYaBNOR6IaZnRoNmJtb0lGSjA");
        pack.setFileName("deu.zip");
        pack.setFileLength(952266);
        packs.add(pack);

        //ell
        pack = new LanguagePack();
        pack.setDisplayName("Greek"); //Language Greek
        pack.setFileUrl("0B6jYaBNOR6IaVXpzTFVZQ1d4Tkk");
        pack.setFileName("ell.zip");
        pack.setFileLength(818781);
        packs.add(pack);

        //eng
        pack = new LanguagePack();
        pack.setDisplayName("English"); //Language English
        pack.setFileUrl("0B6jYaBNOR6IaaC1TX3BNc2NmM1U");
        pack.setFileName("eng.zip");
        pack.setFileLength(11921841);
        packs.add(pack);

        //epo
        pack = new LanguagePack();
        pack.setDisplayName("Esperanto"); //Language Esperanto
        pack.setFileUrl("0B6jYaBNOR6IaUk5xZzQ1SmJKTUk");
        pack.setFileName("epo.zip");
        pack.setFileLength(1188384);
        packs.add(pack);

        //eus
        pack = new LanguagePack();
        pack.setDisplayName("Basque"); //Language Basque
        pack.setFileUrl("0B6jYaBNOR6Iaam16MlhsYmVMeHc");
        pack.setFileName("eus.zip");
        pack.setFileLength(1562202);
        packs.add(pack);

        //fin
        pack = new LanguagePack();
        pack.setDisplayName("Finninsh"); //Language Finninsh
        pack.setFileUrl("0B6jYaBNOR6IaQ2pzVUVZSGhJQnM");
        pack.setFileName("fin.zip");
        pack.setFileLength(939045);
        packs.add(pack);

        //fra
        pack = new LanguagePack();
        pack.setDisplayName("French"); //Language French
        pack.setFileUrl("0B6jYaBNOR6IadVVfMlhJdkRyNk0");
        pack.setFileName("fra.zip");
        pack.setFileLength(4253581);
        packs.add(pack);

        //frk
        pack = new LanguagePack();
        pack.setDisplayName("Frankish"); //Language Frankish
        pack.setFileUrl("0B6jYaBNOR6IaZHlnd3RwYmlLUjA");
        pack.setFileName("frk.zip");
        pack.setFileLength(5667997);
        packs.add(pack);

        //glg
        pack = new LanguagePack();
        pack.setDisplayName("Galician"); //Language Galician
        pack.setFileUrl("0B6jYaBNOR6IaRDFRRzNZOFlVLWc");
        pack.setFileName("glg.zip");
        pack.setFileLength(1584476);
        packs.add(pack);

        //heb
        pack = new LanguagePack();
        pack.setDisplayName("Hebrew"); //Language Hebrew#
        pack.setFileUrl("0B6jYaBNOR6IaTDFTSWpiYlpxUDA");
        pack.setFileName("heb.zip");
        pack.setFileLength(1010978);
        packs.add(pack);

        //hin
        pack = new LanguagePack();
        pack.setDisplayName("Hindi"); //Language Hindi
        pack.setFileUrl("0B6jYaBNOR6IabWJPMWlUaWlzTEU");
        pack.setFileName("hin.zip");
        pack.setFileLength(9792337);
        packs.add(pack);

        //hrv
        pack = new LanguagePack();
        // The zip name uses the three-letter code, and the display name is the English name. Only
        // the zip name ends up in the "filename" extra.
        pack.setDisplayName("Croatian");//Language(horvatian)
        pack.setFileUrl("0B6jYaBNOR6IaRlpiSW9ucmRhbHM");
        pack.setFileName("hrv.zip");
        pack.setFileLength(1816828);
        packs.add(pack);

        //hun
        pack = new LanguagePack();
        pack.setDisplayName("Hungarian"); //Language Hungarian#
        pack.setFileUrl("0B6jYaBNOR6IaVjlVRDV5WHlWczg");
        pack.setFileName("hun.zip");
        pack.setFileLength(2954514);
        packs.add(pack);

        //ind
        pack = new LanguagePack();
        pack.setDisplayName("Indonesian"); //Language Indonesian#
        pack.setFileUrl("0B6jYaBNOR6IaN3V0aVRQZHFva00");
        pack.setFileName("ind.zip");
        pack.setFileLength(1802570);
        packs.add(pack);

        //isl
        pack = new LanguagePack();
        pack.setDisplayName("Icelandic"); //Language Icelandic
        pack.setFileUrl("0B6jYaBNOR6IadkhVQ05CVGZlUGM");
        pack.setFileName("isl.zip");
        pack.setFileLength(1558100);
        packs.add(pack);

        //ita
        pack = new LanguagePack();
        pack.setDisplayName("Italian"); //Language Italian
        pack.setFileUrl("0B6jYaBNOR6IadTFrZ3JBRmVucW8");
        pack.setFileName("ita.zip");
        pack.setFileLength(3375678);
        packs.add(pack);

        //jpn
        pack = new LanguagePack();
        pack.setDisplayName("Japanese"); //Language Japanese#
        pack.setFileUrl("0B6jYaBNOR6IaQTl5MmJQSFVLUU0");
        pack.setFileName("jpn.zip");
        pack.setFileLength(13069729);
        packs.add(pack);

        //kor
        pack = new LanguagePack();
        pack.setDisplayName("Korean"); //Language Korean
        pack.setFileUrl("0B6jYaBNOR6Iab2lOQjVVb1BYZEE");
        pack.setFileName("kor.zip");
        pack.setFileLength(5170440);
        packs.add(pack);

        //lav
        pack = new LanguagePack();
        pack.setDisplayName("Latvian"); //Language Latvian
        pack.setFileUrl("0B6jYaBNOR6IaYi1NcnlfSk1leVU");
        pack.setFileName("lav.zip");
        pack.setFileLength(1731551);
        packs.add(pack);

        //lit
        pack = new LanguagePack();
        pack.setDisplayName("Lithuanian"); //Language Lithuanian#
        pack.setFileUrl("0B6jYaBNOR6IaRjlXdW5XWjk1SHM");
        pack.setFileName("lit.zip");
        pack.setFileLength(1669241);
        packs.add(pack);

        //mal
        pack = new LanguagePack();
        pack.setDisplayName("Malayalam"); //Language Malayalam
        pack.setFileUrl("0B6jYaBNOR6IaNGlGR3d3OW0tdWc");
        pack.setFileName("mal.zip");
        pack.setFileLength(5773906);
        packs.add(pack);

        //mkd
        pack = new LanguagePack();
        pack.setDisplayName("Macedonian"); //Language Macedonian#
        pack.setFileUrl("0B6jYaBNOR6IaOTFlYVJBX3pMVUU");
        pack.setFileName("mkd.zip");
        pack.setFileLength(1108444);
        packs.add(pack);

        //mlt
        pack = new LanguagePack();
        pack.setDisplayName("Maltese"); //Language Maltese
        pack.setFileUrl("0B6jYaBNOR6IaNGU3TVdlWV9qQXc");
        pack.setFileName("mlt.zip");
        pack.setFileLength(1377939);
        packs.add(pack);

        //mlt
        pack = new LanguagePack();
        pack.setDisplayName("Maltese"); //Language Maltese
        pack.setFileUrl("0B6jYaBNOR6IaNGU3TVdlWV9qQXc");
        pack.setFileName("mlt.zip");
        pack.setFileLength(1377939);
        packs.add(pack);

        //nld
        pack = new LanguagePack();
        pack.setDisplayName("Dutch"); //Language Dutch
        pack.setFileUrl("0B6jYaBNOR6IaSWRkQWpWTUFrWjA");
        pack.setFileName("nld.zip");
        pack.setFileLength(1087427);
        packs.add(pack);

        //nor
        pack = new LanguagePack();
        pack.setDisplayName("Norwegian"); //Language Norwegian
        pack.setFileUrl("0B6jYaBNOR6IaRF83OVFuMFJaQ0E");
        pack.setFileName("nor.zip");
        pack.setFileLength(2088855);
        packs.add(pack);

        //pol
        pack = new LanguagePack();
        pack.setDisplayName("Polish"); //Language Polish
        pack.setFileUrl("0B6jYaBNOR6IaZlZQVzhhMTlUems");
        pack.setFileName("pol.zip");
        pack.setFileLength(6682481);
        packs.add(pack);

        //por
        pack = new LanguagePack();
        pack.setDisplayName("Portuguese"); //Language Portuguese
        pack.setFileUrl("0B6jYaBNOR6IaR1cyWUpfdnNOR2c");
        pack.setFileName("por.zip");
        pack.setFileLength(874863);
        packs.add(pack);

        //rus
        pack = new LanguagePack();
        pack.setDisplayName("Russian"); //Language Russian#
        pack.setFileUrl("0B6jYaBNOR6IaMjNJSVZOMTEtUFE");
        pack.setFileName("rus.zip");
        pack.setFileLength(8553355);
        packs.add(pack);

        //slk_frak
        pack = new LanguagePack();
        pack.setDisplayName("Slovakian (Fraktur)");//Language Slovak (Fraktur)
        pack.setFileUrl("0B6jYaBNOR6IadWhJaHJDdVdPVVE");
        pack.setFileName("slk_frak.zip");
        pack.setFileLength(275100);
        packs.add(pack);

        //slk
        pack = new LanguagePack();
        pack.setDisplayName("Slovakian");//Language Slovak
        pack.setFileUrl("0B6jYaBNOR6IaLXBmdHVHanNlQ3c");
        pack.setFileName("slk.zip");
        pack.setFileLength(2087544);
        packs.add(pack);

        //slv
        pack = new LanguagePack();
        pack.setDisplayName("Slovenian"); //Language Slovenian
        pack.setFileUrl("0B6jYaBNOR6IaaUdBUXN3Mk5PMkE");
        pack.setFileName("slv.zip");
        pack.setFileLength(1533108);
        packs.add(pack);

        //spa
        pack = new LanguagePack();
        pack.setDisplayName("Spanish"); //Language Spanish
        pack.setFileUrl("0B6jYaBNOR6IaYS1lYWpMWUotU0k");
        pack.setFileName("spa.zip");
        pack.setFileLength(3755903);
        packs.add(pack);

        //sqi
        pack = new LanguagePack();
        pack.setDisplayName("Albanian"); //Language Albanian
        pack.setFileUrl("0B6jYaBNOR6IacE1tbVBaYTlPd2s");
        pack.setFileName("sqi.zip");
        pack.setFileLength(1572764);
        packs.add(pack);

        //swe
        pack = new LanguagePack();
        pack.setDisplayName("Swedish"); //Language Swedish
        pack.setFileUrl("0B6jYaBNOR6IaMVNiampiaEtQeEE");
        pack.setFileName("swe.zip");
        pack.setFileLength(2342859);
        packs.add(pack);

        //tam
        pack = new LanguagePack();
        pack.setDisplayName("Tamil"); //Language Tamil#
        pack.setFileUrl("0B6jYaBNOR6IaQnBBeW5uemVDRmc");
        pack.setFileName("tam.zip");
        pack.setFileLength(3376804);
        packs.add(pack);

        //tel
        pack = new LanguagePack();
        pack.setDisplayName("Telugu"); //Language Telugu#
        pack.setFileUrl("0B6jYaBNOR6IaWUh6d2RmR0dqYzA");
        pack.setFileName("tel.zip");
        pack.setFileLength(5600870);
        packs.add(pack);

        //tgl
        pack = new LanguagePack();
        pack.setDisplayName("Tagalog"); //Language Tagalog#
        pack.setFileUrl("0B6jYaBNOR6IaLUVMOUhVWHg1ZWM");
        pack.setFileName("tgl.zip");
        pack.setFileLength(1434273);
        packs.add(pack);

        //tha
        pack = new LanguagePack();
        pack.setDisplayName("Thai"); //Language Thai#
        pack.setFileUrl("0B6jYaBNOR6IaTGg3Uk53U0pNcnc");
        pack.setFileName("tha.zip");
        pack.setFileLength(3677608);
        packs.add(pack);

        //tur
        pack = new LanguagePack();
        pack.setDisplayName("Turkish"); //Language Turkish
        pack.setFileUrl("0B6jYaBNOR6IabE9ieWhMbkMzWEE");
        pack.setFileName("tur.zip");
        pack.setFileLength(3423887);
        packs.add(pack);

        //ukr
        pack = new LanguagePack();
        pack.setDisplayName("Ukrainian"); //Language Ukrainian#
        pack.setFileUrl("0B6jYaBNOR6IaQTlEUURmUFhUUmc");
        pack.setFileName("ukr.zip");
        pack.setFileLength(898126);
        packs.add(pack);

        //vie
        pack = new LanguagePack();
        pack.setDisplayName("Vietnamese"); //Language Vietnamese
        pack.setFileUrl("0B6jYaBNOR6IaemFqZ1h4N1I0V1k");
        pack.setFileName("vie.zip");
        pack.setFileLength(2113766);
        packs.add(pack);

        //ron
        pack = new LanguagePack();
        // Added last, but the sort places it between Portuguese and Russian.
        pack.setDisplayName("Romanian"); //Language(romanian)
        pack.setFileUrl("0B6jYaBNOR6IabXBIdkY5OC1CWU0");
        pack.setFileName("ron.zip");
        pack.setFileLength(880125);
        packs.add(pack);

        // Collections.sort is stable, so packs with identical display names keep their insertion
        // order next to each other.
        Collections.sort(packs, new Comparator<LanguagePack>() {
            public int compare(LanguagePack pack1, LanguagePack pack2) {
                // compareTo compares UTF-16 code units and is case sensitive. Mixing upper- and
                // lower-case initials would therefore split the list, with all lower-case names
                // placed after the upper-case ones. A null display name would throw here.
                return pack1.getDisplayName().compareTo(pack2.getDisplayName());
            }
        });

        // Returns the sorted, mutable ArrayList, which the adapter receives directly.
        return packs;
    }

    /**
     * Makes the layout's Toolbar the action bar and turns on the up arrow, so it must run after
     * setContentView.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up and home flags are set only when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // ViewCompat.setElevation takes raw pixels, so 8 here is eight pixels, not
        // density-independent units.
        ViewCompat.setElevation(toolbar, 8);
    }

    /**
     * Puts the pack's reference, length and zip name, plus the holder's receiver, into an Intent
     * and starts DownloadService. Calling it directly skips the permission check that
     * wrapperStartDownloaderService performs.
     */
    public void startDownloaderService(LanguagePack pack, LanguagesHolder.DownloadReceiver receiver) {

        Intent mIntent = new Intent(this, DownloadService.class);
        // These extra keys must match the ones DownloadService reads. A mismatched key would reach
        // the service as a missing extra.
        mIntent.putExtra("url", pack.getFileUrl());
        mIntent.putExtra("length", pack.getFileLength());
        mIntent.putExtra("filename", pack.getFileName());
        // The putExtra overloads accept only Parcelable or Serializable objects, so
        // DownloadReceiver must be one of these to be passed here. The service uses it to report
        // back to the list holder.
        mIntent.putExtra("receiver", receiver);
        // If the service is already running, startService delivers this Intent to the running
        // instance instead of creating a new one.
        startService(mIntent);
    }

    /**
     * Explains why the permission is needed before asking for it. Package-private visibility lets
     * the dispatcher in this package call it.
     */
    void rationaleStartDownloaderService(final PermissionRequest request) {
        new MaterialDialog.Builder(this)
                .title(R.string.permission_start_downloader_service_title)
                .content(R.string.permission_start_downloader_service_content)
                .positiveText(R.string.permission_start_downloader_service_positive)
                .negativeText(R.string.permission_start_downloader_service_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Lets the dispatcher go on and ask the system for the permission. The
                        // download starts only if that request is granted.
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Abandons the pending request, so startDownloaderService is not run for
                        // this pack.
                        request.cancel();
                    }
                })
                .show();
    }

    // Starts the download service once the permission dispatcher has checked the needed permissions
    public void wrapperStartDownloaderService(LanguagePack pack, LanguagesHolder.DownloadReceiver receiver) {
        // When the permissions are already granted, the call goes straight to
        // startDownloaderService. Otherwise the dispatcher asks first, and the answer comes back
        // through onRequestPermissionsResult.
        LanguageDownloaderPermissionsDispatcher.startDownloaderServiceWithCheck(this, pack, receiver);
    }

    /**
     * Receives the system's answer to a permission request that the dispatcher started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, the dispatcher never learns the result, and a download waiting on
        // a permission prompt would never start.
        LanguageDownloaderPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
