package ch.abacus.android.rest;

public final class R {
}
