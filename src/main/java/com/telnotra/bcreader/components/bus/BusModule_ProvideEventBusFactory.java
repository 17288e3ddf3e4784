package com.telnotra.bcreader.components.bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's EventBus; each get() calls provideEventBus again, with no caching here.
 */
public final class BusModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final BusModule module;

  public BusModule_ProvideEventBusFactory(BusModule module) {  
    this.module = module;
  }

  @Override
  public EventBus get() {    
    return provideInstance(module);
  }

  public static EventBus provideInstance(BusModule module) {    
    return proxyProvideEventBus(module);
  }

  public static BusModule_ProvideEventBusFactory create(BusModule module) {  
    return new BusModule_ProvideEventBusFactory(module);
  }

  public static EventBus proxyProvideEventBus(BusModule instance) {
    // A null from provideEventBus fails here with NullPointerException rather than later at use.
    return Preconditions.checkNotNull(
        instance.provideEventBus(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
