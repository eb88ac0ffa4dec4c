package com.obneren;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class GeDeEbookModule extends AbstractModule {

    @Override
    protected void configure() {
        // Reads the static uniqueId when configured, so initDeviceInfo must have run first.
        bindConstant().annotatedWith(Names.named("uniqueId")).to(GeDeEbookRoboApplication.uniqueId);
    }

}
