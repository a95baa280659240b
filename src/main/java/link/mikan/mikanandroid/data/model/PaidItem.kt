package link.mikan.mikanandroid.data.model

/** A product of the paid item list, read from the billing service's product details (written from its calls). */
class PaidItem(val productId: String = "", val title: String = "", val price: String = "", val description: String = "")
