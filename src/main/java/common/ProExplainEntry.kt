package common

/** The older subscribe screen's name for the campaign it was opened for: utils.Campaign. */
typealias ProExplainEntry = utils.Campaign
