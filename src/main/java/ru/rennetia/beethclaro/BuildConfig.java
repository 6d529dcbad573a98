package ru.rennetia.beethclaro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
