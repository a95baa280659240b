package link.mikan.mikanandroid.data.model

/** A purchase the billing service reports (written from the paid item list's call): the product bought. */
class PurchaseData(val productId: String = "")
