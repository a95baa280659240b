package di

/** The card learning screen's injector field (written from LearnActivity, which declares it and reads nothing from it). */
interface Injector
