package link.mikan.mikanandroid.utils

/** The pro explain's name for the page opener: common.UrlOpener. */
typealias LinkOpener = common.UrlOpener
