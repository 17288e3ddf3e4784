/*
 * Application start-up that stores the application context in a static field, then sets up
 * storage, crash reporting, logging, vector support, drawer image loading, dependency injection
 * and ads, in that order. component() reaches the Dagger graph from anywhere by casting the stored
 * context back to this class. As a result, getContext and component only return usable values
 * after onCreate has run.
 */
package com.telnotra.bcreader.components;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.telnotra.bcreader.injection.AppComponent;
import com.telnotra.bcreader.injection.AppModule;
import com.telnotra.bcreader.injection.DaggerAppComponent;
import com.telnotra.bcreader.utils.CrashlyticsTree;
import com.telnotra.bcreader.utils.MiscUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.mikepenz.materialize.R;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class BusinessCardApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private AppComponent appComponent;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so that getContext and component() have a value for
        // everything that runs afterwards.
        context = getApplicationContext();

        RxPaper.init(context);

        startCrashlytics();
        // Planted only after startCrashlytics has set up Fabric.
        Timber.plant(new CrashlyticsTree());

        // Only below API 21, where vector drawables from resources need the AppCompat
        // compatibility path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        initDrawerLoader();

        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        // Built after the static context is set, so objects injected here can already call
        // component() or getContext.
        appComponent.inject(this);

        MobileAds.initialize(this, "ADMOB_APP_ID_PLACEHOLDER");
    }

    public static AppComponent component() {
        // Works because getApplicationContext returns this Application object; before onCreate the
        // stored context is null and this throws NullPointerException.
        return ((BusinessCardApplication) BusinessCardApplication.getContext()).appComponent;
    }

    private void startCrashlytics() {
        Fabric.with(this, new Crashlytics());
        // Tags crash reports with the device id and the installer name taken from MiscUtils.
        Crashlytics.setUserIdentifier(MiscUtils.getDeviceId());
        Crashlytics.setString("Installer", MiscUtils.getInstaller());
    }

    private void initDrawerLoader() {
//        Add image loading methods to materialdrawer
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // Glide loads the URI into the view and shows the given placeholder until the
                // image arrives.
                Glide.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                // Clears any pending Glide load for a view the drawer no longer shows.
                Glide.clear(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                //define different placeholders for different imageView targets
                //default tags are accessible via the DrawerImageLoader.Tags
                //custom ones can be checked via string
                if (DrawerImageLoader.Tags.PROFILE.name().equals(tag)) {
                    return DrawerUIUtils.getPlaceHolder(ctx);
                } else if (DrawerImageLoader.Tags.ACCOUNT_HEADER.name().equals(tag)) {
                    // A 56 dp square filled with the primary colour behind a blank icon; the
                    // custom URL item below uses the same shape in blue.
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
                } else if ("customUrlItem".equals(tag)) {
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.md_blue_500).sizeDp(56);
                }
//                all other tags use the default placeholder
                return super.placeholder(ctx, tag);
            }
        });
    }
}
