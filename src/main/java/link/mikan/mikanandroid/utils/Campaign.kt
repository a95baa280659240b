package link.mikan.mikanandroid.utils

/** The pro explain's and the limited offer's name for the campaign a pro screen is opened for: utils.Campaign. */
typealias Campaign = utils.Campaign
