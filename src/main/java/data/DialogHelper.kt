package data

/** The dialogs of the speaking result (written from it: it holds one and calls none of its members). */
class DialogHelper
