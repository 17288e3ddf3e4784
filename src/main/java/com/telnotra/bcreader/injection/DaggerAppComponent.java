/*
 * Assembles the app's shared object graph: a builder collects module instances, the constructor
 * turns each module method into a memoizing provider, and the inject and accessor methods read
 * values from those providers. Every provider is wrapped with DoubleCheck, so the underlying
 * factory runs only on the first get() and later calls return that same object. Providers feed one
 * another in chains such as application, then context, then SharedPreferences, then each typed
 * preference, and preferences repository, then cookie interceptors, then OkHttp client, then
 * Retrofit API, then data repository. Provided objects are created lazily, when an inject or
 * accessor method first asks for them, not when the component is built.
 */
package com.telnotra.bcreader.injection;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.components.RxPaper;
import com.telnotra.bcreader.components.bus.BusModule;
import com.telnotra.bcreader.components.bus.BusModule_ProvideEventBusFactory;
import com.telnotra.bcreader.components.bus.EventBus;
import com.telnotra.bcreader.data.DataModule;
import com.telnotra.bcreader.data.DataModule_ProvideDataManagerFactory;
import com.telnotra.bcreader.data.DataModule_ProvideGsonFactory;
import com.telnotra.bcreader.data.DataRepository;
import com.telnotra.bcreader.data.local.database.DatabaseModule;
import com.telnotra.bcreader.data.local.database.DatabaseModule_ProvideDatabaseRepositoryFactory;
import com.telnotra.bcreader.data.local.database.DatabaseModule_ProvideRxPaperFactory;
import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.data.local.database.DatabaseRepository_MembersInjector;
import com.telnotra.bcreader.data.local.prefs.PrefsModule;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideAppSharedPreferencesFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideCardsReadFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideComplexPreferencesFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideCookiesPreferenceFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideDatabaseImportedFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvidePaperdbImportedFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvidePrefsRepositoryFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvidePurchaseDataFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvidePurchaseSignatureFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideShowImportCardFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideShowTutorialFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideShownMigrationFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideUserCardFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideUserEmailFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsModule_ProvideUserTypeFactory;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository_MembersInjector;
import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.data.local.prefs.util.IntPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringSetPreference;
import com.telnotra.bcreader.data.local.storage.StorageModule;
import com.telnotra.bcreader.data.local.storage.StorageModule_ProvideStorageRepositoryFactory;
import com.telnotra.bcreader.data.local.storage.StorageRepository;
import com.telnotra.bcreader.data.remote.RemoteModule;
import com.telnotra.bcreader.data.remote.RemoteModule_ProvideAddCookieInterceptorFactory;
import com.telnotra.bcreader.data.remote.RemoteModule_ProvideOkHttpClientFactory;
import com.telnotra.bcreader.data.remote.RemoteModule_ProvideReceiveCookieInterceptorFactory;
import com.telnotra.bcreader.data.remote.RemoteModule_ProvideRetrofitApiFactory;
import com.telnotra.bcreader.data.remote.RxApi;
import com.telnotra.bcreader.data.remote.interceptors.AddCookieInterceptor;
import com.telnotra.bcreader.data.remote.interceptors.ReceiveCookieInterceptor;
import com.telnotra.bcreader.handler.AnalyticsHandler;
import com.telnotra.bcreader.holders.BusinessCardHolder;
import com.telnotra.bcreader.holders.BusinessCardHolder_MembersInjector;
import com.telnotra.bcreader.presentation.screen.tutorial.FragmentOldLogin;
import com.telnotra.bcreader.presentation.screen.tutorial.FragmentOldLogin_MembersInjector;
import com.telnotra.bcreader.presentation.screen.tutorial.TutorialActivity;
import com.telnotra.bcreader.presentation.screen.tutorial.TutorialActivity_MembersInjector;
import com.telnotra.bcreader.utils.BlurBuilder;
import com.telnotra.bcreader.utils.BlurBuilder_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Each instance owns its own providers, so two components built separately would hold two separate
 * sets of singletons; callers must keep and share one instance to get one graph.
 */
public final class DaggerAppComponent implements AppComponent {

