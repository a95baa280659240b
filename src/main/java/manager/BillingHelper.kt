package manager

/** The older subscribe screen holds a field of this type and calls nothing on it (its purchases go through its view model). */
class BillingHelper
