/*
 * Wraps a remote API behind RxJava observables for listing cloud business cards, signing up and
 * logging in, and moving a user's cards to a second web service. getAllCards fetches the card
 * list, keeps only cards whose .jpg or .data file is missing from the cloudcards folder, and
 * downloads them one card at a time through downloadFile, which parses the .data JSON into a
 * BusinessCard. Network calls retry through retryFunc, and the public calls other than
 * migrateToCardition run on the io scheduler, deliver on the main thread and pass through
 * dealWithError. migrateToCardition chains sign-up, login and default-card creation, stores the
 * returned user id in carditionUid, then uploads each card with its photo encoded by
 * getBase64Image.
 */
package com.telnotra.bcreader.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.remote.RxApi;
import com.telnotra.bcreader.data.remote.body.LoginBody;
import com.telnotra.bcreader.data.remote.body.RegisterBody;
import com.telnotra.bcreader.data.remote.response.CCreateScannedCardResponse;
import com.telnotra.bcreader.data.remote.response.CardMetadata;
import com.telnotra.bcreader.data.remote.response.CardsResponse;
import com.telnotra.bcreader.data.remote.response.LogResponse;
import com.telnotra.bcreader.data.remote.response.LoginResponse;
import com.telnotra.bcreader.data.remote.response.RegisterResponse;
import com.telnotra.bcreader.data.util.DataException;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DataRepository
{
    /**
     * User id from the second service's login; it starts empty and is set inside
     * migrateToCardition before any card upload reads it, so it is shared by every upload in that
     * chain.
     */
    private String carditionUid = "";

    private RxApi rxApi;
    private DatabaseRepository databaseRepository;
    private PrefsRepository prefsRepository;

    /**
     * Only stores the collaborators; nothing is fetched until an observable it hands out is
     * subscribed.
     */
    public DataRepository(RxApi rxApi,
                          DatabaseRepository databaseRepository,
                          PrefsRepository prefsRepository)
    {
        this.rxApi = rxApi;
        this.databaseRepository = databaseRepository;
        this.prefsRepository = prefsRepository;
    }

    public Observable<BusinessCard> getAllCards()
    {
        return rxApi.getCardsList()
                .retryWhen(retryFunc)
                .filter(input -> input.success)
                .flatMap(new Func1<CardsResponse, Observable<CardMetadata>>()
                {
                    @Override
                    public Observable<CardMetadata> call(CardsResponse items)
                    {
                        return Observable.from(items.cards);
                    }
                })
                .filter(new Func1<CardMetadata, Boolean>()
                {
                    @Override
                    public Boolean call(CardMetadata metadata)
                    {
                        File cloudCardsFolder = new File(StoragePaths.tessdataFolder, "cloudcards");
                        File imageFile = new File(cloudCardsFolder, metadata.name + ".jpg");
                        File dataFile = new File(cloudCardsFolder, metadata.name + ".data");
                        return !imageFile.exists() || !dataFile.exists();
                    }
                })
                .concatMap(new Func1<CardMetadata, Observable<BusinessCard>>()
                {
                    @Override
                    public Observable<BusinessCard> call(CardMetadata metadata)
                    {
                        Timber.d("Downloading %s from %s", metadata.name, metadata.path);

                        // The .data download comes first because downloadFile parses the .data
                        // file after each download, so the .jpg download also needs it to be
                        // present. concat runs them in that order, and each download can emit its
                        // own parsed card.
                        Observable<BusinessCard> task1 = downloadFile(metadata.name, ".data");
                        Observable<BusinessCard> task2 = downloadFile(metadata.name, ".jpg");

                        return Observable.concat(task1, task2);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BusinessCard>dealWithError());
    }

    /**
     * Downloads name + extension into the cloudcards folder, then reads the card's .data file back
     * as a JSON BusinessCard. Emits nothing if the path would leave that folder or the file cannot be read.
     */
    private Observable<BusinessCard> downloadFile(String name, String extension)
    {
        final File cloudCardsFolder = new File(StoragePaths.tessdataFolder, "cloudcards");
        final SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.US);
        final File destFile = new File(cloudCardsFolder, name + extension);

        // The name comes from the server; a name such as "../x" resolves outside cloudcards and
        // yields an empty stream instead of writing there.
        if (!isInsideFolder(cloudCardsFolder, destFile))
            return Observable.empty();

        return rxApi.getFile(name + extension)
                .retryWhen(retryFunc)
                .map(new Func1<ResponseBody, BusinessCard>()
                {
                    @Override
                    public BusinessCard call(ResponseBody responseBody)
                    {
                        Utils.copyInputStreamToFile(responseBody.byteStream(), destFile);
                        // The body is closed only after the copy completes.
                        responseBody.close();

                        BusinessCard card = null;

                        try
                        {
                            // The card is always read from the .data file, whichever extension was
                            // just downloaded.
                            card = new Gson().fromJson(Utils.getJSONFromFile(new File(cloudCardsFolder, name + ".data")), BusinessCard.class);
                            // The displayed date is the last-modified time of the file just
                            // written, formatted as abbreviated month and day.
                            card.date = sdf.format(new Date(destFile.lastModified()));
                            card.isCloud = true;
                        }
                        catch (IOException e)
                        {
                            // A read failure leaves card null, and the filter below removes it, so
                            // a bad file emits nothing rather than an error.
                            e.printStackTrace();
                        }

                        return card;
                    }
                })
                .filter(new Func1<BusinessCard, Boolean>()
                {
                    @Override
                    public Boolean call(BusinessCard businessCard)
                    {
                        return businessCard != null;
                    }
                });
    }

    /**
     * Returns true only when the file's canonical path lies under the folder's canonical path.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            // The trailing separator stops a sibling such as "cloudcards2/x" from matching the
            // prefix "cloudcards". Canonical paths resolve "..", so "cloudcards/../a" is seen as
            // outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    public Observable<LoginResponse> login(LoginBody body)
    {
        return rxApi.login(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LoginResponse>dealWithError());
    }

    public Observable<RegisterResponse> register(RegisterBody body)
    {
        return rxApi.register(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RegisterResponse>dealWithError());
    }

    public Observable<LoginResponse> registerAndLogin(final RegisterBody body)
    {
        // register already applies the schedulers and error wrapping; they are applied again to
        // the combined chain below.
        return register(body)
                .flatMap(registerResponse ->
                {
                    // TODO: Fix this mess
                    if (registerResponse != null && registerResponse.logs != null)
                    {
                        // Any log entry whose code is not "500" turns into an error carrying that
                        // entry's event text, and login is never attempted.
                        for (LogResponse response : registerResponse.logs)
                            if (!response.code.equals("500"))
                                return Observable.error(new Throwable(response.event));

                        return Observable.just(registerResponse);
                    }

                    return Observable.error(new Throwable("Did not receive a valid response while registering... " +
                            "Please try again later"));
                })
                .filter(response -> response.success)
                .flatMap(registerResponse -> login(new LoginBody(body.email, body.password)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LoginResponse>dealWithError());
    }

    public Observable<CCreateScannedCardResponse> migrateToCardition(String email,
                                                                     String pass,
                                                                     List<BusinessCard> userCards,
                                                                     final Context context)
    {
        // Names come from the email's local part split on +, ., _, - or %; "first.last@host" gives
        // fname "first" and lname "last". A local part made only of separators splits to an empty
        // array, and both names become empty.
        final String[] e = email.split("@")[0].split("[+._\\-%]");
        final String fname = e.length > 0 ? e[0] : "";
        final String lname = e.length > 1 ? e[1] : "";

        // Unlike the other public calls, no scheduler or error transformer is applied, so the
        // caller chooses threads; the card uploads block on image loading.
        return rxApi.signUp(carditionUrl("register.php"), fname, lname, email, pass, "bcreader")
                .filter(response ->
                {
                    // Throwing inside the filter ends the chain with an error whose message is
                    // "email_exists".
                    if (response.emailExists)
                        throw new RuntimeException("email_exists");
                    return true;
                })
                .flatMap(response -> rxApi.logIn(carditionUrl("login.php"), "123", email, pass))
                .filter(response ->
                {
                    // Any status other than "success" aborts with "failed_login" before the
                    // default card is created.
                    if (!response.status.equals("success"))
                        throw new RuntimeException("failed_login");
                    return true;
                })
                .flatMap(carditionLoginResponse ->
                {
                    carditionUid = carditionLoginResponse.userId;

                    return rxApi.createDefaultCard(carditionUrl("create_default_card.php"),
                            carditionLoginResponse.userId,
                            carditionLoginResponse.userId,
                            fname,
                            lname,
                            email);
                })
                .switchMap(response -> Observable.from(userCards))
                .flatMap(businessCard ->
                {
                    String contactEmail = "";
                    String[] contactEmailSplit = new String[0];

                    // Contact names come only from the first email's local part, using the same
                    // splitting as the account names; cards with no email get empty names and
                    // email.
                    if (businessCard.emails != null && businessCard.emails.size() > 0)
                    {
                        contactEmail = businessCard.emails.get(0);
                        String[] contactEmailSplitAroundAt = contactEmail.split("@");

                        String contactEmailUsername = contactEmailSplitAroundAt[0];
                        String contactEmailDomainName = contactEmailSplitAroundAt.length > 1 ? contactEmailSplitAroundAt[1] : "";

                        contactEmailSplit = contactEmailUsername.split("[+._\\-%]");
                    }

                    String contactAddress = "";

                    // Only the first address, phone and website are sent; any of them missing
                    // becomes an empty string.
                    if (businessCard.addresses != null && businessCard.addresses.size() > 0)
                        contactAddress = businessCard.addresses.get(0).getLabel();

                    String contactPhone = "";

                    if (businessCard.phones != null && businessCard.phones.size() > 0)
                        contactPhone = businessCard.phones.get(0);

                    String contactWebsite = "";

                    if (businessCard.websites != null && businessCard.websites.size() > 0)
                        contactWebsite = businessCard.websites.get(0);

                    String contactFname = contactEmailSplit.length > 0 ? contactEmailSplit[0] : "";
                    String contactLname = contactEmailSplit.length > 1 ? contactEmailSplit[1] : "";

                    final String finalContactEmail = contactEmail;
                    final String finalContactAddress = contactAddress;
                    final String finalContactPhone = contactPhone;
                    final String finalContactFname = contactFname;
                    final String finalContactLname = contactLname;
                    final String finalContactWebsite = contactWebsite;

                    // The photo is encoded first, and its string goes into the upload together
                    // with the full phone list, which is copied or replaced by an empty list.
                    return getBase64Image(context, businessCard)
                            .flatMap(base64Image -> rxApi.createCardByScanner(carditionUrl("create_card_by_scanner2.php"),
                                    carditionUid,
                                    finalContactFname,
                                    finalContactLname,
                                    finalContactEmail,
                                    finalContactAddress,
                                    "",
                                    "",
                                    businessCard.phones != null ? new ArrayList<>(businessCard.phones) : new ArrayList<>(),
                                    finalContactPhone,
                                    1,
                                    base64Image,
                                    finalContactWebsite));
                });
    }

    /**
     * The cards web service address, read on each call so a changed bcreader.server setting applies.
     */
    private static String carditionUrl(String page)
    {
        // With the property set to a base B, carditionUrl("login.php") gives B + "/api/login.php";
        // without it the built-in default base is used.
        return System.getProperty("bcreader.server", "https://www.cards.example") + "/api/" + page;
    }

    public Observable<String> getBase64Image(final Context context,
                                             final BusinessCard businessCard)
    {
        return Observable.create(
                new Observable.OnSubscribe<String>()
                {
                    @Override
                    public void call(final Subscriber<? super String> subscriber)
                    {
                        // Skips all work when the subscriber has already unsubscribed.
                        if (!subscriber.isUnsubscribed())
                        {
                            File photoFile;

                            // Cloud cards live in cloudcards and local ones in businesscards, both
                            // under the tessdata folder.
                            if (businessCard.isCloud)
                                photoFile = new File(StoragePaths.tessdataFolder + "/cloudcards",
                                        businessCard.photo_file);
                            else
                                photoFile = new File(StoragePaths.tessdataFolder + "/businesscards",
                                        businessCard.photo_file);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Only the image size is read here, with no pixel data decoded, so
                            // Glide can then be asked for a bitmap at the file's full width and
                            // height.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);

                            int outWidth = options.outWidth;
                            int outHeight = options.outHeight;

                            try
                            {
                                // get() blocks until Glide finishes loading, so this must be
                                // subscribed off the main thread.
                                Bitmap bitmap = Glide.with(context)
                                        .load(photoFile)
                                        .asBitmap()
                                        .into(outWidth, outHeight)
                                        .get();

                                subscriber.onNext(getEncoded64ImageStringFromBitmap(bitmap));
                            }
                            catch (ExecutionException e)
                            {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }

                            subscriber.onCompleted();
                        }
                    }
                }
        ).onBackpressureBuffer();
    }

    /**
     * Returns a JPEG data URI at quality 70, or an empty string, with no prefix, when the bitmap
     * is null.
     */
    public static String getEncoded64ImageStringFromBitmap(Bitmap bitmap)
    {
        long start = System.currentTimeMillis();

        if (bitmap == null)
            return "";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        // Base64.DEFAULT wraps the output into lines, so the encoded text contains newline
        // characters.
        String base64Image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        Timber.d("image encoding %d ms", System.currentTimeMillis() - start);

        return "data:image/jpeg;base64," + base64Image;
    }

    /**
     * Retry handler for retryWhen: each failure is paired with one of the numbers 1 to 3 and
     * answered with a 5-second timer that resubscribes the request. After the third failure the
     * range is used up and no further retry is scheduled.
     */
    private final Func1<Observable<? extends Throwable>, Observable<?>> retryFunc =
            new Func1<Observable<? extends Throwable>, Observable<?>>()
            {
                @Override
                public Observable<?> call(Observable<? extends Throwable> observable)
                {
                    // zipWith waits for both a failure and an unused number, which is what caps
                    // the retries at three.
                    return observable.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>()
                    {
                        @Override
                        public Integer call(Throwable throwable, Integer integer)
                        {
                            return integer;
                        }

                    }).flatMap(new Func1<Integer, Observable<?>>()
                    {
                        @Override
                        public Observable<?> call(Integer i)
                        {
                            return Observable.timer(5, TimeUnit.SECONDS);
                        }
                    });
                }
            };

    /**
     * Passed to doOnError in errorTransformer; its body is empty, so it has no effect.
     */
    private final Action1<Throwable> onError = new Action1<Throwable>()
    {
        @Override
        public void call(Throwable throwable)
        {
        }
    };

    /**
     * Throws instead of returning, so onErrorReturn never supplies a fallback item; the failure is
     * replaced by a DataException with status UNKNOWN that wraps the original throwable.
     */
    private final Func1<Throwable, Object> wrapError = new Func1<Throwable, Object>()
    {
        @Override
        public Object call(Throwable throwable)
        {
            throw new DataException(DataException.Status.UNKNOWN, throwable);
        }
    };

    /**
     * A single instance shared by every chain; it does not change item types, which is what lets
     * dealWithError reuse it for any T.
     */
    private final Observable.Transformer<Object, Object> errorTransformer =
            new Observable.Transformer<Object, Object>()
            {
                @Override
                public Observable<Object> call(Observable<Object> source)
                {
                    return source.onErrorReturn(wrapError).doOnError(onError);
                }
            };

    /**
     * The unchecked cast holds because the transformer passes items through unchanged, and
     * wrapError never returns a value that could enter a stream of T.
     */
    @SuppressWarnings("unchecked")
    private <T> Observable.Transformer<T, T> dealWithError()
    {
        return (Observable.Transformer<T, T>) errorTransformer;
    }
}