  /**
   * Each provider field is assigned exactly once, in initialize, and never reassigned afterwards;
   * the field name matches the module method that supplies its value.
   */
  private Provider<Application> provideApplicationProvider;
  private Provider<Context> provideContextProvider;
  /**
   * This single SharedPreferences provider is the input for all twelve typed preference providers
   * below, so they all read and write the same preferences store.
   */
  private Provider<SharedPreferences> provideAppSharedPreferencesProvider;
  private Provider<StringSetPreference> provideCookiesPreferenceProvider;
  private Provider<StringPreference> providePurchaseDataProvider;
  private Provider<StringPreference> providePurchaseSignatureProvider;
  private Provider<BooleanPreference> provideShowTutorialProvider;
  private Provider<BooleanPreference> provideShowImportCardProvider;
  private Provider<StringPreference> provideUserCardProvider;
  private Provider<IntPreference> provideUserTypeProvider;
  private Provider<StringPreference> provideUserEmailProvider;
  private Provider<BooleanPreference> provideDatabaseImportedProvider;
  private Provider<IntPreference> provideCardsReadProvider;
  private Provider<BooleanPreference> providePaperdbImportedProvider;
  private Provider<BooleanPreference> provideShownMigrationProvider;
  /**
   * Unlike the typed preferences, ComplexPreferences is built from the Context provider rather
   * than from the SharedPreferences provider.
   */
  private Provider<ComplexPreferences> provideComplexPreferencesProvider;
  private Provider<RxPaper> provideRxPaperProvider;
  private Provider<DatabaseRepository> provideDatabaseRepositoryProvider;
  private Provider<EventBus> provideEventBusProvider;
  private Provider<Gson> provideGsonProvider;
  /**
   * Holds the PrefsRepository whose preference fields are filled by inject(PrefsRepository), not
   * by this provider, whose factory receives only the module.
   */
  private Provider<PrefsRepository> providePrefsRepositoryProvider;
  private Provider<AddCookieInterceptor> provideAddCookieInterceptorProvider;
  private Provider<ReceiveCookieInterceptor> provideReceiveCookieInterceptorProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<RxApi> provideRetrofitApiProvider;
  private Provider<DataRepository> provideDataManagerProvider;
  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;
  private Provider<AnalyticsHandler> provideAnalyticsProvider;
  private Provider<StorageRepository> provideStorageRepositoryProvider;

