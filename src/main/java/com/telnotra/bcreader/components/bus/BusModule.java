/*
 * Dagger module with an unscoped provider, so each injection receives a new EventBus.
 */
package com.telnotra.bcreader.components.bus;

import dagger.Module;
import dagger.Provides;

@Module
public class BusModule {
    @Provides
    EventBus provideEventBus(){
        return new EventBus();
    }
}
