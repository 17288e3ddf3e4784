/*
 * Fills a MainActivity's repository, analytics and event bus fields from a parent AppComponent.
 * The Builder must receive a non-null AppComponent before build, and build hands it to the
 * component. Each inject call then asks that AppComponent for every dependency afresh and passes
 * it to MainActivity_MembersInjector.
 */
package com.telnotra.bcreader.presentation.screen.main;

import com.telnotra.bcreader.injection.AppComponent;

import dagger.internal.Preconditions;

public final class DaggerMainComponent implements MainComponent {
  private AppComponent appComponent;

  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.appComponent = builder.appComponent;
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  /**
   * Each dependency is checked before assignment, so an AppComponent method returning null throws
   * NullPointerException with this message instead of leaving a null field.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectDatabaseRepository(instance, Preconditions.checkNotNull(appComponent.databaseRepository(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectDataRepository(instance, Preconditions.checkNotNull(appComponent.dataManager(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectStorageRepository(instance, Preconditions.checkNotNull(appComponent.storageRepository(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectPrefsRepository(instance, Preconditions.checkNotNull(appComponent.prefsRepository(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectAnalyticsHandler(instance, Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectBus(instance, Preconditions.checkNotNull(appComponent.bus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public MainComponent build() {
      // Without an AppComponent every inject call would fail, so build refuses to proceed and
      // names the missing type.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument throws NullPointerException here rather than later at inject time.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