  /**
   * Private so the only way in is Builder.build, which guarantees every module field is non-null
   * before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters: each create call receives provider fields that must already
   * be set, so moving a line above the provider it reads would hand that factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The application comes from appModule, the one module the builder requires, and the Context
    // on the next line is derived from it.
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule, provideApplicationProvider));
    this.provideAppSharedPreferencesProvider = DoubleCheck.provider(PrefsModule_ProvideAppSharedPreferencesFactory.create(builder.prefsModule, provideContextProvider));
    // Each typed preference below wraps the shared SharedPreferences provider; none of them
    // touches storage until its own get() is first called.
    this.provideCookiesPreferenceProvider = DoubleCheck.provider(PrefsModule_ProvideCookiesPreferenceFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.providePurchaseDataProvider = DoubleCheck.provider(PrefsModule_ProvidePurchaseDataFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.providePurchaseSignatureProvider = DoubleCheck.provider(PrefsModule_ProvidePurchaseSignatureFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideShowTutorialProvider = DoubleCheck.provider(PrefsModule_ProvideShowTutorialFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideShowImportCardProvider = DoubleCheck.provider(PrefsModule_ProvideShowImportCardFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideUserCardProvider = DoubleCheck.provider(PrefsModule_ProvideUserCardFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideUserTypeProvider = DoubleCheck.provider(PrefsModule_ProvideUserTypeFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideUserEmailProvider = DoubleCheck.provider(PrefsModule_ProvideUserEmailFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideDatabaseImportedProvider = DoubleCheck.provider(PrefsModule_ProvideDatabaseImportedFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideCardsReadProvider = DoubleCheck.provider(PrefsModule_ProvideCardsReadFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.providePaperdbImportedProvider = DoubleCheck.provider(PrefsModule_ProvidePaperdbImportedFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideShownMigrationProvider = DoubleCheck.provider(PrefsModule_ProvideShownMigrationFactory.create(builder.prefsModule, provideAppSharedPreferencesProvider));
    this.provideComplexPreferencesProvider = DoubleCheck.provider(PrefsModule_ProvideComplexPreferencesFactory.create(builder.prefsModule, provideContextProvider));
    // RxPaper needs nothing but its module, and the database repository on the next line is built
    // on top of it.
    this.provideRxPaperProvider = DoubleCheck.provider(DatabaseModule_ProvideRxPaperFactory.create(builder.databaseModule));
    this.provideDatabaseRepositoryProvider = DoubleCheck.provider(DatabaseModule_ProvideDatabaseRepositoryFactory.create(builder.databaseModule, provideRxPaperProvider));
    this.provideEventBusProvider = DoubleCheck.provider(BusModule_ProvideEventBusFactory.create(builder.busModule));
    this.provideGsonProvider = DoubleCheck.provider(DataModule_ProvideGsonFactory.create(builder.dataModule));
    // The PrefsRepository provider takes only the module; both cookie interceptors below receive
    // this same memoized provider and therefore share one PrefsRepository instance.
    this.providePrefsRepositoryProvider = DoubleCheck.provider(PrefsModule_ProvidePrefsRepositoryFactory.create(builder.prefsModule));
    this.provideAddCookieInterceptorProvider = DoubleCheck.provider(RemoteModule_ProvideAddCookieInterceptorFactory.create(builder.remoteModule, providePrefsRepositoryProvider));
    this.provideReceiveCookieInterceptorProvider = DoubleCheck.provider(RemoteModule_ProvideReceiveCookieInterceptorFactory.create(builder.remoteModule, providePrefsRepositoryProvider));
    // The OkHttp client receives both cookie interceptors, so outgoing and incoming cookie
    // handling share the PrefsRepository set up above.
    this.provideOkHttpClientProvider = DoubleCheck.provider(RemoteModule_ProvideOkHttpClientFactory.create(builder.remoteModule, provideAddCookieInterceptorProvider, provideReceiveCookieInterceptorProvider));
    // The Retrofit API joins the Gson instance and the OkHttp client; the same Gson is used for
    // every request made through this API.
    this.provideRetrofitApiProvider = DoubleCheck.provider(RemoteModule_ProvideRetrofitApiFactory.create(builder.remoteModule, provideGsonProvider, provideOkHttpClientProvider));
    // The data repository depends on the API, the database repository and the preferences
    // repository. For example, a first call to dataManager() creates Gson, PrefsRepository, both
    // interceptors, the client, the API, RxPaper and the database repository, in that dependency
    // order, before the repository itself.
    this.provideDataManagerProvider = DoubleCheck.provider(DataModule_ProvideDataManagerFactory.create(builder.dataModule, provideRetrofitApiProvider, provideDatabaseRepositoryProvider, providePrefsRepositoryProvider));
    // FirebaseAnalytics is created from the shared Context, and the analytics handler on the next
    // line wraps that single instance.
    this.provideFirebaseAnalyticsProvider = DoubleCheck.provider(AppModule_ProvideFirebaseAnalyticsFactory.create(builder.appModule, provideContextProvider));
    this.provideAnalyticsProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsFactory.create(builder.appModule, provideFirebaseAnalyticsProvider));
    // The storage repository has no dependencies besides its module.
    this.provideStorageRepositoryProvider = DoubleCheck.provider(StorageModule_ProvideStorageRepositoryFactory.create(builder.storageModule));
  }

  /**
   * Fills all thirteen preference fields of the given PrefsRepository; see injectPrefsRepository.
   */
  @Override
  public void inject(PrefsRepository prefsRepository) {
    injectPrefsRepository(prefsRepository);
  }

  @Override
  public void inject(BusinessCardHolder businessCardHolder) {
    injectBusinessCardHolder(businessCardHolder);
  }

  @Override
  public void inject(DatabaseRepository databaseRepository) {
    injectDatabaseRepository(databaseRepository);
  }

  @Override
  public void inject(FragmentOldLogin fragmentOldLogin) {
    injectFragmentOldLogin(fragmentOldLogin);
  }

  @Override
  public void inject(BlurBuilder blurBuilder) {
    injectBlurBuilder(blurBuilder);
  }

  @Override
  public void inject(TutorialActivity tutorialActivity) {
    injectTutorialActivity(tutorialActivity);
  }

  @Override
  public void inject(BusinessCardApplication bcApplication) {
    // The application has no injected members.
  }

  /**
   * Each accessor returns the memoized object, so repeated calls give the same instance that the
   * inject methods hand out.
   */
  @Override
  public DatabaseRepository databaseRepository() {
    return provideDatabaseRepositoryProvider.get();
  }

  @Override
  public PrefsRepository prefsRepository() {
    return providePrefsRepositoryProvider.get();
  }

  @Override
  public DataRepository dataManager() {
    return provideDataManagerProvider.get();
  }

  @Override
  public StorageRepository storageRepository() {
    return provideStorageRepositoryProvider.get();
  }

  @Override
  public EventBus bus() {
    return provideEventBusProvider.get();
  }

