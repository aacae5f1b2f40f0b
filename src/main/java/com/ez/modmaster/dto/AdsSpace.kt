package com.ez.modmaster.dto

/**
 * Provided by AppModule; nothing in the app reads it yet.
 */
class AdsSpace
