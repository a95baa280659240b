package link.prirovex.mikanandroid

import android.app.Service

/**
 * The service component (Hilt's ServiceC), one per service instance.
 *
 * To inject a service: add its `XInjector` to BaseService's list and an
 * `override fun inject(service: X)` here, taking objects from [app].
 */
class ServiceComponentImpl(val app: AppComponent, val service: Service) : BaseService()
