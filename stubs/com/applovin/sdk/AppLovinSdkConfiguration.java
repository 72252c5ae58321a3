package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK (ad service): the configuration handed to the init callback. */
public class AppLovinSdkConfiguration {
}