  @Override
  public AnalyticsHandler analytics() {
    return provideAnalyticsProvider.get();
  }

  /**
   * Sets the thirteen preference fields one by one from their providers. The first get() on any
   * typed preference also creates the shared SharedPreferences from the Context, and the
   * ComplexPreferences call creates its own object from the Context. Calling this twice on one
   * object sets the same instances again, because every provider is memoized.
   */
  private PrefsRepository injectPrefsRepository(PrefsRepository instance) {
    PrefsRepository_MembersInjector.injectCookiesPreference(instance, provideCookiesPreferenceProvider.get());
    PrefsRepository_MembersInjector.injectPurchaseDataPreference(instance, providePurchaseDataProvider.get());
    PrefsRepository_MembersInjector.injectPurchaseSignaturePreference(instance, providePurchaseSignatureProvider.get());
    PrefsRepository_MembersInjector.injectShowTutorialPreference(instance, provideShowTutorialProvider.get());
    PrefsRepository_MembersInjector.injectShowImportCardPreference(instance, provideShowImportCardProvider.get());
    PrefsRepository_MembersInjector.injectUserCardPreference(instance, provideUserCardProvider.get());
    PrefsRepository_MembersInjector.injectUserTypePreference(instance, provideUserTypeProvider.get());
    PrefsRepository_MembersInjector.injectUserEmailPreference(instance, provideUserEmailProvider.get());
    PrefsRepository_MembersInjector.injectDbImportedPreference(instance, provideDatabaseImportedProvider.get());
    PrefsRepository_MembersInjector.injectCardsReadPreference(instance, provideCardsReadProvider.get());
    PrefsRepository_MembersInjector.injectImportedPaperPreference(instance, providePaperdbImportedProvider.get());
    PrefsRepository_MembersInjector.injectShownMigrationPreference(instance, provideShownMigrationProvider.get());
    PrefsRepository_MembersInjector.injectComplexPreferences(instance, provideComplexPreferencesProvider.get());
    return instance;
  }

  /**
   * The holder receives the same DatabaseRepository returned by databaseRepository(), not a fresh
   * one.
   */
  private BusinessCardHolder injectBusinessCardHolder(BusinessCardHolder instance) {
    BusinessCardHolder_MembersInjector.injectDatabaseRepository(instance, provideDatabaseRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the event bus is set here; the bus is the same memoized instance returned by bus().
   */
  private DatabaseRepository injectDatabaseRepository(DatabaseRepository instance) {
    DatabaseRepository_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Reading the data repository here can trigger creation of the whole network chain (Gson,
   * interceptors, client, API) and the database repository if nothing asked for them yet.
   */
  private FragmentOldLogin injectFragmentOldLogin(FragmentOldLogin instance) {
    FragmentOldLogin_MembersInjector.injectDataRepository(instance, provideDataManagerProvider.get());
    FragmentOldLogin_MembersInjector.injectAnalyticsHandler(instance, provideAnalyticsProvider.get());
    return instance;
  }

  /**
   * BlurBuilder, FragmentOldLogin and TutorialActivity all receive the same AnalyticsHandler
   * instance.
   */
  private BlurBuilder injectBlurBuilder(BlurBuilder instance) {
    BlurBuilder_MembersInjector.injectAnalyticsHandler(instance, provideAnalyticsProvider.get());
    return instance;
  }

  private TutorialActivity injectTutorialActivity(TutorialActivity instance) {
    TutorialActivity_MembersInjector.injectAnalyticsHandler(instance, provideAnalyticsProvider.get());
    return instance;
  }

  /**
   * Collects module instances before building; only appModule can be set from outside, and the
   * other six modules are always created by build.
   */
  public static final class Builder {
    private AppModule appModule;
    private PrefsModule prefsModule;
    private DatabaseModule databaseModule;
    private BusModule busModule;
    private DataModule dataModule;
    private RemoteModule remoteModule;
    private StorageModule storageModule;

    private Builder() {
    }

    /**
     * Requires appModule and fills every other missing module with a new default instance. For
     * example, builder().build() without appModule throws IllegalStateException naming AppModule,
     * while builder().appModule(m).build() succeeds and creates PrefsModule, DatabaseModule,
     * BusModule, DataModule, RemoteModule and StorageModule itself.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (prefsModule == null) {
        this.prefsModule = new PrefsModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (busModule == null) {
        this.busModule = new BusModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (remoteModule == null) {
        this.remoteModule = new RemoteModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects a null module at once through checkNotNull instead of failing later in build, and
     * returns this builder so calls can be chained.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
