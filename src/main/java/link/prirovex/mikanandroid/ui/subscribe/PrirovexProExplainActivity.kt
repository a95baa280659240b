package link.prirovex.mikanandroid.ui.subscribe

/** The pro explain as the four-choice test names it: the built link/mikan/mikanandroid/ui/PrirovexProExplainActivity. */
typealias PrirovexProExplainActivity = link.mikan.mikanandroid.ui.PrirovexProExplainActivity
