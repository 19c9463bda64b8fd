/*
 * Package-private, so only classes in this package use these states.
 */
package com.cydara.media.player.octoshape;

/** ThumbnailSwitcher's download state: idle, loading, or loading with a newer URL queued. */
enum UrlState {
    WAITING, LOADING, QUEUED
}
