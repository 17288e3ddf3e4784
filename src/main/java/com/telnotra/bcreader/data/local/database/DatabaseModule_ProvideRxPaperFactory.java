/*
 * Dagger Factory for the RxPaper store: each get() goes through the static helpers to
 * DatabaseModule.provideRxPaper, which opens the "book_v1" book. Results are not cached here, so
 * every get() repeats the module call.
 */
package com.telnotra.bcreader.data.local.database;

import com.telnotra.bcreader.components.RxPaper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideRxPaperFactory implements Factory<RxPaper> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideRxPaperFactory(DatabaseModule module) {  
    this.module = module;
  }

  @Override
  public RxPaper get() {    
    return provideInstance(module);
  }

  public static RxPaper provideInstance(DatabaseModule module) {    
    return proxyProvideRxPaper(module);
  }

  public static DatabaseModule_ProvideRxPaperFactory create(DatabaseModule module) {  
    return new DatabaseModule_ProvideRxPaperFactory(module);
  }

  public static RxPaper proxyProvideRxPaper(DatabaseModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideRxPaper(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
